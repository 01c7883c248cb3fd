/*
 * Epoxy model for a blank spacer row whose only state is a padding height in pixels, stored in the
 * SpacerModel base. iconRes is the single setter and writes that height after onMutation. equals,
 * hashCode and toString cover the height, so Epoxy rebinds only when it changes, and the bind
 * hooks check that it has not changed since the model was added.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

public class PaddingViewModel extends SpacerModel implements GeneratedModel, TitledModelBuilder {
    @Override
    protected SpacerModel.SpacerHolder createNewHolder(ViewParent parent) {
        return new SpacerModel.SpacerHolder();
    }

    /**
     * Runs the base unbind, and unbind below goes through it when the view is recycled.
     */
    public void bindHolder(SpacerModel.SpacerHolder holder) {
        super.unbind(holder);
    }

    @Override
    public void unbind(SpacerModel.SpacerHolder holder) {
        bindHolder(holder);
    }

    @Override
    public PaddingViewModel id(long item) {
        super.id(item);
        return this;
    }

    @Override
    public PaddingViewModel text(CharSequence text) {
        super.id(text);
        return this;
    }

    /**
     * Despite the name, the int is the spacer height in pixels, not a resource id; for example,
     * iconRes(24) stores 24 as the padding.
     */
    @Override
    public PaddingViewModel iconRes(int height) {
        onMutation();
        super.setPaddingPx(height);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PaddingViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        SpacerModel that = (PaddingViewModel) o;
        if (getPaddingPx() != that.getPaddingPx()) {
            return false;
        }
        return true;
    }

    /**
     * With base hash h and a height of 16, the result is h*28629151 + 16, wrapped to int. Two
     * spacers that differ only in height therefore differ in hash by exactly the height
     * difference.
     */
    @Override
    public int hashCode() {
        return (super.hashCode() * 28629151) + getPaddingPx();
    }

    @Override
    public void addTo(EpoxyController holder) {
        super.addTo(holder);
        addWithDebugValidation(holder);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder controller, Object holder, int position) {
        warnChangedBeforeBind(controller, (SpacerModel.SpacerHolder) holder, position);
    }

    @Override
    public void handlePostBind(Object holder, int position) {
        warnChangedDuringBind((SpacerModel.SpacerHolder) holder, position);
    }

    public void warnChangedDuringBind(SpacerModel.SpacerHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public void warnChangedBeforeBind(EpoxyViewHolder controller, SpacerModel.SpacerHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public String toString() {
        return "PaddingView_{height=" + getPaddingPx() + "}" + super.toString();
    }
}
