/*
 * Models the refund settings' set-default deposit-method row for Epoxy, adding a listener to
 * DepositMethodModel and answering the RefundSettingsBuilder calls. setListener, or its short form
 * listener, calls onMutation before storing; addTo records the model's state, and handlePreBind
 * and handlePostBind fail if it has changed by bind time. equals and hashCode add to the parent's
 * only whether a listener is set.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import app.form.listener.ResidentScreenView;

public class RefundSettingsSetDefaultViewModel extends DepositMethodModel implements GeneratedModel, RefundSettingsBuilder {
    @Override
    public void unbind(DepositMethodModel.DepositMethodHolder holder) {
        // unbind forwards to bindHolder6, which calls DepositMethodModel's unbind.
        bindHolder6(holder);
    }

    @Override
    protected DepositMethodModel.DepositMethodHolder createNewHolder(ViewParent parent) {
        return new DepositMethodModel.DepositMethodHolder();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof RefundSettingsSetDefaultViewModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            DepositMethodModel other = (RefundSettingsSetDefaultViewModel) o;
            // Only whether a listener is set takes part in equality.
            return (this.listener == null) == (other.listener == null);
        }
    }

    /**
     * Called from handlePostBind; fails if the model changed while it was being bound.
     */
    public void warnChangedDuringBind(DepositMethodModel.DepositMethodHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, Object holder, int position) {
        // The untyped holder is cast; a holder of another class throws ClassCastException.
        warnChangedAfterAdded(viewHolder, (DepositMethodModel.DepositMethodHolder) holder, position);
    }

    public void warnChangedAfterAdded(EpoxyViewHolder viewHolder, DepositMethodModel.DepositMethodHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public RefundSettingsSetDefaultViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public int hashCode() {
        // A set listener adds 1 after the parent's hash is multiplied by 28629151: parent hash 3
        // gives 85887454. validateStateHasNotChangedSinceAdded compares this value with the one
        // recorded in addTo.
        return super.hashCode() * 28629151 + (this.listener != null ? 1 : 0);
    }

    @Override
    public RefundSettingsSetDefaultViewModel id(CharSequence id) {
        // No onMutation here; super.id turns the text into the model's numeric id.
        super.id(id);
        return this;
    }

    @Override
    public RefundSettingsSetDefaultViewModel setListener(ResidentScreenView listener) {
        // onMutation first, so Epoxy can refuse a change to a model already added to a controller.
        onMutation();
        this.listener = listener;
        return this;
    }

    public void bindHolder6(DepositMethodModel.DepositMethodHolder holder) {
        super.unbind(holder);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePostBind(Object holder, int position) {
        warnChangedDuringBind((DepositMethodModel.DepositMethodHolder) holder, position);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RefundSettingsSetDefaultView_{listener=");
        builder.append(this.listener);
        builder.append("}");
        builder.append(super.toString());
        return builder.toString();
    }

    // The builder form RefundSettingsController calls.
    public RefundSettingsSetDefaultViewModel listener(ResidentScreenView listener) {
        return setListener(listener);
    }
}
