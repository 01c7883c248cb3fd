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

/**
 * Binding for the form screen layout. mainLayout and the root are the same FrameLayout instance,
 * so a change made through one shows through the other.
 */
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

    private FormScreenBinding(FrameLayout root, ConstraintLayout cl1, ImageButton ib1, Button b1, ConstraintLayout cl2, ConstraintLayout cl3, ConstraintLayout cl4, ImageView iv1, TextInputEditText tiet1, TextView tv1, TextInputLayout til1, FrameLayout fl1, Button b2, Button b3, Button b4, TextView tv2) {
        this.root = root;
        this.bodyLayout = cl1;
        this.closeButton = ib1;
        this.editButton = b1;
        this.editLayout = cl2;
        this.headerLayout = cl3;
        this.iconLayout = cl4;
        this.iconView = iv1;
        this.input = tiet1;
        this.inputLabel = tv1;
        this.inputLayout = til1;
        this.mainLayout = fl1;
        this.negativeButton = b2;
        this.neutralButton = b3;
        this.positiveButton = b4;
        this.titleText = tv2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.root;
    }

    /**
     * With no parent, the root's layout_ attributes produce no layout params until it is added to
     * a container.
     */
    public static FormScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FormScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflated view, not parent, is returned. parent, when given,
        // only supplies layout params, and attachToParent true requires it to be non-null.
        View root = inflater.inflate(Layouts.form_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each required view is checked in turn, and the first missing one ends the bind with an
     * exception naming its id. The value returned by notFound is never reached.
     */
    public static FormScreenBinding bind(View rootView) {
        int id = Ids.body_layout;
        ConstraintLayout cl1 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (cl1 == null) return notFound(rootView, id);

        id = Ids.close_button;
        ImageButton ib1 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
        if (ib1 == null) return notFound(rootView, id);

        id = Ids.edit_button;
        Button b1 = (Button) ViewBindings.findChildViewById(rootView, id);
        if (b1 == null) return notFound(rootView, id);

        id = Ids.edit_layout;
        ConstraintLayout cl2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (cl2 == null) return notFound(rootView, id);

        id = Ids.header_layout;
        ConstraintLayout cl3 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (cl3 == null) return notFound(rootView, id);

        id = Ids.icon_layout;
        ConstraintLayout cl4 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (cl4 == null) return notFound(rootView, id);

        id = Ids.icon_view;
        ImageView iv1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (iv1 == null) return notFound(rootView, id);

        id = Ids.input;
        TextInputEditText tiet1 = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
        if (tiet1 == null) return notFound(rootView, id);

        id = Ids.input_label;
        TextView tv1 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tv1 == null) return notFound(rootView, id);

        id = Ids.input_layout;
        TextInputLayout til1 = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
        if (til1 == null) return notFound(rootView, id);

        // The root doubles as mainLayout. This cast runs before the remaining lookups, so a root
        // of the wrong type fails with ClassCastException even when later views are also missing.
        FrameLayout fl1 = (FrameLayout) rootView;

        id = Ids.negative_button;
        Button b2 = (Button) ViewBindings.findChildViewById(rootView, id);
        if (b2 == null) return notFound(rootView, id);

        id = Ids.neutral_button;
        Button b3 = (Button) ViewBindings.findChildViewById(rootView, id);
        if (b3 == null) return notFound(rootView, id);

        id = Ids.positive_button;
        Button b4 = (Button) ViewBindings.findChildViewById(rootView, id);
        if (b4 == null) return notFound(rootView, id);

        id = Ids.title_text;
        TextView tv2 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tv2 == null) return notFound(rootView, id);

        return new FormScreenBinding(fl1, cl1, ib1, b1, cl2, cl3, cl4, iv1, tiet1, tv1, til1, fl1, b2, b3, b4, tv2);
    }

    /**
     * Always throws. The return type only lets bind write return notFound(...). getResourceName
     * itself throws if the id is not a known resource.
     */
    private static FormScreenBinding notFound(View v, int id) {
        String name = v.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
