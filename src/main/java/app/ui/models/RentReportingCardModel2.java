/*
 * Epoxy model for the expanded rent reporting subscription card, built on IncludedBinding, with an
 * icon, a title, several texts, int visibilities and a selection listener. The TextCardBuilder
 * setters call onMutation and then the base setter, and the aliases after them map the card's
 * display names onto those setters, so one value can be set under two names. equals and hashCode
 * compare every base getter, including text resource ids that no setter here writes, so Epoxy
 * rebinds when any of them differs. The bind hooks check that nothing changed after the model was
 * added.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

public class RentReportingCardModel2 extends IncludedBinding implements GeneratedModel, TextCardBuilder {
    /**
     * Epoxy calls this for each new view and gets a new, empty holder.
     */
    @Override
    protected IncludedBinding.Holder createNewHolder(ViewParent parent) {
        return new IncludedBinding.Holder();
    }

    /**
     * Runs the base unbind despite its name; unbind routes through here when the view is recycled.
     */
    public void bindHolder(IncludedBinding.Holder holder) {
        super.unbind(holder);
    }

    @Override
    public void unbind(IncludedBinding.Holder holder) {
        bindHolder(holder);
    }

    @Override
    public RentReportingCardModel2 id(long item) {
        super.id(item);
        return this;
    }

    /**
     * Epoxy's id(Number...) folds all the numbers into one long id, so the same numbers in the
     * same order give the same id on every build.
     */
    @Override
    public RentReportingCardModel2 ids(Number... ids) {
        super.id(ids);
        return this;
    }

    /**
     * onMutation before each write lets Epoxy reject changes to a model already added to a
     * controller. Every setter in this class keeps that order.
     */
    @Override
    public RentReportingCardModel2 iconRes(int iconRes) {
        onMutation();
        super.setIconRes(iconRes);
        return this;
    }

    @Override
    public RentReportingCardModel2 titleStyle(int titleStyle) {
        onMutation();
        super.setTitleStyle(titleStyle);
        return this;
    }

    /**
     * Visibility ints are stored as given, with no range check here; the same holds for the
     * footer, value, trial and detail visibilities below.
     */
    @Override
    public RentReportingCardModel2 indicatorVisibility(int indicatorVisibility) {
        onMutation();
        super.setIndicatorVisibility(indicatorVisibility);
        return this;
    }

    @Override
    public RentReportingCardModel2 clickListener(IncludedBinding.SelectionListener listener) {
        onMutation();
        super.setClickListener(listener);
        return this;
    }

    @Override
    public RentReportingCardModel2 titleText(String titleText) {
        onMutation();
        super.setTitleText(titleText);
        return this;
    }

    @Override
    public RentReportingCardModel2 valueText(String valueText) {
        onMutation();
        super.setValueText(valueText);
        return this;
    }

    /**
     * toString labels this flag as choosing the last-payment text over the next-payment text; the
     * useLastPaymentDate alias writes it.
     */
    @Override
    public RentReportingCardModel2 expanded(boolean expanded) {
        onMutation();
        super.setExpanded(expanded);
        return this;
    }

    @Override
    public RentReportingCardModel2 footerVisibility(int footerVisibility) {
        onMutation();
        super.setFooterVisibility(footerVisibility);
        return this;
    }

    @Override
    public RentReportingCardModel2 subValue(String subValue) {
        onMutation();
        super.setSubValue(subValue);
        return this;
    }

    @Override
    public RentReportingCardModel2 valueVisibility(int valueVisibility) {
        onMutation();
        super.setValueVisibility(valueVisibility);
        return this;
    }

    @Override
    public RentReportingCardModel2 trialVisibility(int trialVisibility) {
        onMutation();
        super.setTrialVisibility(trialVisibility);
        return this;
    }

    @Override
    public RentReportingCardModel2 detailText(String detailText) {
        onMutation();
        super.setDetailText(detailText);
        return this;
    }

    @Override
    public RentReportingCardModel2 noteText(String noteText) {
        onMutation();
        super.setNoteText(noteText);
        return this;
    }

    /**
     * rank is boxed, so null is accepted, and equals treats null as matching only null.
     * methodResId forwards here.
     */
    @Override
    public RentReportingCardModel2 rank(Integer rank) {
        onMutation();
        super.setRank(rank);
        return this;
    }

    @Override
    public RentReportingCardModel2 trialText(String trialText) {
        onMutation();
        super.setTrialText(trialText);
        return this;
    }

    @Override
    public RentReportingCardModel2 emailText(String emailText) {
        onMutation();
        super.setEmailText(emailText);
        return this;
    }

    @Override
    public RentReportingCardModel2 detailVisibility(int detailVisibility) {
        onMutation();
        super.setDetailVisibility(detailVisibility);
        return this;
    }

    @Override
    public RentReportingCardModel2 phoneText(String phoneText) {
        onMutation();
        super.setPhoneText(phoneText);
        return this;
    }

    /** The setters under the names the services hub's controller builds the card with. */
    public RentReportingCardModel2 titleRes(int value) {
        // Forwards to titleStyle, so it changes getTitleStyle. getTitleRes, which equals and
        // toString read separately, is left as it is.
        return titleStyle(value);
    }

    /**
     * The user value fills the title text, which toString prints as user.
     */
    public RentReportingCardModel2 user(String value) {
        return titleText(value);
    }

    public RentReportingCardModel2 freeTrialEndsOnDate(String value) {
        // Each alias passes its value through unchanged. freeTrialEndsOnDate fills the value text,
        // and freeTrialEndsOnVisibility fills the value visibility.
        return valueText(value);
    }

    public RentReportingCardModel2 freeTrialEndsOnVisibility(int value) {
        return valueVisibility(value);
    }

    /**
     * The boolean is stored in the expanded flag, which toString reports as choosing last-payment
     * wording over next-payment wording.
     */
    public RentReportingCardModel2 useLastPaymentDate(boolean value) {
        return expanded(value);
    }

    public RentReportingCardModel2 paymentDeclinedVisibility(int value) {
        return footerVisibility(value);
    }

    /**
     * The method resource id is stored as the rank, which toString prints as methodRes.
     */
    public RentReportingCardModel2 methodResId(Integer value) {
        return rank(value);
    }

    /**
     * The last four digits of the method go into the sub-value.
     */
    public RentReportingCardModel2 methodLast4(String value) {
        return subValue(value);
    }

    public RentReportingCardModel2 paymentProcessingInfoVisibility(int value) {
        return trialVisibility(value);
    }

    public RentReportingCardModel2 paymentOnDate(String value) {
        return trialText(value);
    }

    public RentReportingCardModel2 costPerMonth(String value) {
        return detailText(value);
    }

    public RentReportingCardModel2 manageSubscriptionVisibility(int value) {
        return detailVisibility(value);
    }

    /**
     * The account number fills the note text, which toString prints as accountNumber.
     */
    public RentReportingCardModel2 accountNumber(String value) {
        return noteText(value);
    }

    /**
     * The plan fills the phone text, which toString prints as plan.
     */
    public RentReportingCardModel2 planText(String value) {
        return phoneText(value);
    }

    /**
     * The status fills the email text, which toString prints as status.
     */
    public RentReportingCardModel2 statusText(String value) {
        return emailText(value);
    }

    /**
     * Adapts a Kotlin function to SelectionListener through a method reference. Each call creates
     * a new listener object that captures onSelected, so equals treats listeners from separate
     * builds as different, and Epoxy rebinds.
     */
    public RentReportingCardModel2 selectionListener(kotlin.jvm.functions.Function1<? super Integer, kotlin.Unit> onSelected) {
        return clickListener(onSelected::invoke);
    }

    /**
     * Compares all 28 base getters after the base check. Ints and the flag use ==; strings, the
     * boxed rank and the listener use equals, with null matching only null.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof RentReportingCardModel2)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        RentReportingCardModel2 that = (RentReportingCardModel2) o;
        if (getIconRes() != that.getIconRes()) {
            return false;
        }
        if (getTitleStyle() != that.getTitleStyle()) {
            return false;
        }
        if (getIndicatorVisibility() != that.getIndicatorVisibility()) {
            return false;
        }
        if (getClickListener() != null ? !getClickListener().equals(that.getClickListener()) : that.getClickListener() != null) {
            return false;
        }
        // getTitleRes is compared separately from getTitleStyle; the titleRes alias writes only
        // the latter.
        if (getTitleRes() != that.getTitleRes()) {
            return false;
        }
        if (getTitleText() != null ? !getTitleText().equals(that.getTitleText()) : that.getTitleText() != null) {
            return false;
        }
        // The value, pay, trial, detail, span, link, note, phone and email resource getters are
        // compared too, though no setter in this class writes them.
        if (getValueRes() != that.getValueRes()) {
            return false;
        }
        if (getPayRes() != that.getPayRes()) {
            return false;
        }
        if (isExpanded() != that.isExpanded()) {
            return false;
        }
        if (getTrialRes() != that.getTrialRes()) {
            return false;
        }
        if (getFooterVisibility() != that.getFooterVisibility()) {
            return false;
        }
        if (getRank() != null ? !getRank().equals(that.getRank()) : that.getRank() != null) {
            return false;
        }
        if (getSubValue() != null ? !getSubValue().equals(that.getSubValue()) : that.getSubValue() != null) {
            return false;
        }
        if (getValueVisibility() != that.getValueVisibility()) {
            return false;
        }
        if (getTrialVisibility() != that.getTrialVisibility()) {
            return false;
        }
        if (getValueText() != null ? !getValueText().equals(that.getValueText()) : that.getValueText() != null) {
            return false;
        }
        if (getTrialText() != null ? !getTrialText().equals(that.getTrialText()) : that.getTrialText() != null) {
            return false;
        }
        if (getDetailRes() != that.getDetailRes()) {
            return false;
        }
        if (getSpanRes() != that.getSpanRes()) {
            return false;
        }
        if (getDetailText() != null ? !getDetailText().equals(that.getDetailText()) : that.getDetailText() != null) {
            return false;
        }
        if (getDetailVisibility() != that.getDetailVisibility()) {
            return false;
        }
        if (getLinkRes() != that.getLinkRes()) {
            return false;
        }
        if (getNoteRes() != that.getNoteRes()) {
            return false;
        }
        if (getNoteText() != null ? !getNoteText().equals(that.getNoteText()) : that.getNoteText() != null) {
            return false;
        }
        if (getPhoneRes() != that.getPhoneRes()) {
            return false;
        }
        if (getPhoneText() != null ? !getPhoneText().equals(that.getPhoneText()) : that.getPhoneText() != null) {
            return false;
        }
        if (getEmailRes() != that.getEmailRes()) {
            return false;
        }
        if (getEmailText() != null ? !getEmailText().equals(that.getEmailText()) : that.getEmailText() != null) {
            return false;
        }
        return true;
    }

    /**
     * Folds the same 28 fields, in the same order as equals, into the base hash times 28629151,
     * multiplying by 31 before each later field. For base hash h, with icon 5 and everything else
     * zero, false or null, the result is (h*28629151 + 5)*31^27, wrapped to int. Debug validation
     * compares this value, so a field added to equals belongs here too.
     */
    @Override
    public int hashCode() {
        return (((((((((((((((((((((((((((super.hashCode() * 28629151 + getIconRes()) * 31 + getTitleStyle()) * 31 + getIndicatorVisibility()) * 31
                + (getClickListener() != null ? getClickListener().hashCode() : 0)) * 31 + getTitleRes()) * 31
                + (getTitleText() != null ? getTitleText().hashCode() : 0)) * 31
                + getValueRes()) * 31 + getPayRes()) * 31 + (isExpanded() ? 1 : 0)) * 31 + getTrialRes()) * 31 + getFooterVisibility()) * 31
                + (getRank() != null ? getRank().hashCode() : 0)) * 31 + (getSubValue() != null ? getSubValue().hashCode() : 0)) * 31 + getValueVisibility()) * 31
                + getTrialVisibility()) * 31 + (getValueText() != null ? getValueText().hashCode() : 0)) * 31
                + (getTrialText() != null ? getTrialText().hashCode() : 0)) * 31
                + getDetailRes()) * 31 + getSpanRes()) * 31 + (getDetailText() != null ? getDetailText().hashCode() : 0)) * 31 + getDetailVisibility()) * 31
                + getLinkRes()) * 31 + getNoteRes())
                * 31 + (getNoteText() != null ? getNoteText().hashCode() : 0)) * 31 + getPhoneRes()) * 31
                + (getPhoneText() != null ? getPhoneText().hashCode() : 0))
                * 31 + getEmailRes()) * 31 + (getEmailText() != null ? getEmailText().hashCode() : 0);
    }

    /**
     * After the base add, addWithDebugValidation records the hash for the bind hooks to compare
     * against.
     */
    @Override
    public void addTo(EpoxyController holder) {
        super.addTo(holder);
        addWithDebugValidation(holder);
    }

    /**
     * The cast expects the IncludedBinding holder made by createNewHolder.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder controller, Object holder, int position) {
        warnChangedBeforeBind(controller, (IncludedBinding.Holder) holder, position);
    }

    @Override
    public void handlePostBind(Object holder, int position) {
        warnChangedDuringBind((IncludedBinding.Holder) holder, position);
    }

    /**
     * A hash that differs from the one recorded in addTo means a setter ran during binding; the
     * adapter position goes into the report.
     */
    public void warnChangedDuringBind(IncludedBinding.Holder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public void warnChangedBeforeBind(EpoxyViewHolder controller, IncludedBinding.Holder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * The labels use the view's attribute names, so titleStyle prints as titleRes while
     * getTitleRes prints under its own long label. Match a log line to a setter through these
     * names.
     */
    @Override
    public String toString() {
        return "RentReportingExpandedActiveAutoSubscriptionCard_{iconRes=" + getIconRes() + ", titleRes=" + getTitleStyle() + ", indicatorVisibility=" + getIndicatorVisibility() + ", listener=" + getClickListener() + ", rentReportingNiceJobUserByReportingYourRentPaymentsTextRes=" + getTitleRes() + ", user=" + getTitleText() + ", rentReportingYourFreeTrialEndsOnTextRes=" + getValueRes() + ", rentReportingYourNextPaymentWillProcessUsingOnForTextRes=" + getPayRes() + ", useLastPaymentTextResInsteadOfNextPaymentTextRes=" + isExpanded() + ", rentReportingYourLastPaymentProcessedOnForTextRes=" + getTrialRes() + ", paymentDeclinedVisibility=" + getFooterVisibility() + ", methodRes=" + getRank() + ", methodLast4=" + getSubValue() + ", freeTrialEndsOnVisibility=" + getValueVisibility() + ", paymentProcessingInfoVisibility=" + getTrialVisibility() + ", freeTrialEndsOnDate=" + getValueText() + ", paymentOnDate=" + getTrialText() + ", rentReportingPerMonthPlusTaxTextRes=" + getDetailRes() + ", rentReportingPerMonthPlusTaxLabelTextRes=" + getSpanRes() + ", costPerMonth=" + getDetailText() + ", manageSubscriptionVisibility=" + getDetailVisibility() + ", rentReportingManageSubscriptionTextRes=" + getLinkRes() + ", rentReportingAccountNumberTextRes=" + getNoteRes() + ", accountNumber=" + getNoteText() + ", rentReportingPlanTextRes=" + getPhoneRes() + ", plan=" + getPhoneText() + ", rentReportingStatusTextRes=" + getEmailRes() + ", status=" + getEmailText() + "}" + super.toString();
    }
}
