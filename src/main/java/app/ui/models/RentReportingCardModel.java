/*
 * Epoxy model for a rent reporting card, built on RentReportingModel2. Four setters (icon, title,
 * listener, indicator visibility) call onMutation, store the value through the inherited setter
 * and return this. setPrices instead feeds its numbers to the inherited id. equals and hashCode
 * cover twelve inherited fields, so they decide when the card counts as changed. addTo records the
 * model for debug validation, and the bind hooks compare against that record before and after
 * binding.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

public class RentReportingCardModel
        extends RentReportingModel2
        implements GeneratedModel {


    /**
     * Passes the numbers to the inherited id(Number...), so they form the model id; no onMutation
     * call is made here.
     */
    public RentReportingCardModel setPrices(Number... ids) {
        super.id(ids);
        return this;
    }

    public RentReportingCardModel setTitleRes3(int value) {
        // Reports the change to debug validation before the title resource is replaced.
        onMutation();
        super.setTitleRes(value);
        return this;
    }

    /**
     * Takes a RentReportingModel2.OptionSelectedListener, which equals and hashCode compare with
     * its own equals.
     */
    public RentReportingCardModel setListener2(RentReportingModel2.OptionSelectedListener listener) {
        onMutation();
        super.setListener(listener);
        return this;
    }

    /**
     * The value is stored with setVisibility and read back with getVisibility.
     */
    public RentReportingCardModel setIndicatorVisibility(int value) {
        onMutation();
        super.setVisibility(value);
        return this;
    }

    /**
     * Called from unbind; forwards the holder to the inherited unbind.
     */
    public void bindHolder(RentReportingModel2.Holder holder) {
        super.unbind(holder);
    }

    @Override
    public void unbind(RentReportingModel2.Holder holder) {
        bindHolder(holder);
    }

    /**
     * The icon resource takes part in equals and hashCode, so changing it changes the model's
     * identity for diffing.
     */
    public RentReportingCardModel setIconRes7(int iconRes) {
        onMutation();
        super.setIconRes(iconRes);
        return this;
    }

    @Override
    public RentReportingCardModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof RentReportingCardModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        }

        RentReportingModel2 other = (RentReportingCardModel) o;
        if (getIconRes() != other.getIconRes()) {
            return false;
        }
        if (getTitleRes() != other.getTitleRes()) {
            return false;
        }
        if (getVisibility() != other.getVisibility()) {
            return false;
        }
        // Null-safe: two null listeners match, and a null against a non-null does not.
        if (getListener() != null ? !getListener().equals(other.getListener()) : other.getListener() != null) {
            return false;
        }
        if (getOwnerTextRes() != other.getOwnerTextRes()) {
            return false;
        }
        if (getRentTextRes() != other.getRentTextRes()) {
            return false;
        }
        if (getCreditTextRes() != other.getCreditTextRes()) {
            return false;
        }
        if (getFinePrintRes() != other.getFinePrintRes()) {
            return false;
        }
        // The four option values are compared with their own equals, each null-safe in the same
        // way.
        if (getAmountOptions() != null ? !getAmountOptions().equals(other.getAmountOptions()) : other.getAmountOptions() != null) {
            return false;
        }
        if (getAmountLabels() != null ? !getAmountLabels().equals(other.getAmountLabels()) : other.getAmountLabels() != null) {
            return false;
        }
        if (getSummaryOptions() != null ? !getSummaryOptions().equals(other.getSummaryOptions()) : other.getSummaryOptions() != null) {
            return false;
        }
        if (getYearOptions() != null ? !getYearOptions().equals(other.getYearOptions()) : other.getYearOptions() != null) {
            return false;
        }
        return true;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, Object holder, int position) {
        warnChangedAfterAdded(viewHolder, (RentReportingModel2.Holder) holder, position);
    }

    @Override
    public int hashCode() {
        // Example: inherited hash 0, every field 0 or null except finePrintRes 2 gives 62 after
        // the long line, then three more multiplications by 31 give 1847042. Larger inputs wrap
        // within int range.
        int superHash = super.hashCode();
        int iconRes = getIconRes();
        int titleRes = getTitleRes();
        int visibility = getVisibility();
        int listenerHash;
        if (getListener() != null) {
            listenerHash = getListener().hashCode();
        } else {
            listenerHash = 0;
        }

        int result = ((((((((superHash * 28629151 + iconRes) * 31 + titleRes) * 31 + visibility) * 31 + listenerHash) * 31 + getOwnerTextRes()) * 31 + getRentTextRes()) * 31 + getCreditTextRes()) * 31 + getFinePrintRes()) * 31;
        // One local variable is reused for the first three option values; a null adds 0.
        Object value = getAmountOptions();
        int amountOptionsHash;
        if (value != null) {
            amountOptionsHash = value.hashCode();
        } else {
            amountOptionsHash = 0;
        }

        value = getAmountLabels();
        int amountLabelsHash;
        if (value != null) {
            amountLabelsHash = value.hashCode();
        } else {
            amountLabelsHash = 0;
        }

        value = getSummaryOptions();
        int summaryOptionsHash;
        if (value != null) {
            summaryOptionsHash = value.hashCode();
        } else {
            summaryOptionsHash = 0;
        }

        Object yearOptions = getYearOptions();
        int yearOptionsHash;
        if (yearOptions != null) {
            yearOptionsHash = yearOptions.hashCode();
        } else {
            yearOptionsHash = 0;
        }

        return ((((result + amountOptionsHash) * 31 + amountLabelsHash) * 31 + summaryOptionsHash) * 31 + yearOptionsHash);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // The model is added before it is recorded, so the record reflects its state at add time.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePostBind(Object holder, int position) {
        // Runs after binding so a change made during the bind is caught.
        warnChangedDuringBind((RentReportingModel2.Holder) holder, position);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The labels in this text differ from the getter names, so log lines need to be matched to
        // fields by their order.
        builder.append("RentReportingExpandedNotYetPurchasedCard_{iconRes=");
        builder.append(getIconRes());
        builder.append(", titleRes=");
        builder.append(getTitleRes());
        builder.append(", indicatorVisibility=");
        builder.append(getVisibility());
        builder.append(", listener=");
        builder.append(getListener());
        builder.append(", youAlreadyPayYourRentWhyNotBuildCreditTooTextRes=");
        builder.append(getOwnerTextRes());
        builder.append(", rentReportingPoweredByProviderAutomaticallyReportsTextRes=");
        builder.append(getRentTextRes());
        builder.append(", rentReportingCheckFaqsTextRes=");
        builder.append(getCreditTextRes());
        builder.append(", rentReportingFinePrintTextRes=");
        builder.append(getFinePrintRes());
        builder.append(", underlinedTextContainedInTextRes=");
        builder.append(getAmountOptions());
        builder.append(", superscriptTextContainedInTextRes=");
        builder.append(getAmountLabels());
        builder.append(", coloredTextContainedInTextRes=");
        builder.append(getSummaryOptions());
        builder.append(", clickableTextContainedInTextRes=");
        builder.append(getYearOptions());
        builder.append("}");
        builder.append(super.toString());
        return builder.toString();
    }

    @Override
    protected RentReportingModel2.Holder createNewHolder(ViewParent parent) {
        // A fresh holder per view; the parent argument is not used.
        return new RentReportingModel2.Holder();
    }

    public void warnChangedDuringBind(RentReportingModel2.Holder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public void warnChangedAfterAdded(EpoxyViewHolder viewHolder, RentReportingModel2.Holder holder, int position) {
        // Reached through handlePreBind to catch changes between addTo and binding.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }
}
