package app.ui.models;

import android.view.ViewParent;

import com.airbnb.epoxy.k_2;
import com.airbnb.epoxy.r_2;
import com.airbnb.epoxy.s_2;

import app.form.listener.ResidentScreenView;

/**
 * Deposit method row whose only added state is the screen listener. Only the presence of the
 * listener is compared, never the listener itself.
 */
public class ZensaNiaSetDefaultViewModel extends DepositMethodModel implements s_2, ZensaNiaBuilder {
    @Override
    public void L2(Object holder) {
        bindHolder6((DepositMethodModel.DepositMethodHolder) holder);
    }

    @Override
    protected DepositMethodModel.DepositMethodHolder P2(ViewParent parent) {
        return new DepositMethodModel.DepositMethodHolder();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ZensaNiaSetDefaultViewModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            DepositMethodModel other = (ZensaNiaSetDefaultViewModel) o;
            // Only whether a listener is set takes part in equality.
            return (this.listener == null) == (other.listener == null);
        }
    }

    public void warnChangedDuringBind(DepositMethodModel.DepositMethodHolder holder, int position) {
        M2("The model was changed during the bind call.", position);
    }

    @Override
    public void g2(r_2 viewHolder, Object holder, int position) {
        warnChangedAfterAdded(viewHolder, (DepositMethodModel.DepositMethodHolder) holder, position);
    }

    public void warnChangedAfterAdded(r_2 viewHolder, DepositMethodModel.DepositMethodHolder holder, int position) {
        M2("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public ZensaNiaSetDefaultViewModel z2(long id) {
        super.z2(id);
        return this;
    }

    @Override
    public int hashCode() {
        // Matches equals: a set listener adds 1, a null one adds 0. Example: superHash 3 with a
        // listener gives 3 * 28629151 + 1 = 85887454.
        return super.hashCode() * 28629151 + (this.listener != null ? 1 : 0);
    }

    @Override
    public ZensaNiaSetDefaultViewModel id(CharSequence id) {
        super.A2(id);
        return this;
    }

    @Override
    public ZensaNiaSetDefaultViewModel setListener(ResidentScreenView listener) {
        // The value is written straight to the field rather than through a superclass setter. Two
        // models holding different listeners still compare equal.
        F2();
        this.listener = listener;
        return this;
    }

    public void bindHolder6(DepositMethodModel.DepositMethodHolder holder) {
        super.T2(holder);
    }

    @Override
    public void m2(k_2 controller) {
        super.m2(controller);
        n2(controller);
    }

    @Override
    public void r0(Object holder, int position) {
        warnChangedDuringBind((DepositMethodModel.DepositMethodHolder) holder, position);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ZensaNiaSetDefaultView_{listener=");
        builder.append(this.listener);
        builder.append("}");
        builder.append(super.toString());
        return builder.toString();
    }
}
