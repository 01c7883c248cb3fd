/*
 * Epoxy model for a forwarding address row that holds the address, three visibility flags for the
 * delete icon, checkbox and verify button, and a ResidentScreenView listener. The setters write
 * through the AddressModel base after onMutation and return this; the alias methods at the end
 * forward to them, so callers can use either naming. equals and hashCode decide when Epoxy
 * rebinds. The bind hooks check that the state has not changed since the model was added.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import app.form.listener.ResidentScreenView;

public class ForwardingAddressViewModel extends AddressModel implements GeneratedModel, ForwardingAddressBuilder {
    /**
     * Epoxy calls this for each new view, and every call returns a new, empty holder.
     */
    @Override
    protected AddressModel.AddressModelHolder createNewHolder(ViewParent parent) {
        return new AddressModel.AddressModelHolder();
    }

    /**
     * Despite its name, this runs the base unbind. unbind routes through it when Epoxy recycles
     * the view.
     */
    public void bindHolder(AddressModel.AddressModelHolder holder) {
        super.unbind(holder);
    }

    @Override
    public void unbind(AddressModel.AddressModelHolder holder) {
        bindHolder(holder);
    }

    @Override
    public ForwardingAddressViewModel id(long item) {
        super.id(item);
        return this;
    }

    /**
     * The char sequence becomes the model id through Epoxy's hashing. It does not set the address;
     * that goes through address or content.
     */
    @Override
    public ForwardingAddressViewModel text(CharSequence text) {
        super.id(text);
        return this;
    }

    @Override
    public ForwardingAddressViewModel address(String address) {
        onMutation();
        super.setAddress(address);
        return this;
    }

    /**
     * The listener is written straight to the inherited field rather than through a base setter.
     * onMutation still runs first.
     */
    @Override
    public ForwardingAddressViewModel setListener(ResidentScreenView listener) {
        onMutation();
        this.listener = listener;
        return this;
    }

    @Override
    public ForwardingAddressViewModel deleteVisible(boolean showForwardingAddressDeleteIconVisibility) {
        onMutation();
        super.setDeleteVisible(showForwardingAddressDeleteIconVisibility);
        return this;
    }

    @Override
    public ForwardingAddressViewModel checkboxVisible(boolean showForwardingAddressCheckBoxVisibility) {
        onMutation();
        super.setCheckboxVisible(showForwardingAddressCheckBoxVisibility);
        return this;
    }

    @Override
    public ForwardingAddressViewModel verifyVisible(boolean showVerifyForwardingAddressButtonVisibility) {
        onMutation();
        super.setVerifyVisible(showVerifyForwardingAddressButtonVisibility);
        return this;
    }

    /**
     * Compared after the base check: the address uses equals, with null matching only null, and
     * the three flags use ==.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ForwardingAddressViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        ForwardingAddressViewModel that = (ForwardingAddressViewModel) o;
        if (getAddress() != null ? !getAddress().equals(that.getAddress()) : that.getAddress() != null) {
            return false;
        }
        if (isDeleteVisible() != that.isDeleteVisible()) {
            return false;
        }
        if (isCheckboxVisible() != that.isCheckboxVisible()) {
            return false;
        }
        if (isVerifyVisible() != that.isVerifyVisible()) {
            return false;
        }
        // Only whether a listener is present counts here. Swapping one listener for another keeps
        // the two models equal, so this check gives Epoxy no reason to rebind.
        if ((this.listener == null) != (that.listener == null)) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same field order as equals: the base hash times 28629151, then each field folded in
     * times 31. The listener adds 1 when set and 0 when null, matching the presence-only check.
     * Example: with base hash h, a null address, all flags false and a listener attached, the
     * result is h*28629151*31^4 + 1, wrapped to int.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        return (((((((((result * 28629151) + (getAddress() != null ? getAddress().hashCode() : 0)) * 31) + (isDeleteVisible() ? 1 : 0)) * 31) + (isCheckboxVisible() ? 1 : 0)) * 31) + (isVerifyVisible() ? 1 : 0)) * 31) + (this.listener != null ? 1 : 0);
    }

    /**
     * After the base add, addWithDebugValidation records the hash, so later checks can detect a
     * setter called after this point.
     */
    @Override
    public void addTo(EpoxyController holder) {
        super.addTo(holder);
        addWithDebugValidation(holder);
    }

    /**
     * Casts the holder, handed over as Object, to the AddressModel holder that createNewHolder
     * produced.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder controller, Object holder, int position) {
        warnChangedBeforeBind(controller, (AddressModel.AddressModelHolder) holder, position);
    }

    @Override
    public void handlePostBind(Object holder, int position) {
        warnChangedDuringBind((AddressModel.AddressModelHolder) holder, position);
    }

    /**
     * A hash that differs from the one recorded in addTo means the model changed during binding;
     * the adapter position goes into the report.
     */
    public void warnChangedDuringBind(AddressModel.AddressModelHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public void warnChangedBeforeBind(EpoxyViewHolder controller, AddressModel.AddressModelHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * The labels use the view's attribute names: content is the address, and the three show...
     * labels are the delete, checkbox and verify flags. The listener prints through its own
     * toString.
     */
    @Override
    public String toString() {
        return "ForwardingAddressWithDetailsView_{content=" + getAddress() + ", showForwardingAddressDeleteIconVisibility=" + isDeleteVisible() + ", showForwardingAddressCheckBoxVisibility=" + isCheckboxVisible() + ", showVerifyForwardingAddressButtonVisibility=" + isVerifyVisible() + ", listener=" + this.listener + "}" + super.toString();
    }

    // The builder forms RefundSettingsController calls: the saved address (content), its delete icon, the
    // verify checkbox, and the verify button, shown while a check refund still needs the address
    // verified (isCheckRefundAllowed).
    @Override
    public ForwardingAddressViewModel id(CharSequence id) {
        // Routes to text, which sets the model id from the char sequence.
        return text(id);
    }

    public ForwardingAddressViewModel listener(ResidentScreenView listener) {
        return setListener(listener);
    }

    public ForwardingAddressViewModel content(String address) {
        return address(address);
    }

    public ForwardingAddressViewModel showDeleteIcon(boolean showDeleteIcon) {
        return deleteVisible(showDeleteIcon);
    }

    public ForwardingAddressViewModel isCheckboxVisible(boolean checkboxVisible) {
        return checkboxVisible(checkboxVisible);
    }

    public ForwardingAddressViewModel isCheckRefundAllowed(boolean checkRefundAllowed) {
        return verifyVisible(checkRefundAllowed);
    }
}
