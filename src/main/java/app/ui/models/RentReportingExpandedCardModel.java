/*
 * Epoxy view model for the expanded rent-reporting subscription card, built on
 * RentReportingRowModel: each builder method reports a mutation and then stores into the base
 * field, and a group of alias methods under other names routes through those builder methods.
 * equals and hashCode compare a long list of base getters, including several text resources that
 * no method here sets, and the bind hooks check that nothing changed after addTo recorded the
 * model. A base field left out of equals and hashCode would escape both the change checks and
 * Epoxy's rebind decision.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

/**
 * GeneratedModel lets Epoxy call the bind hooks; RentReportingExpandedBuilder fixes the builder
 * names, and every override here returns this class so chains keep access to the alias methods.
 */
public class RentReportingExpandedCardModel extends RentReportingRowModel
        implements GeneratedModel<RentReportingRowModel.RentReportingRowHolder>, RentReportingExpandedBuilder {
    @Override
    public RentReportingExpandedCardModel accountNumber(String str) {
        // onMutation runs before the base field changes so Epoxy can reject an edit to a model
        // already added to a controller; the string is stored as given, with no formatting.
        onMutation();
        super.setAccountNumber(str);
        return this;
    }

    @Override
    public RentReportingExpandedCardModel cardNumber(String str) {
        // Same order as the other setters: report the mutation, then store the card number
        // unchanged.
        onMutation();
        super.setCardNumber(str);
        return this;
    }

    @Override
    public RentReportingExpandedCardModel costPerMonth(String str) {
        // Stored as text, so equals compares it character by character: "10" and "10.00" count as
        // different costs.
        onMutation();
        super.setCostPerMonth(str);
        return this;
    }

    /** The setters under the names the services hub's controller builds the card with. */
    public RentReportingExpandedCardModel useLastPaymentText(boolean z) {
        // Each alias calls the overriding builder method rather than the base setter, so
        // onMutation still runs and a change after addTo is still caught.
        return useLastPaymentTextResInsteadOfNextPaymentTextRes(z);
    }

    public RentReportingExpandedCardModel paymentOnDate(String str) {
        // Goes through onDate, so the value ends up in the same field that equals and hashCode
        // read through getOnDate.
        return onDate(str);
    }

    public RentReportingExpandedCardModel planText(String str) {
        // Goes through plan, keeping the mutation check.
        return plan(str);
    }

    public RentReportingExpandedCardModel statusText(String str) {
        // Goes through status, keeping the mutation check.
        return status(str);
    }

    public RentReportingExpandedCardModel selectionListener(kotlin.jvm.functions.Function1<? super Integer, kotlin.Unit> onSelected) {
        // onSelected::invoke captures onSelected, so every call builds a new SelectionListener
        // object without an equals of its own; since equals and hashCode compare the listener, a
        // card rebuilt this way is unequal to the previous one even when nothing else changed. A
        // null onSelected throws NullPointerException here, because Java evaluates a method
        // reference's receiver at once, before listener is reached.
        return listener(onSelected::invoke);
    }

    @Override
    protected RentReportingRowModel.RentReportingRowHolder createNewHolder(ViewParent viewParent) {
        // Called by Epoxy when a new view needs a holder; returns a new, empty one.
        return new RentReportingRowModel.RentReportingRowHolder();
    }

    @Override
    public void handlePostBind(RentReportingRowModel.RentReportingRowHolder rentReportingRowHolder, int i) {
        // After binding at position i, fails if the bind call changed the model.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder,
            RentReportingRowModel.RentReportingRowHolder rentReportingRowHolder, int i) {
        // Before binding, fails if the model was edited after addTo, for example through a
        // retained reference.
        validateStateHasNotChangedSinceAdded(
                "The model was changed between being added to the controller and being bound.", i);
    }

    @Override
    public RentReportingExpandedCardModel iconRes(int i) {
        // Reports the mutation, then stores the icon value in the base field compared first among
        // the card fields.
        onMutation();
        super.setIconRes(i);
        return this;
    }

    @Override
    public RentReportingExpandedCardModel id(long j) {
        // Narrows the return type only; the base id does the work.
        super.id(j);
        return this;
    }

    @Override
    public RentReportingExpandedCardModel id(Number... numberArr) {
        // The base id turns the whole number list into the single model id, so the same numbers in
        // the same order give the same id.
        super.id(numberArr);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Identity ends the check at once; the instanceof test rejects null and any model that is
        // not this class or a subclass.
        if (o == this) {
            return true;
        }
        if (!(o instanceof RentReportingExpandedCardModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        // Typed as the base class because all the getters read state kept there; the cast cannot
        // fail after the instanceof test.
        RentReportingRowModel that = (RentReportingExpandedCardModel) o;
        if (getIconRes() != that.getIconRes()) {
            return false;
        }
        if (getTitleRes() != that.getTitleRes()) {
            return false;
        }
        if (getIndicatorVisibility() != that.getIndicatorVisibility()) {
            return false;
        }
        // For a listener without its own equals this is an identity test; see selectionListener
        // for how a new wrapper on each build makes cards unequal.
        if (getListener() != null ? !getListener().equals(that.getListener()) : that.getListener() != null) {
            return false;
        }
        // Text resources like this one are compared though no method in this class sets them, so
        // their values come from the base class.
        if (getRentReportingNiceJobUserByReportingYourRentPaymentsTextRes() != that
                .getRentReportingNiceJobUserByReportingYourRentPaymentsTextRes()) {
            return false;
        }
        if (getUser() != null ? !getUser().equals(that.getUser()) : that.getUser() != null) {
            return false;
        }
        if (getRentReportingYourNextPaymentWillProcessUsingCardOnForTextRes() != that
                .getRentReportingYourNextPaymentWillProcessUsingCardOnForTextRes()) {
            return false;
        }
        // The flag choosing last- or next-payment text is compared as a plain boolean.
        if (getUseLastPaymentTextResInsteadOfNextPaymentTextRes() != that
                .getUseLastPaymentTextResInsteadOfNextPaymentTextRes()) {
            return false;
        }
        if (getRentReportingYourLastPaymentProcessedOnForTextRes() != that
                .getRentReportingYourLastPaymentProcessedOnForTextRes()) {
            return false;
        }
        if (getPaymentDeclinedVisibility() != that.getPaymentDeclinedVisibility()) {
            return false;
        }
        // Nullable strings follow one pattern: null equals only null, otherwise String.equals
        // decides.
        if (getCardNumber() != null ? !getCardNumber().equals(that.getCardNumber()) : that.getCardNumber() != null) {
            return false;
        }
        if (getOnDate() != null ? !getOnDate().equals(that.getOnDate()) : that.getOnDate() != null) {
            return false;
        }
        if (getRentReportingPerMonthPlusTaxTextRes() != that.getRentReportingPerMonthPlusTaxTextRes()) {
            return false;
        }
        if (getRentReportingPerMonthPlusTaxLabelTextRes() != that.getRentReportingPerMonthPlusTaxLabelTextRes()) {
            return false;
        }
        if (getCostPerMonth() != null ? !getCostPerMonth().equals(that.getCostPerMonth())
                : that.getCostPerMonth() != null) {
            return false;
        }
        if (getUpdatePaymentMethodVisibility() != that.getUpdatePaymentMethodVisibility()) {
            return false;
        }
        if (getRentReportingUpdatePaymentMethodTextRes() != that.getRentReportingUpdatePaymentMethodTextRes()) {
            return false;
        }
        if (getRentReportingAccountNumberTextRes() != that.getRentReportingAccountNumberTextRes()) {
            return false;
        }
        if (getAccountNumber() != null ? !getAccountNumber().equals(that.getAccountNumber())
                : that.getAccountNumber() != null) {
            return false;
        }
        if (getRentReportingPlanTextRes() != that.getRentReportingPlanTextRes()) {
            return false;
        }
        if (getPlan() != null ? !getPlan().equals(that.getPlan()) : that.getPlan() != null) {
            return false;
        }
        if (getRentReportingStatusTextRes() != that.getRentReportingStatusTextRes()) {
            return false;
        }
        if (getStatus() != null ? !getStatus().equals(that.getStatus()) : that.getStatus() != null) {
            return false;
        }
        if (getRentReportingCancelSubscriptionTextRes() != that.getRentReportingCancelSubscriptionTextRes()) {
            return false;
        }
        if (getRentReportingToLearnMoreCheckOutOurFaqsTextRes() != that
                .getRentReportingToLearnMoreCheckOutOurFaqsTextRes()) {
            return false;
        }
        // The coloured and clickable parts of the text are nullable and compared with the same
        // null-aware pattern.
        if (getColoredTextContainedInTextRes() != null
                ? !getColoredTextContainedInTextRes().equals(that.getColoredTextContainedInTextRes())
                : that.getColoredTextContainedInTextRes() != null) {
            return false;
        }
        if (getClickableTextContainedInTextRes() != null
                ? !getClickableTextContainedInTextRes().equals(that.getClickableTextContainedInTextRes())
                : that.getClickableTextContainedInTextRes() != null) {
            return false;
        }
        // Reached only when every field above matched.
        return true;
    }

    @Override
    public RentReportingExpandedCardModel indicatorVisibility(int i) {
        // Stores the visibility int unchanged; the value is compared and hashed as a plain int.
        onMutation();
        super.setIndicatorVisibility(i);
        return this;
    }

    @Override
    public RentReportingExpandedCardModel listener(RentReportingRowModel.SelectionListener selectionListener) {
        // Reports the mutation, then replaces the listener, which takes part in equals and
        // hashCode.
        onMutation();
        super.setListener(selectionListener);
        return this;
    }

    @Override
    public RentReportingExpandedCardModel onDate(String str) {
        // Reports the mutation, then stores the date text unchanged.
        onMutation();
        super.setOnDate(str);
        return this;
    }

    @Override
    public int hashCode() {
        // Folds every field from equals in the same order with factor 31, booleans as 1 or 0 and
        // null objects as 0; int arithmetic wraps on overflow. Example of the first steps:
        // super.hashCode() 0, iconRes 7, titleRes 3 and indicator visibility 0 give 7, then 7 * 31
        // + 3 = 220, then 220 * 31 + 0 = 6820.
        return ((((((((((((((((((((((((((super.hashCode() * 28629151 + getIconRes()) * 31 + getTitleRes()) * 31
                + getIndicatorVisibility()) * 31 + (getListener() != null ? getListener().hashCode() : 0)) * 31
                + getRentReportingNiceJobUserByReportingYourRentPaymentsTextRes()) * 31
                + (getUser() != null ? getUser().hashCode() : 0)) * 31
                + getRentReportingYourNextPaymentWillProcessUsingCardOnForTextRes()) * 31
                + (getUseLastPaymentTextResInsteadOfNextPaymentTextRes() ? 1 : 0)) * 31
                + getRentReportingYourLastPaymentProcessedOnForTextRes()) * 31 + getPaymentDeclinedVisibility()) * 31
                + (getCardNumber() != null ? getCardNumber().hashCode() : 0)) * 31
                + (getOnDate() != null ? getOnDate().hashCode() : 0)) * 31 + getRentReportingPerMonthPlusTaxTextRes())
                * 31 + getRentReportingPerMonthPlusTaxLabelTextRes()) * 31
                + (getCostPerMonth() != null ? getCostPerMonth().hashCode() : 0)) * 31
                + getUpdatePaymentMethodVisibility()) * 31 + getRentReportingUpdatePaymentMethodTextRes()) * 31
                + getRentReportingAccountNumberTextRes()) * 31
                + (getAccountNumber() != null ? getAccountNumber().hashCode() : 0)) * 31
                + getRentReportingPlanTextRes()) * 31 + (getPlan() != null ? getPlan().hashCode() : 0)) * 31
                + getRentReportingStatusTextRes()) * 31 + (getStatus() != null ? getStatus().hashCode() : 0)) * 31
                + getRentReportingCancelSubscriptionTextRes()) * 31
                + getRentReportingToLearnMoreCheckOutOurFaqsTextRes()) * 31
                + (getColoredTextContainedInTextRes() != null ? getColoredTextContainedInTextRes().hashCode() : 0))
                * 31 + (getClickableTextContainedInTextRes() != null
                        ? getClickableTextContainedInTextRes().hashCode() : 0);
    }

    @Override
    public RentReportingExpandedCardModel paymentDeclinedVisibility(int i) {
        // Reports the mutation, then stores the declined-payment visibility int unchanged.
        onMutation();
        super.setPaymentDeclinedVisibility(i);
        return this;
    }

    @Override
    public RentReportingExpandedCardModel plan(String str) {
        // Reports the mutation, then stores the plan text as given.
        onMutation();
        super.setPlan(str);
        return this;
    }

    @Override
    public RentReportingExpandedCardModel status(String str) {
        // Reports the mutation, then stores the status text as given.
        onMutation();
        super.setStatus(str);
        return this;
    }

    @Override
    public RentReportingExpandedCardModel titleRes(int i) {
        // Reports the mutation, then stores the title value compared second in equals.
        onMutation();
        super.setTitleRes(i);
        return this;
    }

    @Override
    public void addTo(EpoxyController epoxyController) {
        // After the base addTo, addWithDebugValidation records the model; onMutation and the bind
        // hooks then compare against that recorded state.
        super.addTo(epoxyController);
        addWithDebugValidation(epoxyController);
    }

    public void unbind(RentReportingRowModel.RentReportingRowHolder rentReportingRowHolder) {
        // Only delegates to the base unbind.
        super.unbind(rentReportingRowHolder);
    }

    @Override
    public RentReportingExpandedCardModel updatePaymentMethodVisibility(int i) {
        // Reports the mutation, then stores the update-payment-method visibility int unchanged.
        onMutation();
        super.setUpdatePaymentMethodVisibility(i);
        return this;
    }

    @Override
    public RentReportingExpandedCardModel useLastPaymentTextResInsteadOfNextPaymentTextRes(boolean z) {
        // The flag is stored in the base class and read back through
        // getUseLastPaymentTextResInsteadOfNextPaymentTextRes, which equals, hashCode and toString
        // use.
        onMutation();
        super.setUseLastPaymentTextResInsteadOfNextPaymentTextRes(z);
        return this;
    }

    @Override
    public RentReportingExpandedCardModel user(String str) {
        // Reports the mutation, then stores the user text as given; null is allowed and equals
        // only null.
        onMutation();
        super.setUser(str);
        return this;
    }

    @Override
    public String toString() {
        // Lists every field that equals compares, in the same order, then appends the base
        // description.
        return "RentReportingExpandedActiveSubscriptionCard_{iconRes=" + getIconRes() + ", titleRes=" + getTitleRes()
                + ", indicatorVisibility=" + getIndicatorVisibility() + ", listener=" + getListener()
                + ", rentReportingNiceJobUserByReportingYourRentPaymentsTextRes="
                + getRentReportingNiceJobUserByReportingYourRentPaymentsTextRes() + ", user=" + getUser()
                + ", rentReportingYourNextPaymentWillProcessUsingCardOnForTextRes="
                + getRentReportingYourNextPaymentWillProcessUsingCardOnForTextRes()
                + ", useLastPaymentTextResInsteadOfNextPaymentTextRes="
                + getUseLastPaymentTextResInsteadOfNextPaymentTextRes()
                + ", rentReportingYourLastPaymentProcessedOnForTextRes="
                + getRentReportingYourLastPaymentProcessedOnForTextRes() + ", paymentDeclinedVisibility="
                + getPaymentDeclinedVisibility() + ", cardNumber=" + getCardNumber() + ", onDate=" + getOnDate()
                + ", rentReportingPerMonthPlusTaxTextRes=" + getRentReportingPerMonthPlusTaxTextRes()
                + ", rentReportingPerMonthPlusTaxLabelTextRes=" + getRentReportingPerMonthPlusTaxLabelTextRes()
                + ", costPerMonth=" + getCostPerMonth() + ", updatePaymentMethodVisibility="
                + getUpdatePaymentMethodVisibility() + ", rentReportingUpdatePaymentMethodTextRes="
                + getRentReportingUpdatePaymentMethodTextRes() + ", rentReportingAccountNumberTextRes="
                + getRentReportingAccountNumberTextRes() + ", accountNumber=" + getAccountNumber()
                + ", rentReportingPlanTextRes=" + getRentReportingPlanTextRes() + ", plan=" + getPlan()
                + ", rentReportingStatusTextRes=" + getRentReportingStatusTextRes() + ", status=" + getStatus()
                + ", rentReportingCancelSubscriptionTextRes=" + getRentReportingCancelSubscriptionTextRes()
                + ", rentReportingToLearnMoreCheckOutOurFaqsTextRes="
                + getRentReportingToLearnMoreCheckOutOurFaqsTextRes() + ", coloredTextContainedInTextRes="
                + getColoredTextContainedInTextRes() + ", clickableTextContainedInTextRes="
                + getClickableTextContainedInTextRes() + "}" + super.toString();
    }
}
