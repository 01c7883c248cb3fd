/*
 * Epoxy model for a payment confirmation header that carries three strings, built on
 * PaymentAmountModel. Each string setter calls onMutation, stores the value through the inherited
 * setter and returns this for chaining. equals and hashCode compare and fold the three strings on
 * top of the inherited state, and so define what counts as a change. addTo records the model for
 * debug validation, and the pre-bind and post-bind hooks check that the state has not moved since
 * it was added or during binding.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

public class ConfirmPaymentHeaderViewModel extends PaymentAmountModel implements GeneratedModel, ConfirmPaymentHeaderBuilder {
    @Override
    public void unbind(PaymentAmountModel.Holder holder) {
        // Unbinding is routed through bindHolder, which forwards the holder to the inherited
        // unbind.
        bindHolder(holder);
    }

    @Override
    public ConfirmPaymentHeaderViewModel amountHeader(String amountHeader) {
        // Reports a mutation to Epoxy's debug validation before the header text changes.
        onMutation();
        super.setAmountHeader(amountHeader);
        return this;
    }

    @Override
    public ConfirmPaymentHeaderViewModel amountPaying(String amountPaying) {
        onMutation();
        super.setAmountPaying(amountPaying);
        return this;
    }

    @Override
    protected PaymentAmountModel.Holder createNewHolder(ViewParent parent) {
        // A new empty holder is made for every view; the parent argument is not used.
        return new PaymentAmountModel.Holder();
    }

    public void warnChangedDuringBind(PaymentAmountModel.Holder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ConfirmPaymentHeaderViewModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            PaymentAmountModel other;
            amountHeaderMatches:
            {
                other = (ConfirmPaymentHeaderViewModel) o;
                if (getAmountHeader() != null) {
                    if (getAmountHeader().equals(other.getAmountHeader())) {
                        // On a match the labelled block is left, so the null check on other's
                        // header below is skipped.
                        break amountHeaderMatches;
                    }

                    return false;
                }

                if (other.getAmountHeader() != null) {
                    return false;
                }
            }

            if (getAmountPaying() != null) {
                if (!getAmountPaying().equals(other.getAmountPaying())) {
                    return false;
                }
            } else if (other.getAmountPaying() != null) {
                return false;
            }

            // The last field decides the result directly: a match returns true, and anything else
            // falls through to false.
            if (getPaymentMethod() != null) {
                if (getPaymentMethod().equals(other.getPaymentMethod())) {
                    return true;
                }
            } else if (other.getPaymentMethod() == null) {
                return true;
            }

            return false;
        }
    }

    public void warnChangedAfterAdded(EpoxyViewHolder viewHolder, PaymentAmountModel.Holder holder, int position) {
        // Runs before binding, through handlePreBind, to catch a change made between addTo and
        // bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, Object holder, int position) {
        warnChangedAfterAdded(viewHolder, (PaymentAmountModel.Holder) holder, position);
    }

    @Override
    public ConfirmPaymentHeaderViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public ConfirmPaymentHeaderViewModel id(CharSequence id) {
        super.id(id);
        return this;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        int fieldHash;
        if (getAmountHeader() != null) {
            fieldHash = getAmountHeader().hashCode();
        } else {
            fieldHash = 0;
        }

        // Example: inherited hash 0, amountHeader "a" (hash 97), and the other two null give ((0 +
        // 97) * 31 + 0) * 31 + 0 = 93217.
        result = (result * 28629151 + fieldHash) * 31;
        if (getAmountPaying() != null) {
            fieldHash = getAmountPaying().hashCode();
        } else {
            fieldHash = 0;
        }

        result = (result + fieldHash) * 31;
        if (getPaymentMethod() != null) {
            fieldHash = getPaymentMethod().hashCode();
        } else {
            fieldHash = 0;
        }

        return (result + fieldHash);
    }

    @Override
    public ConfirmPaymentHeaderViewModel paymentMethod(String paymentMethod) {
        // onMutation comes before the store, so validation sees the change while the old value is
        // still held.
        onMutation();
        super.setPaymentMethod(paymentMethod);
        return this;
    }

    public void bindHolder(PaymentAmountModel.Holder holder) {
        super.unbind(holder);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // The debug record is taken after super.addTo, so it holds the state at the moment the
        // model joined the controller.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePostBind(Object holder, int position) {
        // Runs after binding to catch a change made during the bind call.
        warnChangedDuringBind((PaymentAmountModel.Holder) holder, position);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Lists all three strings in the order equals checks them, then appends the inherited
        // description.
        builder.append("ConfirmPaymentHeaderView_{amountHeader=");
        builder.append(getAmountHeader());
        builder.append(", amountPaying=");
        builder.append(getAmountPaying());
        builder.append(", paymentMethod=");
        builder.append(getPaymentMethod());
        builder.append("}");
        builder.append(super.toString());
        return builder.toString();
    }
}
