/*
 * Binds a ConstraintLayout screen that combines a RecyclerView, a LinearLayout list, message,
 * header and footer texts, and four buttons. inflate inflates the layout and hands the root to
 * bind. bind checks nine children by id in a fixed order: positive, negative, recycler, list,
 * message, primary, secondary, header, footer. The first id without a view stops the search and is
 * reported in a NullPointerException, so a returned binding has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import app.resources2.IdRes;
import app.resources2.LayoutRes;

public final class RecyclerButtonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout list;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final Button primaryAction;

  @NonNull
  public final Button secondaryAction;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView footerText;

  private RecyclerButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button positiveButton, @NonNull Button negativeButton,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayout list,
      @NonNull TextView messageText, @NonNull Button primaryAction,
      @NonNull Button secondaryAction, @NonNull TextView headerText, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.positiveButton = positiveButton;
    this.negativeButton = negativeButton;
    this.recyclerView = recyclerView;
    this.list = list;
    this.messageText = messageText;
    this.primaryAction = primaryAction;
    this.secondaryAction = secondaryAction;
    this.headerText = headerText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root; it is added with addView only when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(LayoutRes.recycler_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerButtonsBinding bind(@NonNull View rootView) {
    // Tracks the id currently being searched; on any break, that id is turned into a resource name
    // for the error. For example, if the recycler and list exist but the message text does not, id
    // is IdRes.message_text.
    int id;
    missingId: {
      id = IdRes.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = IdRes.negative_button;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = IdRes.buttons_recycler;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = IdRes.button_list;
      LinearLayout list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = IdRes.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = IdRes.primary_action;
      Button primaryAction = ViewBindings.findChildViewById(rootView, id);
      if (primaryAction == null) {
        break missingId;
      }

      // secondaryAction is the view with id action_button, not an id named after the field, so a
      // change to that layout id must be mirrored here.
      id = IdRes.action_button;
      Button secondaryAction = ViewBindings.findChildViewById(rootView, id);
      if (secondaryAction == null) {
        break missingId;
      }

      id = IdRes.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = IdRes.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Reached only after all nine lookups returned views; the root must be a ConstraintLayout
      // for the cast.
      return new RecyclerButtonsBinding((ConstraintLayout) rootView, positiveButton, negativeButton,
          recyclerView, list, messageText, primaryAction, secondaryAction, headerText, footerText);
    }
    // Resolves the numeric id to its resource name so the message names the layout id rather than
    // a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
