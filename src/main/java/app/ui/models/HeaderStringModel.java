/*
 * Epoxy view model for a header line built on PaddedTextModel: the builder methods title,
 * paddingTop and hasCustomColor store into the base text, padding and highlighted fields, each
 * after reporting a mutation. equals and hashCode cover those three values plus the base state,
 * and the bind hooks check that nothing changed after addTo recorded the model.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

/**
 * GeneratedModel lets Epoxy call the bind hooks; HeaderStringBuilder lets callers build through
 * that interface and get this class back from each call.
 */
public class HeaderStringModel extends PaddedTextModel
        implements GeneratedModel<PaddedTextModel.PaddedTextHolder>, HeaderStringBuilder {
    @Override
    protected PaddedTextModel.PaddedTextHolder createNewHolder(ViewParent viewParent) {
        // Called by Epoxy when a new view needs a holder; returns a new, empty one.
        return new PaddedTextModel.PaddedTextHolder();
    }

    @Override
    public void handlePostBind(PaddedTextModel.PaddedTextHolder paddedTextHolder, int i) {
        // After binding at position i, fails if the bind call changed the model.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, PaddedTextModel.PaddedTextHolder paddedTextHolder,
            int i) {
        // Before binding, fails if the model was edited after addTo, for example through a
        // retained reference.
        validateStateHasNotChangedSinceAdded(
                "The model was changed between being added to the controller and being bound.", i);
    }

    /**
     * Stored as the base highlighted flag, which equals, hashCode and toString read back through
     * getHighlighted.
     */
    @Override
    public HeaderStringModel hasCustomColor(boolean z) {
        onMutation();
        super.setHighlighted(z);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HeaderStringModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        PaddedTextModel that = (HeaderStringModel) o;
        // A null title matches only another null title.
        if (getText() != null ? !getText().equals(that.getText()) : that.getText() != null) {
            return false;
        }
        if (getPaddingDp() != that.getPaddingDp()) {
            return false;
        }
        // The custom-colour flag is the last field compared, so two headers with the same text and
        // padding differ only by it.
        return getHighlighted() == that.getHighlighted();
    }

    @Override
    public HeaderStringModel id(long j) {
        super.id(j);
        return this;
    }

    @Override
    public HeaderStringModel id(CharSequence charSequence) {
        super.id(charSequence);
        return this;
    }

    @Override
    public HeaderStringModel paddingTop(int i) {
        // The value goes to the base padding field unchanged; no unit conversion happens here.
        onMutation();
        super.setPaddingDp(i);
        return this;
    }

    @Override
    public int hashCode() {
        // Text, padding and flag are folded in with factor 31, the flag as 1 or 0. Example:
        // super.hashCode() 0, null text, padding 8 and the flag set give 0, then 0 * 31 + 8 = 8,
        // then 8 * 31 + 1 = 249.
        return ((super.hashCode() * 28629151 + (getText() != null ? getText().hashCode() : 0)) * 31
                + getPaddingDp()) * 31 + (getHighlighted() ? 1 : 0);
    }

    @Override
    public HeaderStringModel title(String str) {
        // null is accepted here and later equals only another null title.
        onMutation();
        super.setText(str);
        return this;
    }

    public void unbind(PaddedTextModel.PaddedTextHolder paddedTextHolder) {
        // Only delegates to the base unbind.
        super.unbind(paddedTextHolder);
    }

    @Override
    public void addTo(EpoxyController epoxyController) {
        // After the base addTo, addWithDebugValidation records the model so later mutations and
        // bind-time changes can be detected.
        super.addTo(epoxyController);
        addWithDebugValidation(epoxyController);
    }

    @Override
    public String toString() {
        // Uses the builder names title, paddingTop and hasCustomColor rather than the base field
        // names, then appends the base description.
        return "HeaderStringView_{title=" + getText() + ", paddingTop=" + getPaddingDp() + ", hasCustomColor="
                + getHighlighted() + "}" + super.toString();
    }
}
