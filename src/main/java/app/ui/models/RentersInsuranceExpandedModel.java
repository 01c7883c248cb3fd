/*
 * Epoxy view model for an expanded renters-insurance card built on InsuranceSummaryModel: builder
 * methods set the icon, title, indicator visibility, action listener, monthly amount, four amount
 * strings, a call-to-action text resource and the purchase-button visibility, each reporting a
 * mutation before storing into the base field. equals and hashCode compare all of those plus
 * getRentersInsurancePerMonth, which no method here sets, and the bind hooks check that the model
 * has not changed since addTo recorded it. Epoxy uses the same equals to decide whether a rebuilt
 * card needs rebinding.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

/**
 * GeneratedModel lets Epoxy call the bind hooks; RentersInsuranceExpandedBuilder fixes the builder
 * names, and every override here returns this class so a chain never drops back to the base type.
 */
public class RentersInsuranceExpandedModel extends InsuranceSummaryModel
        implements GeneratedModel<InsuranceSummaryModel.InsuranceSummaryHolder>, RentersInsuranceExpandedBuilder {
    @Override
    protected InsuranceSummaryModel.InsuranceSummaryHolder createNewHolder(ViewParent viewParent) {
        // Called by Epoxy when a new view needs a holder; returns a new, empty one.
        return new InsuranceSummaryModel.InsuranceSummaryHolder();
    }

    @Override
    public void handlePostBind(InsuranceSummaryModel.InsuranceSummaryHolder insuranceSummaryHolder, int i) {
        // After binding at position i, fails if the bind call changed the model.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder,
            InsuranceSummaryModel.InsuranceSummaryHolder insuranceSummaryHolder, int i) {
        // Before binding, fails if the model was edited after addTo, for example through a
        // retained reference.
        validateStateHasNotChangedSinceAdded(
                "The model was changed between being added to the controller and being bound.", i);
    }

    @Override
    public RentersInsuranceExpandedModel iconRes(int i) {
        // onMutation runs before the base field changes so Epoxy can reject an edit to a model
        // already added to a controller.
        onMutation();
        super.setIconRes(i);
        return this;
    }

    @Override
    public RentersInsuranceExpandedModel id(long j) {
        // Narrows the return type only; the base id does the work.
        super.id(j);
        return this;
    }

    @Override
    public RentersInsuranceExpandedModel id(Number... numberArr) {
        // The base id turns the whole number list into the single model id, so the same numbers in
        // the same order give the same id.
        super.id(numberArr);
        return this;
    }

    @Override
    public RentersInsuranceExpandedModel indicatorVisibility(int i) {
        // Reports the mutation, then stores the indicator visibility int unchanged.
        onMutation();
        super.setIndicatorVisibility(i);
        return this;
    }

    @Override
    public RentersInsuranceExpandedModel listener(InsuranceSummaryModel.ActionListener actionListener) {
        // The listener takes part in equals and hashCode, so a new listener object on each build
        // makes the card count as changed unless the listener defines its own equals.
        onMutation();
        super.setListener(actionListener);
        return this;
    }

    @Override
    public RentersInsuranceExpandedModel rentersInsuranceAmountPerMonth(String str) {
        // Amount strings are stored as given, with no parsing or formatting, so equals compares
        // them as text and "10" differs from "10.00".
        onMutation();
        super.setRentersInsuranceAmountPerMonth(str);
        return this;
    }

    @Override
    public RentersInsuranceExpandedModel rentersInsuranceCtaTextRes(int i) {
        // Stores the int unchanged; it is compared and hashed as a plain int.
        onMutation();
        super.setRentersInsuranceCtaTextRes(i);
        return this;
    }

    @Override
    public RentersInsuranceExpandedModel rentersInsuranceEmergencyLivingExpensesAmount(String str) {
        // Reports the mutation, then stores the amount text unchanged; null is allowed and equals
        // only null.
        onMutation();
        super.setRentersInsuranceEmergencyLivingExpensesAmount(str);
        return this;
    }

    @Override
    public RentersInsuranceExpandedModel rentersInsuranceGuestMedicalExpensesAmount(String str) {
        // Reports the mutation, then stores the amount text unchanged.
        onMutation();
        super.setRentersInsuranceGuestMedicalExpensesAmount(str);
        return this;
    }

    @Override
    public RentersInsuranceExpandedModel rentersInsuranceLiabilityCoverageAmount(String str) {
        // Reports the mutation, then stores the amount text unchanged.
        onMutation();
        super.setRentersInsuranceLiabilityCoverageAmount(str);
        return this;
    }

    @Override
    public RentersInsuranceExpandedModel rentersInsurancePersonalPropertyCoverageAmount(String str) {
        // Reports the mutation, then stores the amount text unchanged.
        onMutation();
        super.setRentersInsurancePersonalPropertyCoverageAmount(str);
        return this;
    }

    @Override
    public RentersInsuranceExpandedModel rentersInsurancePurchasePolicyButtonVisibility(int i) {
        // Reports the mutation, then stores the purchase-button visibility, the last field in
        // equals and hashCode.
        onMutation();
        super.setRentersInsurancePurchasePolicyButtonVisibility(i);
        return this;
    }

    @Override
    public RentersInsuranceExpandedModel titleRes(int i) {
        // Reports the mutation, then stores the title value compared second in equals.
        onMutation();
        super.setTitleRes(i);
        return this;
    }

    public void unbind(InsuranceSummaryModel.InsuranceSummaryHolder insuranceSummaryHolder) {
        // Only delegates to the base unbind.
        super.unbind(insuranceSummaryHolder);
    }

    @Override
    public boolean equals(Object o) {
        // Identity ends the check at once; the instanceof test rejects null and any model that is
        // not this class or a subclass.
        if (o == this) {
            return true;
        }
        if (!(o instanceof RentersInsuranceExpandedModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        // Typed as the base class because the getters read state kept there; the cast cannot fail
        // after the instanceof test.
        InsuranceSummaryModel that = (RentersInsuranceExpandedModel) o;
        if (getIconRes() != that.getIconRes()) {
            return false;
        }
        if (getTitleRes() != that.getTitleRes()) {
            return false;
        }
        if (getIndicatorVisibility() != that.getIndicatorVisibility()) {
            return false;
        }
        // Nullable fields follow one pattern: null equals only null, otherwise the value's own
        // equals decides.
        if (getListener() != null ? !getListener().equals(that.getListener()) : that.getListener() != null) {
            return false;
        }
        if (getRentersInsuranceAmountPerMonth() != null
                ? !getRentersInsuranceAmountPerMonth().equals(that.getRentersInsuranceAmountPerMonth())
                : that.getRentersInsuranceAmountPerMonth() != null) {
            return false;
        }
        // getRentersInsurancePerMonth is compared as an int although no builder method here sets
        // it, so its value comes from the base class.
        if (getRentersInsurancePerMonth() != that.getRentersInsurancePerMonth()) {
            return false;
        }
        if (getRentersInsurancePersonalPropertyCoverageAmount() != null
                ? !getRentersInsurancePersonalPropertyCoverageAmount()
                        .equals(that.getRentersInsurancePersonalPropertyCoverageAmount())
                : that.getRentersInsurancePersonalPropertyCoverageAmount() != null) {
            return false;
        }
        if (getRentersInsuranceLiabilityCoverageAmount() != null
                ? !getRentersInsuranceLiabilityCoverageAmount().equals(that.getRentersInsuranceLiabilityCoverageAmount())
                : that.getRentersInsuranceLiabilityCoverageAmount() != null) {
            return false;
        }
        if (getRentersInsuranceGuestMedicalExpensesAmount() != null
                ? !getRentersInsuranceGuestMedicalExpensesAmount()
                        .equals(that.getRentersInsuranceGuestMedicalExpensesAmount())
                : that.getRentersInsuranceGuestMedicalExpensesAmount() != null) {
            return false;
        }
        if (getRentersInsuranceEmergencyLivingExpensesAmount() != null
                ? !getRentersInsuranceEmergencyLivingExpensesAmount()
                        .equals(that.getRentersInsuranceEmergencyLivingExpensesAmount())
                : that.getRentersInsuranceEmergencyLivingExpensesAmount() != null) {
            return false;
        }
        if (getRentersInsuranceCtaTextRes() != that.getRentersInsuranceCtaTextRes()) {
            return false;
        }
        // Ends the chain by comparing the purchase-button visibility directly.
        return getRentersInsurancePurchasePolicyButtonVisibility() == that
                .getRentersInsurancePurchasePolicyButtonVisibility();
    }

    @Override
    public int hashCode() {
        // Folds each field from equals in the same order with factor 31, null objects as 0; int
        // arithmetic wraps on overflow. The last field is added without a further multiply: with
        // super.hashCode() 0, every earlier field 0 or null and a button visibility of 4, the
        // result is 4.
        return (((((((((((super.hashCode() * 28629151 + getIconRes()) * 31 + getTitleRes()) * 31
                + getIndicatorVisibility()) * 31 + (getListener() != null ? getListener().hashCode() : 0)) * 31
                + (getRentersInsuranceAmountPerMonth() != null ? getRentersInsuranceAmountPerMonth().hashCode() : 0))
                * 31 + getRentersInsurancePerMonth()) * 31
                + (getRentersInsurancePersonalPropertyCoverageAmount() != null
                        ? getRentersInsurancePersonalPropertyCoverageAmount().hashCode() : 0)) * 31
                + (getRentersInsuranceLiabilityCoverageAmount() != null
                        ? getRentersInsuranceLiabilityCoverageAmount().hashCode() : 0)) * 31
                + (getRentersInsuranceGuestMedicalExpensesAmount() != null
                        ? getRentersInsuranceGuestMedicalExpensesAmount().hashCode() : 0)) * 31
                + (getRentersInsuranceEmergencyLivingExpensesAmount() != null
                        ? getRentersInsuranceEmergencyLivingExpensesAmount().hashCode() : 0)) * 31
                + getRentersInsuranceCtaTextRes()) * 31
                + getRentersInsurancePurchasePolicyButtonVisibility();
    }

    @Override
    public void addTo(EpoxyController epoxyController) {
        // After the base addTo, addWithDebugValidation records the model; onMutation and the bind
        // hooks then compare against that recorded state.
        super.addTo(epoxyController);
        addWithDebugValidation(epoxyController);
    }

    @Override
    public String toString() {
        // Lists every field that equals compares, in the same order, then appends the base
        // description.
        return "RentersInsuranceExpandedWithMasterInsuranceCard_{iconRes=" + getIconRes() + ", titleRes=" + getTitleRes()
                + ", indicatorVisibility=" + getIndicatorVisibility() + ", listener=" + getListener()
                + ", rentersInsuranceAmountPerMonth=" + getRentersInsuranceAmountPerMonth()
                + ", rentersInsurancePerMonth=" + getRentersInsurancePerMonth()
                + ", rentersInsurancePersonalPropertyCoverageAmount=" + getRentersInsurancePersonalPropertyCoverageAmount()
                + ", rentersInsuranceLiabilityCoverageAmount=" + getRentersInsuranceLiabilityCoverageAmount()
                + ", rentersInsuranceGuestMedicalExpensesAmount=" + getRentersInsuranceGuestMedicalExpensesAmount()
                + ", rentersInsuranceEmergencyLivingExpensesAmount=" + getRentersInsuranceEmergencyLivingExpensesAmount()
                + ", rentersInsuranceCtaTextRes=" + getRentersInsuranceCtaTextRes()
                + ", rentersInsurancePurchasePolicyButtonVisibility=" + getRentersInsurancePurchasePolicyButtonVisibility()
                + "}" + super.toString();
    }
}
