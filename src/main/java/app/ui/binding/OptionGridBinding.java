/*
 * Inflates and binds a layout of selectable options under a ConstraintLayout root and exposes
 * twenty-eight child views: title texts, two GridLayouts, four MaterialCardView cards with
 * RadioButtons, text labels, a confirm button, icons, a footer and notes. inflate creates the tree
 * and passes its root to bind. bind checks every child in a fixed order and either builds an
 * instance or throws naming the first absent view. No child here is optional, so every field of a
 * returned instance is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import app.resources2.IdRes;
import app.resources2.LayoutRes;

/**
 * Every public field is final and set once by the private constructor, so an instance keeps
 * pointing at the same views for its lifetime; binding a different tree needs a new bind call.
 */
public final class OptionGridBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final ConstraintLayout contentLayout;

    public final TextView titleText;

    public final TextView subtitleText;

    public final ScrollView scrollView;

    public final GridLayout gridLayout;

    public final MaterialCardView firstCard;

    public final RadioButton firstRadio;

    public final TextView secondLabel;

    public final MaterialCardView secondCard;

    public final RadioButton secondRadio;

    public final LinearLayout optionsLayout;

    public final TextView optionsLabel;

    public final GridLayout optionsGrid;

    public final MaterialCardView thirdCard;

    public final RadioButton thirdRadio;

    public final TextView thirdLabel;

    public final MaterialCardView fourthCard;

    public final RadioButton fourthRadio;

    public final TextView fourthLabel;

    public final Button confirmButton;

    public final ImageView leadingIcon;

    public final ImageView trailingIcon;

    public final TextView footerTitle;

    public final TextView footerSubtitle;

    public final ConstraintLayout footerLayout;

    public final TextView noteText;

    public final TextView noteSubtext;

    public final LinearLayout bottomLayout;

    /**
     * The constructor is private, so bind is the only path to an instance. The parameter order
     * must match the argument order in bind's constructor call, because many parameters share a
     * type and swapping two of them would still compile.
     */
    private OptionGridBinding(ConstraintLayout rootView, ConstraintLayout contentLayout,
            TextView titleText, TextView subtitleText, ScrollView scrollView, GridLayout gridLayout,
            MaterialCardView firstCard, RadioButton firstRadio, TextView secondLabel,
            MaterialCardView secondCard, RadioButton secondRadio, LinearLayout optionsLayout,
            TextView optionsLabel, GridLayout optionsGrid, MaterialCardView thirdCard,
            RadioButton thirdRadio, TextView thirdLabel, MaterialCardView fourthCard,
            RadioButton fourthRadio, TextView fourthLabel, Button confirmButton,
            ImageView leadingIcon, ImageView trailingIcon, TextView footerTitle,
            TextView footerSubtitle, ConstraintLayout footerLayout, TextView noteText,
            TextView noteSubtext, LinearLayout bottomLayout) {
        this.rootLayout = rootView;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.scrollView = scrollView;
        this.gridLayout = gridLayout;
        this.firstCard = firstCard;
        this.firstRadio = firstRadio;
        this.secondLabel = secondLabel;
        this.secondCard = secondCard;
        this.secondRadio = secondRadio;
        this.optionsLayout = optionsLayout;
        this.optionsLabel = optionsLabel;
        this.optionsGrid = optionsGrid;
        this.thirdCard = thirdCard;
        this.thirdRadio = thirdRadio;
        this.thirdLabel = thirdLabel;
        this.fourthCard = fourthCard;
        this.fourthRadio = fourthRadio;
        this.fourthLabel = fourthLabel;
        this.confirmButton = confirmButton;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.footerTitle = footerTitle;
        this.footerSubtitle = footerSubtitle;
        this.footerLayout = footerLayout;
        this.noteText = noteText;
        this.noteSubtext = noteSubtext;
        this.bottomLayout = bottomLayout;
    }

    public static OptionGridBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // A non-null parent lets the inflater build layout params for the root without attaching
        // it. Attaching happens only through addView below.
        View root = inflater.inflate(LayoutRes.option_grid, parent, false);
        if (attachToParent) {
            // This is reached only when attachToParent is true, which then requires a non-null
            // parent.
            parent.addView(root);
        }
        return bind(root);
    }

    public static OptionGridBinding bind(View rootView) {
        int id;
        // Leaves the block with the id of the first missing required view.
        missingId: {
            // The lookups run in a fixed sequence, and each one sets id before searching, so a
            // break leaves the id of the exact view that failed.
            id = IdRes.content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = IdRes.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = IdRes.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // This ScrollView is found under option_scroll and, unlike the scroll views in the
            // sheet and dialog bindings, it is required.
            id = IdRes.option_scroll;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // findChildViewById searches inside each child of rootView, so nested views such as
            // cards inside a grid are found the same way as direct children.
            id = IdRes.grid_layout;
            GridLayout gridLayout = ViewBindings.findChildViewById(rootView, id);
            if (gridLayout == null) {
                break missingId;
            }

            // The card, radio and label of an option are checked separately. A layout where
            // first_card exists but first_radio is missing still fails, naming first_radio.
            id = IdRes.first_card;
            MaterialCardView firstCard = ViewBindings.findChildViewById(rootView, id);
            if (firstCard == null) {
                break missingId;
            }

            id = IdRes.first_radio;
            RadioButton firstRadio = ViewBindings.findChildViewById(rootView, id);
            if (firstRadio == null) {
                break missingId;
            }

            // Only the second, third and fourth options bind a label; the first binds just its
            // card and radio.
            id = IdRes.second_label;
            TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
            if (secondLabel == null) {
                break missingId;
            }

            id = IdRes.second_card;
            MaterialCardView secondCard = ViewBindings.findChildViewById(rootView, id);
            if (secondCard == null) {
                break missingId;
            }

            id = IdRes.second_radio;
            RadioButton secondRadio = ViewBindings.findChildViewById(rootView, id);
            if (secondRadio == null) {
                break missingId;
            }

            id = IdRes.options_layout;
            LinearLayout optionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (optionsLayout == null) {
                break missingId;
            }

            id = IdRes.options_label;
            TextView optionsLabel = ViewBindings.findChildViewById(rootView, id);
            if (optionsLabel == null) {
                break missingId;
            }

            // optionsGrid is a second GridLayout, distinct from gridLayout, and both ids must
            // resolve.
            id = IdRes.options_grid;
            GridLayout optionsGrid = ViewBindings.findChildViewById(rootView, id);
            if (optionsGrid == null) {
                break missingId;
            }

            id = IdRes.third_card;
            MaterialCardView thirdCard = ViewBindings.findChildViewById(rootView, id);
            if (thirdCard == null) {
                break missingId;
            }

            id = IdRes.third_radio;
            RadioButton thirdRadio = ViewBindings.findChildViewById(rootView, id);
            if (thirdRadio == null) {
                break missingId;
            }

            id = IdRes.third_label;
            TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
            if (thirdLabel == null) {
                break missingId;
            }

            id = IdRes.fourth_card;
            MaterialCardView fourthCard = ViewBindings.findChildViewById(rootView, id);
            if (fourthCard == null) {
                break missingId;
            }

            id = IdRes.fourth_radio;
            RadioButton fourthRadio = ViewBindings.findChildViewById(rootView, id);
            if (fourthRadio == null) {
                break missingId;
            }

            id = IdRes.fourth_label;
            TextView fourthLabel = ViewBindings.findChildViewById(rootView, id);
            if (fourthLabel == null) {
                break missingId;
            }

            // If confirm_button resolves to a view that is not a Button, the assignment's cast
            // throws ClassCastException before the null check is reached.
            id = IdRes.confirm_button;
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = IdRes.leading_icon;
            ImageView leadingIcon = ViewBindings.findChildViewById(rootView, id);
            if (leadingIcon == null) {
                break missingId;
            }

            id = IdRes.trailing_icon;
            ImageView trailingIcon = ViewBindings.findChildViewById(rootView, id);
            if (trailingIcon == null) {
                break missingId;
            }

            id = IdRes.footer_title;
            TextView footerTitle = ViewBindings.findChildViewById(rootView, id);
            if (footerTitle == null) {
                break missingId;
            }

            id = IdRes.footer_subtitle;
            TextView footerSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (footerSubtitle == null) {
                break missingId;
            }

            // footer_layout is checked after footer_title and footer_subtitle. If the whole footer
            // is missing, the message names footer_title, the first of the three in this order.
            id = IdRes.footer_layout;
            ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = IdRes.note_text;
            TextView noteText = ViewBindings.findChildViewById(rootView, id);
            if (noteText == null) {
                break missingId;
            }

            id = IdRes.note_subtext;
            TextView noteSubtext = ViewBindings.findChildViewById(rootView, id);
            if (noteSubtext == null) {
                break missingId;
            }

            // This is the last of the twenty-eight checks; getting past it means every required
            // view was found.
            id = IdRes.bottom_layout;
            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            // The arguments follow the constructor's parameter order one for one. The root cast
            // throws ClassCastException if the layout's root is not a ConstraintLayout.
            return new OptionGridBinding((ConstraintLayout) rootView, contentLayout, titleText,
                    subtitleText, scrollView, gridLayout, firstCard, firstRadio, secondLabel,
                    secondCard, secondRadio, optionsLayout, optionsLabel, optionsGrid, thirdCard,
                    thirdRadio, thirdLabel, fourthCard, fourthRadio, fourthLabel, confirmButton,
                    leadingIcon, trailingIcon, footerTitle, footerSubtitle, footerLayout, noteText,
                    noteSubtext, bottomLayout);
        }
        // Checks stop at the first failure. For example, if both title_text and note_text are
        // missing, the message names only title_text because it comes earlier in the sequence.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
