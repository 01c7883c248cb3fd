/*
 * Epoxy model for a collapsible block of long text with a more callback, built on
 * CollapsibleTextModel. The text and onMoreClick setters call onMutation and return this. equals
 * and hashCode also cover the inherited HTML flag and maxLines, which have no setter here. addTo
 * records the model for debug validation, and handlePreBind and handlePostBind check it against
 * that record around each bind.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import kotlin.jvm.functions.Function0;

public class LongTextViewModel extends CollapsibleTextModel implements GeneratedModel, LongTextViewBuilder {
    @Override
    public void unbind(CollapsibleTextModel.CollapsibleTextHolder holder) {
        // Unbinding goes through bindHolder to the inherited unbind.
        bindHolder(holder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof LongTextViewModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            CollapsibleTextModel other;
            textMatches:
            {
                other = (LongTextViewModel) o;
                if (getText() != null) {
                    if (getText().equals(other.getText())) {
                        break textMatches;
                    }

                    return false;
                }

                if (other.getText() != null) {
                    return false;
                }
            }

            onMoreClickMatches:
            {
                if (getOnMoreClick() != null) {
                    if (getOnMoreClick().equals(other.getOnMoreClick())) {
                        // A matching callback leaves the block and skips the check that both are
                        // null.
                        break onMoreClickMatches;
                    }

                    return false;
                }

                if (other.getOnMoreClick() != null) {
                    return false;
                }
            }

            // Reached only once text and callback match, so the result depends on these two values
            // alone.
            if (isHtml() != other.isHtml()) {
                return false;
            } else if (getMaxLines() != other.getMaxLines()) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public LongTextViewModel text(String text) {
        onMutation();
        // The text is stored after onMutation, so debug validation can report a change to an added
        // model.
        super.setText(text);
        return this;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, Object holder, int position) {
        warnChangedAfterAdded(viewHolder, (CollapsibleTextModel.CollapsibleTextHolder) holder, position);
    }

    @Override
    protected CollapsibleTextModel.CollapsibleTextHolder createNewHolder(ViewParent parent) {
        // Every view gets its own new holder; the parent is not used.
        return new CollapsibleTextModel.CollapsibleTextHolder();
    }

    public void warnChangedDuringBind(CollapsibleTextModel.CollapsibleTextHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public int hashCode() {
        int superHash = super.hashCode();
        int result;
        if (getText() != null) {
            result = getText().hashCode();
        } else {
            result = 0;
        }

        // Example: inherited hash 0, null text, no callback, isHtml true and maxLines 3 give ((0 *
        // 31 + 1) * 31 + 3) = 34.
        result = (superHash * 28629151 + result) * 31;
        int onMoreClickHash;
        if (getOnMoreClick() != null) {
            onMoreClickHash = getOnMoreClick().hashCode();
        } else {
            onMoreClickHash = 0;
        }

        return (((result + onMoreClickHash) * 31 + (isHtml() ? 1 : 0)) * 31 + getMaxLines());
    }

    public void warnChangedAfterAdded(EpoxyViewHolder viewHolder, CollapsibleTextModel.CollapsibleTextHolder holder, int position) {
        // Called from handlePreBind to catch changes between addTo and binding.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public LongTextViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public LongTextViewModel id(CharSequence id) {
        super.id(id);
        return this;
    }

    @Override
    public LongTextViewModel onMoreClick(Function0 onMoreClick) {
        onMutation();
        // The callback is part of equals and hashCode, so passing a different instance counts as a
        // change to the model.
        super.setOnMoreClick(onMoreClick);
        return this;
    }

    public void bindHolder(CollapsibleTextModel.CollapsibleTextHolder holder) {
        super.unbind(holder);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // The validation record is taken after the model is added.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePostBind(Object holder, int position) {
        warnChangedDuringBind((CollapsibleTextModel.CollapsibleTextHolder) holder, position);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Prints the text as content and isHtml as bindAsHtml; onMoreClick is left out.
        builder.append("LongTextView_{content=");
        builder.append(getText());
        builder.append(", bindAsHtml=");
        builder.append(isHtml());
        builder.append(", maxLines=");
        builder.append(getMaxLines());
        builder.append("}");
        builder.append(super.toString());
        return builder.toString();
    }
}
