/*
 * Epoxy model for the expanded, purchased renters insurance card, built on ExpandableCardModel. It
 * holds an icon, a title resource, an indicator visibility, a selection listener and three texts
 * for the carrier, effective date and expiration date. The setters call onMutation, write through
 * the base and return this for chaining through ExpandedCardModelBuilder. equals and hashCode also
 * include the base default option and options, so Epoxy rebinds when those differ. The bind hooks
 * check that nothing changed after the model was added.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

/**
 * Setter names differ from the stored fields. subtitle sets the carrier value, title the
 * effective date, description the expiration date, and textStyle the selection listener.
 */
public class RentersInsuranceCardModel2 extends ExpandableCardModel implements GeneratedModel, ExpandedCardModelBuilder {
    /**
     * Epoxy calls this for each new view and gets a new, empty holder.
     */
    @Override
    protected ExpandableCardModel.ExpandableCardHolder createNewHolder(ViewParent parent) {
        return new ExpandableCardModel.ExpandableCardHolder();
    }

    /**
     * Forwards to the base unbind; unbind routes through here on recycle.
     */
    public void unbindHolder(ExpandableCardModel.ExpandableCardHolder holder) {
        super.unbind(holder);
    }

    @Override
    public void unbind(ExpandableCardModel.ExpandableCardHolder holder) {
        unbindHolder(holder);
    }

    @Override
    public RentersInsuranceCardModel2 id(long item) {
        super.id(item);
        return this;
    }

    /**
     * Epoxy folds all the numbers into one long id, so the same numbers in the same order keep the
     * same row identity.
     */
    @Override
    public RentersInsuranceCardModel2 ids(Number... ids) {
        super.id(ids);
        return this;
    }

    /**
     * onMutation runs before each write so Epoxy can reject changes to a model already added to a
     * controller.
     */
    @Override
    public RentersInsuranceCardModel2 iconRes(int iconRes) {
        onMutation();
        super.setIconRes(iconRes);
        return this;
    }

    @Override
    public RentersInsuranceCardModel2 titleRes(int titleRes) {
        onMutation();
        super.setTitleRes(titleRes);
        return this;
    }

    @Override
    public RentersInsuranceCardModel2 indicatorVisibility(int indicatorVisibility) {
        onMutation();
        super.setIndicatorVisibility(indicatorVisibility);
        return this;
    }

    /**
     * The listener is compared by its own equals, so a lambda created in a separate build counts
     * as different, and Epoxy rebinds the card.
     */
    @Override
    public RentersInsuranceCardModel2 textStyle(ExpandableCardModel.SelectionListener listener) {
        onMutation();
        super.setSelectionListener(listener);
        return this;
    }

    @Override
    public RentersInsuranceCardModel2 title(String effectiveDate) {
        onMutation();
        super.setEffectiveDate(effectiveDate);
        return this;
    }

    @Override
    public RentersInsuranceCardModel2 description(String expirationDate) {
        onMutation();
        super.setExpirationDate(expirationDate);
        return this;
    }

    @Override
    public RentersInsuranceCardModel2 subtitle(String carrierValue) {
        onMutation();
        super.setCarrierValue(carrierValue);
        return this;
    }

    /**
     * equals also covers the options, which no setter in this class changes.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof RentersInsuranceCardModel2)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        RentersInsuranceCardModel2 that = (RentersInsuranceCardModel2) o;
        if (getIconRes() != that.getIconRes()) {
            return false;
        }
        if (getTitleRes() != that.getTitleRes()) {
            return false;
        }
        if (getIndicatorVisibility() != that.getIndicatorVisibility()) {
            return false;
        }
        if (getSelectionListener() != null ? !getSelectionListener().equals(that.getSelectionListener()) : that.getSelectionListener() != null) {
            return false;
        }
        if (getCarrierValue() != null ? !getCarrierValue().equals(that.getCarrierValue()) : that.getCarrierValue() != null) {
            return false;
        }
        if (getEffectiveDate() != null ? !getEffectiveDate().equals(that.getEffectiveDate()) : that.getEffectiveDate() != null) {
            return false;
        }
        if (getExpirationDate() != null ? !getExpirationDate().equals(that.getExpirationDate()) : that.getExpirationDate() != null) {
            return false;
        }
        // The default option is an int compared with ==. The options value uses its own equals,
        // with null matching only null.
        if (getDefaultOption() != that.getDefaultOption()) {
            return false;
        }
        if (getOptions() != null ? !getOptions().equals(that.getOptions()) : that.getOptions() != null) {
            return false;
        }
        return true;
    }

    /**
     * Folds the nine fields into the base hash times 28629151, multiplying by 31 before each later
     * field, in the same order as equals. Example: with base hash h, a default option of 2 and
     * everything else zero or null, the result is h*28629151*31^8 + 62, since the default option
     * is multiplied by 31 once more for the options field.
     */
    @Override
    public int hashCode() {
        return ((((((((super.hashCode() * 28629151 + getIconRes()) * 31 + getTitleRes()) * 31 + getIndicatorVisibility()) * 31
                + (getSelectionListener() != null ? getSelectionListener().hashCode() : 0)) * 31
                + (getCarrierValue() != null ? getCarrierValue().hashCode() : 0)) * 31
                + (getEffectiveDate() != null ? getEffectiveDate().hashCode() : 0)) * 31
                + (getExpirationDate() != null ? getExpirationDate().hashCode() : 0)) * 31 + getDefaultOption()) * 31
                + (getOptions() != null ? getOptions().hashCode() : 0);
    }

    /**
     * After the base add, addWithDebugValidation records the hash so the bind hooks can detect
     * later setter calls.
     */
    @Override
    public void addTo(EpoxyController holder) {
        super.addTo(holder);
        addWithDebugValidation(holder);
    }

    /**
     * The cast expects the ExpandableCardModel holder made by createNewHolder.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder controller, Object holder, int position) {
        warnChangedBeforeBind(controller, (ExpandableCardModel.ExpandableCardHolder) holder, position);
    }

    @Override
    public void handlePostBind(Object holder, int position) {
        warnChangedDuringBind((ExpandableCardModel.ExpandableCardHolder) holder, position);
    }

    /**
     * A hash that differs from the one recorded in addTo means the model changed during binding;
     * the adapter position goes into the report.
     */
    public void warnChangedDuringBind(ExpandableCardModel.ExpandableCardHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public void warnChangedBeforeBind(EpoxyViewHolder controller, ExpandableCardModel.ExpandableCardHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * The labels use the view's attribute names: the carrier, effective and expiration dates print
     * as ...Text, the default option as viewMoreTextRes, and the options as
     * coloredTextContainedInTextRes.
     */
    @Override
    public String toString() {
        return "RentersInsuranceExpandedPurchasedCard_{iconRes=" + getIconRes() + ", titleRes=" + getTitleRes() + ", indicatorVisibility=" + getIndicatorVisibility() + ", listener=" + getSelectionListener() + ", carrierText=" + getCarrierValue() + ", effectiveDateText=" + getEffectiveDate() + ", expirationDateText=" + getExpirationDate() + ", viewMoreTextRes=" + getDefaultOption() + ", coloredTextContainedInTextRes=" + getOptions() + "}" + super.toString();
    }
}
