/*
 * Binds the input_form layout: a ConstraintLayout root with a TextInputEditText, its
 * TextInputLayout, a Button and a title TextView. inflate builds the tree from R.layout.input_form
 * and passes the root to bind, which finds the four views in order and throws a
 * NullPointerException naming the first absent id before building the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.almedor.resident.R;

public final class InputFormBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;

   @NonNull
   public final TextInputEditText inputEditText;

   @NonNull
   public final TextInputLayout inputLayout;

   @NonNull
   public final Button actionButton;

   @NonNull
   public final TextView titleText;

   /**
    * inputEditText and inputLayout are found independently from the root, so bind does not check
    * that the edit text sits inside the layout.
    */
   private InputFormBinding(@NonNull ConstraintLayout rootView, @NonNull TextInputEditText inputEditText, @NonNull TextInputLayout inputLayout, @NonNull Button actionButton, @NonNull TextView titleText) {
      this.rootView = rootView;
      this.inputEditText = inputEditText;
      this.inputLayout = inputLayout;
      this.actionButton = actionButton;
      this.titleText = titleText;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static InputFormBinding bind(@NonNull View rootView) {
      // id tracks the lookup in progress; if actionButton is absent, id is R.id.actionButton when
      // the nested ifs fall through, and that name goes into the message.
      int id = R.id.inputEditText;
      TextInputEditText inputEditText = ViewBindings.findChildViewById(rootView, id);
      if (inputEditText != null) {
         id = R.id.inputLayout;
         TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
         if (inputLayout != null) {
            id = R.id.actionButton;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton != null) {
               id = R.id.titleText;
               TextView titleText = ViewBindings.findChildViewById(rootView, id);
               if (titleText != null) {
                  // The root is cast to ConstraintLayout only after all four children are found,
                  // so a wrong root type throws ClassCastException here.
                  return new InputFormBinding((ConstraintLayout)rootView, inputEditText, inputLayout, actionButton, titleText);
               }
            }
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static InputFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.input_form, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }
}
