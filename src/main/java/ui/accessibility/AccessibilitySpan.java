/*
 * A ClickableSpan that, when clicked, asks an accessibility node to perform a fixed action, with
 * its own span id in a Bundle under ACCESSIBILITY_CLICKABLE_SPAN_ID.
 */
package ui.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilitySpan extends ClickableSpan {
    private final int spanId;
    private final AccessibilityNodeInfoCompat target;
    private final int actionId;

    public AccessibilitySpan(int spanId, AccessibilityNodeInfoCompat target, int actionId) {
        this.spanId = spanId;
        this.target = target;
        this.actionId = actionId;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        // The clicked View is not used; the action always goes to the node and action id given at
        // construction.
        target.performAction(actionId, bundle);
    }
}
