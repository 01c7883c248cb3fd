/*
 * Resolves a ModifierLocal key by searching for a ModifierLocalProviderNode whose provider matches
 * it, returning that provider's value, or the key's default factory result when none matches. The
 * search follows M1 links from this node's M1, then moves through successive layout nodes, each
 * time starting at the tail of the node chain. Layout nodes and nodes whose kind bits don't
 * overlap NodeKinds.mask(32) are skipped, and delegating nodes are searched depth-first with an
 * explicit stack. When getNode().P1() is false, read logs and then throws.
 */
package modifierlocal;

import androidx.compose.ui.d_2.c_2;
import androidx.compose.ui.node.g_2;

import collection.ArrayVector;
import node.ComposeNodeAccess;
import node.DelegatingModifierNode;
import node.InputListener;
import node.ModifierNodeChain;
import node.NodeKinds;
import util.DragAndDropLogger;

public interface ModifierLocalProviderNode extends ModifierLocalNode, InputListener {
    /**
     * Returns ModifierLocalDefaults.DEFAULT_PROVIDER unless an implementer overrides it; read asks
     * each provider node it reaches whether its provider matches the key.
     */
    default ModifierLocalProvider getModifierLocalProvider() {
        return ModifierLocalDefaults.DEFAULT_PROVIDER;
    }

    @Override
    default Object read(ModifierLocal key) {
        // The log doesn't stop the call; the next check throws on the same condition.
        if (!getNode().P1()) {
            DragAndDropLogger.log("ModifierLocal accessed from an unattached node");
        }
        int kindMask = NodeKinds.mask(32);
        if (!getNode().P1()) {
            throw new IllegalStateException("visitAncestors called on an unattached node");
        }
        // The search starts at getNode().M1(), not at this node itself.
        c_2 consumerNode = getNode().M1();
        g_2 layoutNode = ComposeNodeAccess.requireLayoutNode(this);

        // Search the ancestors, layout node by layout node, for a provider of the key.
        while (layoutNode != null) {
            // A layout node whose chain head lacks the mask in its F1 bits is skipped whole.
            if ((layoutNode.k0().getHead().F1() & kindMask) != 0) {
                while (consumerNode != null) {
                    // Only nodes whose K1 bits overlap the mask are searched, each together with
                    // its matching delegates.
                    if ((consumerNode.K1() & kindMask) != 0) {
                        c_2 node = consumerNode;
                        ArrayVector<c_2> stack = null;

                        while (node != null) {
                            // A provider is checked directly; if it doesn't match, the next node
                            // comes from the stack.
                            if (node instanceof ModifierLocalProviderNode) {
                                ModifierLocalProviderNode providerNode = (ModifierLocalProviderNode) node;
                                if (providerNode.getModifierLocalProvider().matches(key)) {
                                    return providerNode.getModifierLocalProvider().provide(key);
                                }
                            } else if ((node.K1() & kindMask) != 0 && (node instanceof DelegatingModifierNode)) {
                                DelegatingModifierNode providerNode = (DelegatingModifierNode) node;
                                c_2 child = providerNode.getFirstDelegate();

                                // A single matching delegate is visited next; several are pushed onto the stack.
                                int matchingDelegates = 0;

                                while (child != null) {
                                    if ((child.K1() & kindMask) != 0) {
                                        matchingDelegates++;

                                        if (matchingDelegates == 1) {
                                            node = child;
                                        } else {
                                            if (stack == null) {
                                                // Created lazily, with room for 16, only once some
                                                // node has two or more matching delegates.
                                                stack = new ArrayVector<>(new c_2[16], 0);
                                            }

                                            ArrayVector<c_2> stackCopy = stack;

                                            // The delegate held in node is pushed as well, so it
                                            // isn't lost when node is cleared.
                                            if (node != null) {
                                                stackCopy.add(node);
                                                node = null;
                                            }

                                            stackCopy.add(child);
                                        }
                                    }

                                    child = child.G1();
                                }

                                // Exactly one match: loop again on that delegate without touching
                                // the stack.
                                if (matchingDelegates == 1) {
                                    continue;
                                }
                            }

                            // Reached after a non-matching provider, after zero or several
                            // matching delegates, or for any other node; the inner loop ends once
                            // node is null.
                            node = ComposeNodeAccess.pop(stack);
                        }
                    }

                    consumerNode = consumerNode.M1();
                }
            }

            layoutNode = layoutNode.o0();
            ModifierNodeChain nodeChain;
            // A null layout node or node chain leaves consumerNode null, and a null layout node
            // ends the outer loop.
            consumerNode = (layoutNode != null && (nodeChain = layoutNode.k0()) != null) ? nodeChain.getTail() : null;
        }

        // No provider matched anywhere, so the key's default factory supplies the value.
        return key.defaultFactory().invoke();
    }
}
