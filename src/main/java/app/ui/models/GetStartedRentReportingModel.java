/*
 * Epoxy view model for a text card, layered on CardTextModel, that adds change tracking: the
 * onClick builder method reports a mutation before storing the callback, and equals and hashCode
 * cover the text resource, its bolded and underlined parts, both margins and the click callback. A
 * controller calls addTo, which adds the model and records it for debug validation, and the pre-
 * and post-bind hooks then check that the model is unchanged since that moment. These checks and
 * Epoxy's diffing both go through equals and hashCode, so any new bound field must be added to
 * both.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import kotlin.jvm.functions.Function0;

/**
 * GeneratedModel makes Epoxy call the bind hooks below; TitledActionModelBuilder lets callers
 * build the card through that interface's id and onClick.
 */
public class GetStartedRentReportingModel extends CardTextModel
        implements GeneratedModel<CardTextModel.CardTextHolder>, TitledActionModelBuilder {
    @Override
    public boolean equals(Object o) {
        // Identity ends the check at once; the instanceof test also rejects null, and a
        // CardTextModel that is not a GetStartedRentReportingModel is unequal even when its fields
        // match.
        if (o == this) {
            return true;
        }
        if (!(o instanceof GetStartedRentReportingModel)) {
            return false;
        }
        // The base comparison runs first, and any difference there ends the check before the card
        // fields are read.
        if (!super.equals(o)) {
            return false;
        }
        // Typed as the base class because the getters read state kept there; the cast cannot fail
        // after the instanceof test.
        CardTextModel that = (GetStartedRentReportingModel) o;
        if (getTextRes() != that.getTextRes()) {
            return false;
        }
        // Nullable fields follow one pattern: null equals only null, otherwise the value's own
        // equals decides.
        if (getBoldedTextResContainedInTextRes() != null
                ? !getBoldedTextResContainedInTextRes().equals(that.getBoldedTextResContainedInTextRes())
                : that.getBoldedTextResContainedInTextRes() != null) {
            return false;
        }
        if (getUnderlinedTextResContainedInTextRes() != null
                ? !getUnderlinedTextResContainedInTextRes().equals(that.getUnderlinedTextResContainedInTextRes())
                : that.getUnderlinedTextResContainedInTextRes() != null) {
            return false;
        }
        if (getVerticalMargins() != that.getVerticalMargins()) {
            return false;
        }
        if (getHorizontalMargins() != that.getHorizontalMargins()) {
            return false;
        }
        // For a callback without its own equals this is an identity test, so handing in a new
        // lambda on every build makes consecutive models unequal, and Epoxy treats the card as
        // changed.
        if (getOnClick() != null ? !getOnClick().equals(that.getOnClick()) : that.getOnClick() != null) {
            return false;
        }
        return true;
    }

    /**
     * Called by Epoxy when a new view needs a holder; each call returns a fresh, empty holder.
     */
    @Override
    protected CardTextModel.CardTextHolder createNewHolder(ViewParent viewParent) {
        return new CardTextModel.CardTextHolder();
    }

    /**
     * After binding at position i, fails if the bind call itself changed the model.
     */
    @Override
    public void handlePostBind(CardTextModel.CardTextHolder cardTextHolder, int i) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals with factor 31; int arithmetic wraps on
        // overflow, which is harmless for hashing. Example: super.hashCode() 0, textRes 5, null
        // bolded and underlined parts, vertical margins 8, horizontal margins 16 and no click give
        // 5, 155, 4805, 148963, 4617869 and finally 143153939.
        return (((((super.hashCode() * 28629151 + getTextRes()) * 31
                + (getBoldedTextResContainedInTextRes() != null ? getBoldedTextResContainedInTextRes().hashCode() : 0))
                * 31 + (getUnderlinedTextResContainedInTextRes() != null
                        ? getUnderlinedTextResContainedInTextRes().hashCode() : 0)) * 31
                + getVerticalMargins()) * 31 + getHorizontalMargins()) * 31
                + (getOnClick() != null ? getOnClick().hashCode() : 0);
    }

    /**
     * Before binding, fails if the model changed after addTo, which catches code that keeps a
     * reference to the model and edits it later.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, CardTextModel.CardTextHolder cardTextHolder, int i) {
        validateStateHasNotChangedSinceAdded(
                "The model was changed between being added to the controller and being bound.", i);
    }

    /**
     * Returns this class rather than the base type so a chain can go on to the setters declared
     * here.
     */
    @Override
    public GetStartedRentReportingModel id(long j) {
        super.id(j);
        return this;
    }

    @Override
    public GetStartedRentReportingModel id(CharSequence charSequence) {
        super.id(charSequence);
        return this;
    }

    /**
     * onMutation runs before the callback is replaced so Epoxy can reject a change to a model that
     * has already been added to a controller.
     */
    @Override
    public GetStartedRentReportingModel onClick(Function0 function0) {
        onMutation();
        super.setOnClick(function0);
        return this;
    }

    /**
     * After the base addTo, addWithDebugValidation records the model with the controller;
     * onMutation and the bind hooks then compare against that recorded state.
     */
    @Override
    public void addTo(EpoxyController epoxyController) {
        super.addTo(epoxyController);
        addWithDebugValidation(epoxyController);
    }

    /**
     * Only delegates to the base unbind; any cleanup lives there.
     */
    public void unbind(CardTextModel.CardTextHolder cardTextHolder) {
        super.unbind(cardTextHolder);
    }

    @Override
    public String toString() {
        // Lists the card fields, then appends the base description; the click callback is not
        // listed.
        return "GetStartedWithRentReportingView_{textRes=" + getTextRes() + ", boldedTextResContainedInTextRes="
                + getBoldedTextResContainedInTextRes() + ", underlinedTextResContainedInTextRes="
                + getUnderlinedTextResContainedInTextRes() + ", verticalMargins=" + getVerticalMargins()
                + ", horizontalMargins=" + getHorizontalMargins() + "}" + super.toString();
    }
}
