/*
 * Epoxy model for a row with two title and content pairs, built on DetailPairsModel. The four
 * string setters call onMutation, store through the inherited setter and return this for chaining.
 * equals and hashCode fold the strings in the order title1, content1, title2, content2 on top of
 * the inherited state. addTo records the model for debug validation, and handlePreBind and
 * handlePostBind check the state against that record.
 */
package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

public class TwoColumnViewModel extends DetailPairsModel implements GeneratedModel, TwoColumnViewBuilder {
    @Override
    public void unbind(DetailPairsModel.DetailPairsHolder holder) {
        // Unbinding goes through bindHolder, which calls the inherited unbind.
        bindHolder(holder);
    }

    @Override
    public TwoColumnViewModel content1(String content1) {
        // Reports the mutation before content1 is replaced.
        onMutation();
        super.setContent1(content1);
        return this;
    }

    @Override
    public TwoColumnViewModel content2(String content2) {
        // Same order as the other setters: validate, store, return this.
        onMutation();
        super.setContent2(content2);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof TwoColumnViewModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            DetailPairsModel other;
            title1Matches:
            {
                other = (TwoColumnViewModel) o;
                if (getTitle1() != null) {
                    if (getTitle1().equals(other.getTitle1())) {
                        // On a match the labelled block is left, so the null check on other's
                        // title1 is skipped.
                        break title1Matches;
                    }

                    return false;
                }

                if (other.getTitle1() != null) {
                    return false;
                }
            }

            content1Matches:
            {
                if (getContent1() != null) {
                    if (getContent1().equals(other.getContent1())) {
                        break content1Matches;
                    }

                    return false;
                }

                if (other.getContent1() != null) {
                    return false;
                }
            }

            // Written without a label but checks the same way: a mismatch returns false and a
            // match falls through.
            if (getTitle2() != null) {
                if (!getTitle2().equals(other.getTitle2())) {
                    return false;
                }
            } else if (other.getTitle2() != null) {
                return false;
            }

            // content2 decides the result: a match returns true, and anything else reaches the
            // final false.
            if (getContent2() != null) {
                if (getContent2().equals(other.getContent2())) {
                    return true;
                }
            } else if (other.getContent2() == null) {
                return true;
            }

            return false;
        }
    }

    @Override
    protected DetailPairsModel.DetailPairsHolder createNewHolder(ViewParent parent) {
        // A new holder is made for every view; the parent is not used.
        return new DetailPairsModel.DetailPairsHolder();
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, Object holder, int position) {
        // Casts the holder and checks for changes made between addTo and binding.
        warnChangedAfterAdded(viewHolder, (DetailPairsModel.DetailPairsHolder) holder, position);
    }

    public void warnChangedDuringBind(DetailPairsModel.DetailPairsHolder holder, int position) {
        // Called from handlePostBind with the message for a change made during binding.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public void warnChangedAfterAdded(EpoxyViewHolder viewHolder, DetailPairsModel.DetailPairsHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public int hashCode() {
        int superHash = super.hashCode();
        int result;
        if (getTitle1() != null) {
            result = getTitle1().hashCode();
        } else {
            result = 0;
        }

        // The inherited hash is scaled by 28629151 before title1 is added, and each later field is
        // folded in with 31.
        result = (superHash * 28629151 + result) * 31;
        int fieldHash;
        if (getContent1() != null) {
            fieldHash = getContent1().hashCode();
        } else {
            fieldHash = 0;
        }

        result = (result + fieldHash) * 31;
        if (getTitle2() != null) {
            fieldHash = getTitle2().hashCode();
        } else {
            fieldHash = 0;
        }

        result = (result + fieldHash) * 31;
        if (getContent2() != null) {
            fieldHash = getContent2().hashCode();
        } else {
            fieldHash = 0;
        }

        return (result + fieldHash);
    }

    @Override
    public TwoColumnViewModel id(long id) {
        // Both id overrides return this type so the column setters can follow.
        super.id(id);
        return this;
    }

    @Override
    public TwoColumnViewModel id(CharSequence id) {
        super.id(id);
        return this;
    }

    @Override
    public TwoColumnViewModel title1(String title1) {
        // onMutation runs before title1 is stored.
        onMutation();
        super.setTitle1(title1);
        return this;
    }

    @Override
    public TwoColumnViewModel title2(String title2) {
        // Same validate, store and return pattern for title2.
        onMutation();
        super.setTitle2(title2);
        return this;
    }

    public void bindHolder(DetailPairsModel.DetailPairsHolder holder) {
        // Called from unbind; forwards the holder to the inherited unbind.
        super.unbind(holder);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Recording after super.addTo makes later checks compare against the state at the moment
        // of adding.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePostBind(Object holder, int position) {
        // Catches changes made during the bind call.
        warnChangedDuringBind((DetailPairsModel.DetailPairsHolder) holder, position);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Prints the four strings in the same order equals uses, then the inherited description.
        builder.append("TwoColumnView_{title1=");
        builder.append(getTitle1());
        builder.append(", content1=");
        builder.append(getContent1());
        builder.append(", title2=");
        builder.append(getTitle2());
        builder.append(", content2=");
        builder.append(getContent2());
        builder.append("}");
        builder.append(super.toString());
        return builder.toString();
    }
}
