package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.k_2;
import com.airbnb.epoxy.r_2;
import com.airbnb.epoxy.s_2;

import kotlin.jvm.functions.Function1;

/**
 * Toggle row whose text is stored as the label. Equality covers the label, the checked state and
 * the change callback.
 */
public class ToggleViewModel extends ToggleModel implements s_2, ToggleViewBuilder {
    @Override
    public void L2(Object holder) {
        bindHolder((ToggleModel.Holder) holder);
    }

    @Override
    public ToggleViewModel checked(boolean checked) {
        F2();
        super.setChecked(checked);
        return this;
    }

    @Override
    protected ToggleModel.Holder P2(ViewParent parent) {
        return new ToggleModel.Holder();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ToggleViewModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            ToggleModel other;
            // A label that is null on both sides matches. Null on one side only returns false.
            labelMatches:
            {
                other = (ToggleViewModel) o;
                if (getLabel() != null) {
                    if (getLabel().equals(other.getLabel())) {
                        break labelMatches;
                    }

                    return false;
                }

                if (other.getLabel() != null) {
                    return false;
                }
            }

            if (isChecked() != other.isChecked()) {
                return false;
            } else {
                // The last check returns its result directly: equal callbacks or two nulls give
                // true.
                if (getOnCheckedChange() != null) {
                    if (getOnCheckedChange().equals(other.getOnCheckedChange())) {
                        return true;
                    }
                } else if (other.getOnCheckedChange() == null) {
                    return true;
                }

                return false;
            }
        }
    }

    public void warnChangedDuringBind(ToggleModel.Holder holder, int position) {
        M2("The model was changed during the bind call.", position);
    }

    @Override
    public void g2(r_2 viewHolder, Object holder, int position) {
        warnChangedAfterAdded(viewHolder, (ToggleModel.Holder) holder, position);
    }

    public void warnChangedAfterAdded(r_2 viewHolder, ToggleModel.Holder holder, int position) {
        M2("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public ToggleViewModel z2(long id) {
        super.z2(id);
        return this;
    }

    @Override
    public int hashCode() {
        int superHash = super.hashCode();
        int result;
        if (getLabel() != null) {
            result = getLabel().hashCode();
        } else {
            result = 0;
        }

        // The checked state hashes as 1 or 0. Example: superHash 0, a null label, checked true and
        // no callback give ((0 + 0) * 31 + 1) * 31 + 0 = 31.
        result = ((superHash * 28629151 + result) * 31 + (isChecked() ? 1 : 0)) * 31;
        int listenerHash;
        if (getOnCheckedChange() != null) {
            listenerHash = getOnCheckedChange().hashCode();
        } else {
            listenerHash = 0;
        }

        return (result + listenerHash);
    }

    @Override
    public ToggleViewModel id(CharSequence id) {
        super.A2(id);
        return this;
    }

    @Override
    public ToggleViewModel onCheckedChange(Function1 onCheckedChange) {
        F2();
        super.setOnCheckedChange(onCheckedChange);
        return this;
    }

    @Override
    public ToggleViewModel text(String text) {
        F2();
        super.setLabel(text);
        return this;
    }

    public void bindHolder(ToggleModel.Holder holder) {
        super.T2(holder);
    }

    @Override
    public void m2(k_2 controller) {
        super.m2(controller);
        n2(controller);
    }

    @Override
    public void r0(Object holder, int position) {
        warnChangedDuringBind((ToggleModel.Holder) holder, position);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The callback is left out of this output although equals compares it.
        builder.append("ToggleView_{text=");
        builder.append(getLabel());
        builder.append(", checked=");
        builder.append(isChecked());
        builder.append("}");
        builder.append(super.toString());
        return builder.toString();
    }
}
