/*
 * Epoxy model for a header row with a title and a view-all callback, built on ViewAllModel. The
 * title and callback setters call onMutation before storing a value and return this, so calls
 * chain. equals and hashCode cover the title, paddingDp and the callback, so they decide when the
 * list treats the row as changed. addTo registers the model and records it for debug validation.
 * The pre-bind and post-bind hooks then check that its state has not changed since it was added,
 * or while it was being bound.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import kotlin.jvm.functions.Function0;

public class CalendarHeaderViewModel extends ViewAllModel implements GeneratedModel, CalendarHeaderBuilder {
    @Override
    public void unbind(ViewAllModel.Holder holder) {
        // Unbinding passes through bindHolder, which hands the holder to the inherited unbind.
        bindHolder(holder);
    }

    @Override
    protected ViewAllModel.Holder createNewHolder(ViewParent parent) {
        // Every view gets a fresh holder; the parent argument is not used.
        return new ViewAllModel.Holder();
    }

    public void warnChangedDuringBind(ViewAllModel.Holder holder, int position) {
        // Reached from handlePostBind, so a change made while binding is reported with this
        // message.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public void warnChangedAfterAdded(EpoxyViewHolder viewHolder, ViewAllModel.Holder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof CalendarHeaderViewModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            ViewAllModel other;
            titleMatches:
            {
                other = (CalendarHeaderViewModel) o;
                if (getTitle() != null) {
                    if (getTitle().equals(other.getTitle())) {
                        // A matching title leaves the block early, skipping the check that only
                        // applies when this title is null.
                        break titleMatches;
                    }

                    return false;
                }

                if (other.getTitle() != null) {
                    return false;
                }
            }

            if (getPaddingDp() != other.getPaddingDp()) {
                return false;
            } else {
                if (getOnViewAll() != null) {
                    if (getOnViewAll().equals(other.getOnViewAll())) {
                        return true;
                    }
                } else if (other.getOnViewAll() == null) {
                    return true;
                }

                return false;
            }
        }
    }

    @Override
    public CalendarHeaderViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, Object holder, int position) {
        warnChangedAfterAdded(viewHolder, (ViewAllModel.Holder) holder, position);
    }

    @Override
    public CalendarHeaderViewModel id(CharSequence id) {
        super.id(id);
        return this;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        int fieldHash;
        if (getTitle() != null) {
            fieldHash = getTitle().hashCode();
        } else {
            fieldHash = 0;
        }

        // Example: inherited hash 0, null title, paddingDp 2 and no callback give ((0 * 28629151 +
        // 0) * 31 + 2) * 31 + 0 = 62. Large values wrap within int range.
        result = ((result * 28629151 + fieldHash) * 31 + getPaddingDp()) * 31;
        if (getOnViewAll() != null) {
            fieldHash = getOnViewAll().hashCode();
        } else {
            fieldHash = 0;
        }

        return (result + fieldHash);
    }

    @Override
    public CalendarHeaderViewModel onViewAll(Function0 onViewAll) {
        // Runs before the value is stored, so Epoxy's debug validation can flag a change to a
        // model that is already in a controller.
        onMutation();
        super.setOnViewAll(onViewAll);
        return this;
    }

    @Override
    public CalendarHeaderViewModel title(String title) {
        onMutation();
        super.setTitle(title);
        return this;
    }

    public void bindHolder(ViewAllModel.Holder holder) {
        super.unbind(holder);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // The model is added first and recorded for validation second, so later checks compare
        // against its state at add time.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePostBind(Object holder, int position) {
        warnChangedDuringBind((ViewAllModel.Holder) holder, position);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // paddingDp is printed under the label paddingTop; onViewAll does not appear in the text.
        builder.append("CalendarHeaderView_{title=");
        builder.append(getTitle());
        builder.append(", paddingTop=");
        builder.append(getPaddingDp());
        builder.append("}");
        builder.append(super.toString());
        return builder.toString();
    }
}
