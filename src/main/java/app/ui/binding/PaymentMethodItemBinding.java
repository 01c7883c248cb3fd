/*
 * Gives typed access to one payment-option card: the card itself plus three views inside it.
 * inflate() creates the card from its layout, optionally attaches it, and then delegates to
 * bind(). bind() is also the entry point for an already-inflated card. It looks up the three
 * children in order and fails with the name of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;
import com.google.android.material.card.MaterialCardView;

/**
 * A payment kind the resident can add (NewPaymentMethodFragment's rows): the card, its radio
 * button, the kind's name and its fee.
 */
public final class PaymentMethodItemBinding implements ViewBinding {
    private final MaterialCardView rootView;

    /**
     * Holds the same object as rootView, because the card is the root and the child-only lookups
     * in bind() could never find it.
     */
    public final MaterialCardView paymentMethodCard;

    public final RadioButton paymentMethodRadioButton;

    public final TextView titleText;

    public final TextView subtitleText;

    private PaymentMethodItemBinding(MaterialCardView rootView, RadioButton paymentMethodRadioButton,
            TextView titleText, TextView subtitleText) {
        this.rootView = rootView;
        this.paymentMethodCard = rootView;
        this.paymentMethodRadioButton = paymentMethodRadioButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public static PaymentMethodItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToParent false and adding afterwards makes inflate return the card
        // itself rather than the parent, which bind() needs for its cast; parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.payment_method_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PaymentMethodItemBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.paymentMethodRadioButton;
            RadioButton paymentMethodRadioButton = ViewBindings.findChildViewById(rootView, id);
            if (paymentMethodRadioButton == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // The cast runs after the lookups, so a root of the wrong type surfaces as
            // ClassCastException only once all three children were found.
            return new PaymentMethodItemBinding((MaterialCardView) rootView, paymentMethodRadioButton,
                    titleText, subtitleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }
}
