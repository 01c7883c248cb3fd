/*
 * Binds the label layout, whose root is itself a TextView, so no child lookups are needed. inflate
 * builds the view and bind wraps the root directly. getRoot and the label field return the same
 * view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import resources.Layouts;

public final class LabelBinding implements ViewBinding {
    public final TextView label;
    private final TextView root;

    private LabelBinding(TextView root, TextView label) {
        this.root = root;
        this.label = label;
    }

    @Override // androidx.viewbinding.ViewBinding
    public TextView getRoot() {
        return this.root;
    }

    public static LabelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LabelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(Layouts.label, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LabelBinding bind(View rootView) {
        // A null rootView would pass the cast below and give a binding with null fields, so it is
        // rejected here. A root of another view type fails the cast with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        TextView textView = (TextView) rootView;
        // The same object is passed twice because the root and the label are one TextView.
        return new LabelBinding(textView, textView);
    }
}
