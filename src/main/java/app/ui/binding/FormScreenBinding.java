/*
 * Binds the form_screen layout, whose FrameLayout root holds header, icon, body and edit
 * ConstraintLayouts, an icon image, a close button, a text input inside a TextInputLayout with its
 * label, a title, an edit button, and negative, neutral and positive buttons. Both inflate
 * overloads end in bind. bind checks the fourteen looked-up children one by one and throws on the
 * first absent one. The root is exposed twice, through getRoot and through the mainLayout field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import resources.Ids;
import resources.Layouts;

public final class FormScreenBinding implements ViewBinding {
    public final ConstraintLayout bodyLayout;
    public final ImageButton closeButton;
    public final Button editButton;
    public final ConstraintLayout editLayout;
    public final ConstraintLayout headerLayout;
    public final ConstraintLayout iconLayout;
    public final ImageView iconView;
    public final TextInputEditText input;
    public final TextView inputLabel;
    public final TextInputLayout inputLayout;
    public final FrameLayout mainLayout;
    public final Button negativeButton;
    public final Button neutralButton;
    public final Button positiveButton;
    public final TextView titleText;
    private final FrameLayout root;

    /**
     * Stores references only; bind passes the same object for root and mainLayout.
     */
    private FormScreenBinding(FrameLayout root, ConstraintLayout bodyLayout, ImageButton closeButton, Button editButton, ConstraintLayout editLayout, ConstraintLayout headerLayout, ConstraintLayout iconLayout, ImageView iconView, TextInputEditText input, TextView inputLabel, TextInputLayout inputLayout, FrameLayout mainLayout, Button negativeButton, Button neutralButton, Button positiveButton, TextView titleText) {
        this.root = root;
        this.bodyLayout = bodyLayout;
        this.closeButton = closeButton;
        this.editButton = editButton;
        this.editLayout = editLayout;
        this.headerLayout = headerLayout;
        this.iconLayout = iconLayout;
        this.iconView = iconView;
        this.input = input;
        this.inputLabel = inputLabel;
        this.inputLayout = inputLayout;
        this.mainLayout = mainLayout;
        this.negativeButton = negativeButton;
        this.neutralButton = neutralButton;
        this.positiveButton = positiveButton;
        this.titleText = titleText;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }

    /**
     * Uses no parent and no attachment. Because the inflater gets no parent, layout parameters
     * declared on the XML root are dropped, and the caller sets layout parameters when it adds the
     * view to a container.
     */
    public static FormScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FormScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and then added with addView only on request. When
        // attachToParent is true, parent must be non-null, which the one-argument overload meets
        // by always passing false.
        View root = inflater.inflate(Layouts.form_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FormScreenBinding bind(View rootView) {
        // id is updated before each lookup, so notFound reports exactly the child that is absent.
        // For instance, if header_layout is missing, the four earlier checks pass and the message
        // names the resource of header_layout.
        int id = Ids.body_layout;
        ConstraintLayout bodyLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (bodyLayout == null) return notFound(rootView, id);

        id = Ids.close_button;
        ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
        if (closeButton == null) return notFound(rootView, id);

        id = Ids.edit_button;
        Button editButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (editButton == null) return notFound(rootView, id);

        id = Ids.edit_layout;
        ConstraintLayout editLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (editLayout == null) return notFound(rootView, id);

        id = Ids.header_layout;
        ConstraintLayout headerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (headerLayout == null) return notFound(rootView, id);

        id = Ids.icon_layout;
        ConstraintLayout iconLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (iconLayout == null) return notFound(rootView, id);

        id = Ids.icon_view;
        ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (iconView == null) return notFound(rootView, id);

        id = Ids.input;
        TextInputEditText input = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
        if (input == null) return notFound(rootView, id);

        id = Ids.input_label;
        TextView inputLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (inputLabel == null) return notFound(rootView, id);

        id = Ids.input_layout;
        TextInputLayout inputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
        if (inputLayout == null) return notFound(rootView, id);

        // The root is cast rather than searched for, so mainLayout always equals the root and can
        // never trigger notFound. A root that is not a FrameLayout fails here with
        // ClassCastException, after the first ten children were found.
        FrameLayout mainLayout = (FrameLayout) rootView;

        id = Ids.negative_button;
        Button negativeButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (negativeButton == null) return notFound(rootView, id);

        id = Ids.neutral_button;
        Button neutralButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (neutralButton == null) return notFound(rootView, id);

        id = Ids.positive_button;
        Button positiveButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (positiveButton == null) return notFound(rootView, id);

        id = Ids.title_text;
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) return notFound(rootView, id);

        // mainLayout is passed both as root and as the mainLayout argument, which is why getRoot()
        // and the mainLayout field refer to one view.
        return new FormScreenBinding(mainLayout, bodyLayout, closeButton, editButton, editLayout, headerLayout, iconLayout, iconView, input, inputLabel, inputLayout, mainLayout, negativeButton, neutralButton, positiveButton, titleText);
    }

    /**
     * Declared to return FormScreenBinding only so bind can write return notFound(...). It always
     * throws, appending the resource name of id to a fixed prefix.
     */
    private static FormScreenBinding notFound(View v, int id) {
        String name = v.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
