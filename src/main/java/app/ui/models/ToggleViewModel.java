/*
 * Epoxy model for a labelled toggle with a change callback, built on ToggleModel. The checked,
 * text and onCheckedChange setters call onMutation, store through the inherited setter and return
 * this. equals and hashCode cover the label, checked state and callback. addTo records the model
 * for debug validation, and the bind hooks compare against that record around each bind.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import kotlin.jvm.functions.Function1;

public class ToggleViewModel extends ToggleModel implements GeneratedModel, ToggleViewBuilder {
    @Override
    public void unbind(ToggleModel.Holder holder) {
        // Unbinding passes through bindHolder to the inherited unbind.
        bindHolder(holder);
    }

    @Override
    public ToggleViewModel checked(boolean checked) {
        onMutation();
        super.setChecked(checked);
        return this;
    }

    @Override
    protected ToggleModel.Holder createNewHolder(ViewParent parent) {
        // Each view gets a new holder; the parent is not used.
        return new ToggleModel.Holder();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ToggleViewModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            ToggleModel other;
            labelMatches:
            {
                other = (ToggleViewModel) o;
                if (getLabel() != null) {
                    if (getLabel().equals(other.getLabel())) {
                        // A matching label leaves the block before the both-null check.
                        break labelMatches;
                    }

                    return false;
                }

                if (other.getLabel() != null) {
                    return false;
                }
            }

            // A different checked state alone makes the models unequal, so flipping the toggle
            // counts as a model change.
            if (getChecked() != other.getChecked()) {
                return false;
            } else {
                if (getOnCheckedChange() != null) {
                    if (getOnCheckedChange().equals(other.getOnCheckedChange())) {
                        return true;
                    }
                } else if (other.getOnCheckedChange() == null) {
                    return true;
                }

                return false;
            }
        }
    }

    public void warnChangedDuringBind(ToggleModel.Holder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, Object holder, int position) {
        // Checks for changes made between addTo and this bind.
        warnChangedAfterAdded(viewHolder, (ToggleModel.Holder) holder, position);
    }

    public void warnChangedAfterAdded(EpoxyViewHolder viewHolder, ToggleModel.Holder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public ToggleViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public int hashCode() {
        int superHash = super.hashCode();
        int result;
        if (getLabel() != null) {
            result = getLabel().hashCode();
        } else {
            result = 0;
        }

        // Example: inherited hash 0, null label, checked true and no callback give ((0 + 0) * 31 +
        // 1) * 31 + 0 = 31.
        result = ((superHash * 28629151 + result) * 31 + (getChecked() ? 1 : 0)) * 31;
        int listenerHash;
        if (getOnCheckedChange() != null) {
            listenerHash = getOnCheckedChange().hashCode();
        } else {
            listenerHash = 0;
        }

        return (result + listenerHash);
    }

    @Override
    public ToggleViewModel id(CharSequence id) {
        super.id(id);
        return this;
    }

    @Override
    public ToggleViewModel onCheckedChange(Function1 onCheckedChange) {
        onMutation();
        // The callback takes part in equals, so passing a new function instance makes the model
        // differ from its previous one.
        super.setOnCheckedChange(onCheckedChange);
        return this;
    }

    @Override
    public ToggleViewModel text(String text) {
        onMutation();
        // The text value is stored as the label, which getLabel returns.
        super.setLabel(text);
        return this;
    }

    public void bindHolder(ToggleModel.Holder holder) {
        super.unbind(holder);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // The validation record is taken after the model joins the controller.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePostBind(Object holder, int position) {
        // Catches a change made during the bind call.
        warnChangedDuringBind((ToggleModel.Holder) holder, position);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Prints the label under the name text, plus checked; the callback is left out.
        builder.append("ToggleView_{text=");
        builder.append(getLabel());
        builder.append(", checked=");
        builder.append(getChecked());
        builder.append("}");
        builder.append(super.toString());
        return builder.toString();
    }
}
