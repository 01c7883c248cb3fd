/*
 * Holds typed references to the views of one form layout. These are a ConstraintLayout root, text
 * inputs, three drop-down fields, labels, three buttons, a scroll view, a frame, and a nested
 * ProfileCardBinding for an included row. inflate builds the layout from StringIds.formLayout,
 * optionally attaches it to a parent, and hands the new root to bind. bind looks up each required
 * child by ID in a fixed order and stops at the first one missing, throwing a NullPointerException
 * named after that ID. Otherwise it passes all found views to the private constructor, whose final
 * fields then mirror exactly the hierarchy that was bound.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Implements ViewBinding so callers can reach the top view through getRoot; because the
 * constructor is private, instances are created only by bind, directly or through inflate.
 */
public final class FormBinding4 implements ViewBinding {
    /**
     * Each public field is set once in the constructor from the matching lookup in bind, and is
     * NonNull because bind throws before construction if any lookup returns null. Field
     * declaration order differs from constructor parameter order, and only the constructor's order
     * matters when passing views.
     */
    @NonNull
    public final TextInputLayout dropdownLayout1;

    @NonNull
    public final TextInputLayout dropdownLayout2;

    @NonNull
    public final ScrollView scroll;

    @NonNull
    public final AutoCompleteTextView dropdown2;

    @NonNull
    public final TextInputEditText input1;

    @NonNull
    public final TextInputLayout dropdownLayout3;

    @NonNull
    public final TextInputLayout inputLayout3;

    @NonNull
    public final TextInputEditText input2;

    @NonNull
    public final TextInputLayout inputLayout4;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final TextInputEditText input3;

    @NonNull
    public final TextInputLayout inputLayout5;

    /**
     * Unlike the other fields this is a nested binding, not a View: bind finds the included row's
     * top view by IdRes.row and wraps it with ProfileCardBinding.bind, so the row's own children
     * are reached through this object.
     */
    @NonNull
    public final ProfileCardBinding row;

    @NonNull
    public final ConstraintLayout section2;

    @NonNull
    public final AutoCompleteTextView dropdown1;

    @NonNull
    public final Button button2;

    @NonNull
    public final ConstraintLayout section3;

    @NonNull
    public final TextInputLayout inputLayout1;

    @NonNull
    public final TextView label2;

    @NonNull
    public final TextView label3;

    /**
     * Found by IdRes.content among the root's children and their descendants, so it names a view
     * inside the hierarchy rather than the root returned by getRoot.
     */
    @NonNull
    public final ConstraintLayout content;

    @NonNull
    public final TextView label1;

    /**
     * The view passed to bind, cast to ConstraintLayout; kept private and exposed only through
     * getRoot, and it is what inflate adds to the parent when asked.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView label4;

    @NonNull
    public final AutoCompleteTextView dropdown3;

    @NonNull
    public final TextView label5;

    @NonNull
    public final TextView label6;

    @NonNull
    public final Button button1;

    @NonNull
    public final TextView label7;

    @NonNull
    public final TextView label8;

    @NonNull
    public final TextView label9;

    @NonNull
    public final Button button3;

    /**
     * Only stores references and does no lookup or checking, so the caller must supply non-null
     * views in this exact parameter order. Several parameters share a type (TextView,
     * TextInputLayout, TextInputEditText, AutoCompleteTextView, Button), so a swapped argument
     * would still compile and silently bind the wrong view to a field.
     */
    private FormBinding4(
         @NonNull ConstraintLayout root, 
         @NonNull ConstraintLayout content, 
         @NonNull TextInputEditText input1, 
         @NonNull TextInputLayout inputLayout1, 
         @NonNull TextView label1, 
         @NonNull ConstraintLayout section2, 
         @NonNull AutoCompleteTextView dropdown1, 
         @NonNull TextInputLayout dropdownLayout1, 
         @NonNull TextView label2, 
         @NonNull AutoCompleteTextView dropdown2, 
         @NonNull TextInputLayout dropdownLayout2, 
         @NonNull TextView label3, 
         @NonNull ScrollView scroll, 
         @NonNull ConstraintLayout section3, 
         @NonNull TextView label4, 
         @NonNull TextView label5, 
         @NonNull ProfileCardBinding row, 
         @NonNull TextInputLayout inputLayout3, 
         @NonNull TextView label6, 
         @NonNull TextInputEditText input2, 
         @NonNull TextInputLayout inputLayout4, 
         @NonNull TextView label7, 
         @NonNull FrameLayout frame, 
         @NonNull TextInputEditText input3, 
         @NonNull TextInputLayout inputLayout5, 
         @NonNull TextView label8, 
         @NonNull Button button1, 
         @NonNull AutoCompleteTextView dropdown3, 
         @NonNull TextInputLayout dropdownLayout3, 
         @NonNull TextView label9, 
         @NonNull Button button2, 
         @NonNull Button button3) {
        // These assignments copy references only, so a field and the inflated layout share one
        // view object, and changes made through a field show in the layout.
        this.root = root;
        this.content = content;
        this.input1 = input1;
        this.inputLayout1 = inputLayout1;
        this.label1 = label1;
        this.section2 = section2;
        this.dropdown1 = dropdown1;
        this.dropdownLayout1 = dropdownLayout1;
        this.label2 = label2;
        this.dropdown2 = dropdown2;
        this.dropdownLayout2 = dropdownLayout2;
        this.label3 = label3;
        this.scroll = scroll;
        this.section3 = section3;
        this.label4 = label4;
        this.label5 = label5;
        this.row = row;
        this.inputLayout3 = inputLayout3;
        this.label6 = label6;
        this.input2 = input2;
        this.inputLayout4 = inputLayout4;
        this.label7 = label7;
        this.frame = frame;
        this.input3 = input3;
        this.inputLayout5 = inputLayout5;
        this.label8 = label8;
        this.button1 = button1;
        this.dropdown3 = dropdown3;
        this.dropdownLayout3 = dropdownLayout3;
        this.label9 = label9;
        this.button2 = button2;
        this.button3 = button3;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Builds a binding over an already inflated hierarchy. Each step stores the next ID in id
     * before the lookup, so when a lookup returns null, control falls out of the nested ifs with
     * id still naming the missing view. For example, if every view up to label2 is found but
     * dropdown2 is absent, id holds IdRes.dropdown2 and the message ends with that ID's resource
     * name.
     */
    @NonNull
    public static FormBinding4 bind(@NonNull View view) {
        // The first null ends the search, so the order of these checks decides which ID is
        // reported when several views are absent at once.
        int id = IdRes.content;
        // findChildViewById searches the children of view and their descendants for the ID and
        // returns null when none matches. The cast assumes the layout declares this ID on a
        // ConstraintLayout; a view of another type throws ClassCastException here instead of the
        // NullPointerException below.
        ConstraintLayout content = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (content != null) {
            id = IdRes.input1;
            TextInputEditText input1 = (TextInputEditText) ViewBindings.findChildViewById(view, id);
            if (input1 != null) {
                id = IdRes.inputLayout1;
                TextInputLayout inputLayout1 = (TextInputLayout) ViewBindings.findChildViewById(view, id);
                if (inputLayout1 != null) {
                    id = IdRes.label1;
                    TextView label1 = (TextView) ViewBindings.findChildViewById(view, id);
                    if (label1 != null) {
                        id = IdRes.section2;
                        ConstraintLayout section2 = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                        if (section2 != null) {
                            id = IdRes.dropdown1;
                            // Drop-down lookups are cast to AutoCompleteTextView, so a view with
                            // this ID must be that class or a subclass for the cast to succeed.
                            AutoCompleteTextView dropdown1 = (AutoCompleteTextView) ViewBindings.findChildViewById(view, id);
                            if (dropdown1 != null) {
                                id = IdRes.dropdownLayout1;
                                TextInputLayout dropdownLayout1 = (TextInputLayout) ViewBindings.findChildViewById(view, id);
                                if (dropdownLayout1 != null) {
                                    id = IdRes.label2;
                                    TextView label2 = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (label2 != null) {
                                        id = IdRes.dropdown2;
                                        AutoCompleteTextView dropdown2 = (AutoCompleteTextView) ViewBindings.findChildViewById(view, id);
                                        if (dropdown2 != null) {
                                            id = IdRes.dropdownLayout2;
                                            TextInputLayout dropdownLayout2 = (TextInputLayout) ViewBindings.findChildViewById(view, id);
                                            if (dropdownLayout2 != null) {
                                                id = IdRes.label3;
                                                TextView label3 = (TextView) ViewBindings.findChildViewById(view, id);
                                                if (label3 != null) {
                                                    id = IdRes.scroll;
                                                    // Later lookups still search from the root view, not
                                                    // from scroll, so views nested inside the scroll
                                                    // view are found the same way as those outside it.
                                                    ScrollView scroll = (ScrollView) ViewBindings.findChildViewById(view, id);
                                                    if (scroll != null) {
                                                        id = IdRes.section3;
                                                        ConstraintLayout section3 = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                                        if (section3 != null) {
                                                            id = IdRes.label4;
                                                            TextView label4 = (TextView) ViewBindings.findChildViewById(view, id);
                                                            if (label4 != null) {
                                                                id = IdRes.label5;
                                                                TextView label5 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                if (label5 != null) {
                                                                    id = IdRes.row;
                                                                    // Kept as a plain View because the included row is
                                                                    // handed to its own binding class rather than cast
                                                                    // to a widget type.
                                                                    View row$ = ViewBindings.findChildViewById(view, id);
                                                                    if (row$ != null) {
                                                                        // Any exception thrown by ProfileCardBinding.bind
                                                                        // propagates from here before the remaining IDs are
                                                                        // looked up; its result is used without a null
                                                                        // check.
                                                                        ProfileCardBinding row = ProfileCardBinding.bind(row$);
                                                                        // id is reassigned right after the nested bind, so a
                                                                        // failure further down reports the ID that was
                                                                        // actually missing, not IdRes.row.
                                                                        id = IdRes.inputLayout3;
                                                                        TextInputLayout inputLayout3 = (TextInputLayout) ViewBindings.findChildViewById(view, id);
                                                                        if (inputLayout3 != null) {
                                                                            id = IdRes.label6;
                                                                            TextView label6 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                            if (label6 != null) {
                                                                                id = IdRes.input2;
                                                                                TextInputEditText input2 = (TextInputEditText) ViewBindings.findChildViewById(view, id);
                                                                                if (input2 != null) {
                                                                                    id = IdRes.inputLayout4;
                                                                                    TextInputLayout inputLayout4 = (TextInputLayout) ViewBindings.findChildViewById(view, id);
                                                                                    if (inputLayout4 != null) {
                                                                                        id = IdRes.label7;
                                                                                        TextView label7 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                        if (label7 != null) {
                                                                                            id = IdRes.frame;
                                                                                            // Bound as a FrameLayout; nothing in this class adds
                                                                                            // children to it or reads it, so its contents depend
                                                                                            // on the layout and on callers.
                                                                                            FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                                                                            if (frame != null) {
                                                                                                id = IdRes.input3;
                                                                                                TextInputEditText input3 = (TextInputEditText) ViewBindings.findChildViewById(view, id);
                                                                                                if (input3 != null) {
                                                                                                    id = IdRes.inputLayout5;
                                                                                                    TextInputLayout inputLayout5 = (TextInputLayout) ViewBindings.findChildViewById(view, id);
                                                                                                    if (inputLayout5 != null) {
                                                                                                        id = IdRes.label8;
                                                                                                        TextView label8 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                        if (label8 != null) {
                                                                                                            id = IdRes.button1;
                                                                                                            // The binding only looks buttons up; it sets no
                                                                                                            // click listeners, so whoever holds the binding must
                                                                                                            // attach them.
                                                                                                            Button button1 = (Button) ViewBindings.findChildViewById(view, id);
                                                                                                            if (button1 != null) {
                                                                                                                id = IdRes.dropdown3;
                                                                                                                AutoCompleteTextView dropdown3 = (AutoCompleteTextView) ViewBindings.findChildViewById(view, id);
                                                                                                                if (dropdown3 != null) {
                                                                                                                    id = IdRes.dropdownLayout3;
                                                                                                                    TextInputLayout dropdownLayout3 = (TextInputLayout) ViewBindings.findChildViewById(view, id);
                                                                                                                    if (dropdownLayout3 != null) {
                                                                                                                        id = IdRes.label9;
                                                                                                                        TextView label9 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                                                        if (label9 != null) {
                                                                                                                            id = IdRes.button2;
                                                                                                                            Button button2 = (Button) ViewBindings.findChildViewById(view, id);
                                                                                                                            if (button2 != null) {
                                                                                                                                id = IdRes.button3;
                                                                                                                                // button3 is the last lookup; if it alone is
                                                                                                                                // missing, the message names IdRes.button3 after all
                                                                                                                                // thirty earlier lookups have succeeded.
                                                                                                                                Button button3 = (Button) ViewBindings.findChildViewById(view, id);
                                                                                                                                if (button3 != null) {
                                                                                                                                    // Reached only when all thirty-one lookups
                                                                                                                                    // succeeded; the root is cast only here, and
                                                                                                                                    // arguments follow the constructor's parameter
                                                                                                                                    // order, which matches the lookup order above.
                                                                                                                                    return new FormBinding4(
                                                                                                                                        (ConstraintLayout) view, 
                                                                                                                                        content, 
                                                                                                                                        input1, 
                                                                                                                                        inputLayout1, 
                                                                                                                                        label1, 
                                                                                                                                        section2, 
                                                                                                                                        dropdown1, 
                                                                                                                                        dropdownLayout1, 
                                                                                                                                        label2, 
                                                                                                                                        dropdown2, 
                                                                                                                                        dropdownLayout2, 
                                                                                                                                        label3, 
                                                                                                                                        scroll, 
                                                                                                                                        section3, 
                                                                                                                                        label4, 
                                                                                                                                        label5, 
                                                                                                                                        row, 
                                                                                                                                        inputLayout3, 
                                                                                                                                        label6, 
                                                                                                                                        input2, 
                                                                                                                                        inputLayout4, 
                                                                                                                                        label7, 
                                                                                                                                        frame, 
                                                                                                                                        input3, 
                                                                                                                                        inputLayout5, 
                                                                                                                                        label8, 
                                                                                                                                        button1, 
                                                                                                                                        dropdown3, 
                                                                                                                                        dropdownLayout3, 
                                                                                                                                        label9, 
                                                                                                                                        button2, 
                                                                                                                                        button3
                                                                                                                                    );
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the numeric ID left
        // in id into its package:type/name form for the message.
        String resourceName = view.getResources().getResourceName(id);
        // Throwing instead of returning null means callers of bind and inflate never receive a
        // partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static FormBinding4 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets LayoutInflater create layout parameters from
        // parent while still returning the layout's own root rather than parent, which is the view
        // bind needs.
        View root = inflater.inflate(StringIds.formLayout, parent, false);
        // When attachToParent is true parent is dereferenced, so a null parent works only with
        // attachToParent false.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind searches only from root, so whether root was just attached does not change which
        // views are found.
        return bind(root);
    }
}
