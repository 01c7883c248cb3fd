/*
 * Holds the views of the autopay amount screen, each found once when the binding is built. inflate
 * creates the layout with no parent, and the private constructor looks up nine views in field
 * order through find, which throws on the first id that is absent. Callers then use the public
 * fields and getRoot directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.almedor.resident.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Binding for set_up_autopay_amount: the balance card (with its optional cap) and the fixed-amount
 * card, each with its radio button and amount field, the limit message and the continue button.
 */
public final class AutopayAmountBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final MaterialToolbar toolbar;
    @NonNull
    public final MaterialCardView balanceCard;
    @NonNull
    public final RadioButton balanceRadioButton;
    @NonNull
    public final TextInputEditText maxAmountValue;
    @NonNull
    public final MaterialCardView fixedCard;
    @NonNull
    public final RadioButton fixedRadioButton;
    @NonNull
    public final TextInputEditText fixedAmountValue;
    @NonNull
    public final TextView limitMessage;
    @NonNull
    public final Button button;

    /**
     * Each find call throws before any later field is set, so a binding is either returned with
     * every field filled or never returned at all.
     */
    private AutopayAmountBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = find(rootView, R.id.toolbar);
        this.balanceCard = find(rootView, R.id.autopayBalanceCard);
        this.balanceRadioButton = find(rootView, R.id.autopayBalanceRadioButton);
        this.maxAmountValue = find(rootView, R.id.autopayMaxAmountValue);
        this.fixedCard = find(rootView, R.id.autopayFixedCard);
        this.fixedRadioButton = find(rootView, R.id.autopayFixedRadioButton);
        this.fixedAmountValue = find(rootView, R.id.autopayFixedAmountValue);
        this.limitMessage = find(rootView, R.id.autopayLimitMessage);
        this.button = find(rootView, R.id.button);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AutopayAmountBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is cast to LinearLayout; a different root element in set_up_autopay_amount
        // throws ClassCastException here, before any lookup runs.
        return new AutopayAmountBinding((LinearLayout) inflater.inflate(R.layout.set_up_autopay_amount, null, false));
    }

    /**
     * T is inferred from the field being assigned and is not checked here, so a view of another
     * class surfaces as ClassCastException at that assignment in the constructor. Unlike
     * findChildViewById, findViewById also tests the root itself.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
