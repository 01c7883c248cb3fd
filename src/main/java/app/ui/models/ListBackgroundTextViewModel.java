/*
 * Epoxy model for a single text block on a list background, built on TextPillHeaderViewModelBase
 * with a TextModel.TextHolder. Content is stored through the inherited setText, so equals,
 * hashCode and toString read it back with getText. addTo records the model for debug validation,
 * and the bind hooks check for changes after adding and during binding.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

public class ListBackgroundTextViewModel
        extends TextPillHeaderViewModelBase
        implements GeneratedModel,
        IconTextViewBuilderSimple {


    @Override
    public void unbind(TextModel.TextHolder holder) {
        // Routes unbinding through bindHolder, which calls the inherited unbind.
        bindHolder(holder);
    }

    @Override
    public ListBackgroundTextViewModel setContent(CharSequence content) {
        onMutation();
        super.setText(content);
        return this;
    }

    @Override
    protected TextModel.TextHolder createNewHolder(ViewParent parent) {
        // A fresh holder is created for every view, whatever the parent.
        return new TextModel.TextHolder();
    }

    public void warnChangedDuringBind(TextModel.TextHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public void warnChangedAfterAdded(EpoxyViewHolder viewHolder, TextModel.TextHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public ListBackgroundTextViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public ListBackgroundTextViewModel id(CharSequence id) {
        super.id(id);
        return this;
    }

    public void bindHolder(TextModel.TextHolder holder) {
        super.unbind(holder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ListBackgroundTextViewModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            TextModel other;
            textMatches:
            {
                other = (ListBackgroundTextViewModel) o;
                if (getText() != null) {
                    if (getText().equals(other.getText())) {
                        // A match leaves the block before the both-null check.
                        break textMatches;
                    }

                    return false;
                }

                if (other.getText() != null) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, Object holder, int position) {
        warnChangedAfterAdded(viewHolder, (TextModel.TextHolder) holder, position);
    }

    @Override
    public int hashCode() {
        int superHash = super.hashCode();
        int textHash;
        if (getText() != null) {
            textHash = getText().hashCode();
        } else {
            textHash = 0;
        }
        // Example: inherited hash 0 and text "a" give 97; inherited hash 1 and null text give
        // 28629151.
        return (superHash * 28629151 + textHash);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Adds first, then records the state that the later checks compare against.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePostBind(Object holder, int position) {
        warnChangedDuringBind((TextModel.TextHolder) holder, position);
    }

    @Override
    public String toString() {
        // Prints the text under the label content, then the inherited description.
        return "ListBackgroundTextView_{content=" + getText() + "}" + super.toString();
    }

    // The builder form RefundSettingsController calls.
    public ListBackgroundTextViewModel content(CharSequence content) {
        // Delegates to setContent, so it keeps the same onMutation check.
        return setContent(content);
    }
}
