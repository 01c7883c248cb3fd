/*
 * Binds the request_updates layout, under a LinearLayout root, to eleven child views: two text
 * views, a recycler list, an edit field, two image buttons, two plain buttons and three views held
 * only as View. bind checks them one by one, in the same order as the constructor's parameters,
 * and builds the binding only when all eleven are present. The public fields are final, so the
 * references stay fixed for the life of the binding, while the views' own state can still change.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for the request-updates screen: the attachments row (progressBar: shown while the update has files, with its
 * list, view-attachments link and remove button), the closed footer (emptyView: headerView and the new-request button)
 * and the comment box (cancelSpinner: the update field with its attach and send buttons).
 */
public final class RequestUpdatesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headerView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView addMoreView;

  /**
   * Typed as plain View, so this reference offers no progress-bar methods whatever widget the
   * layout declares. The same holds for emptyView and cancelSpinner.
   */
  @NonNull
  public final View progressBar;

  @NonNull
  public final View emptyView;

  @NonNull
  public final EditText input;

  @NonNull
  public final ImageButton sourceView;

  @NonNull
  public final ImageButton sendView;

  @NonNull
  public final View cancelSpinner;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button newRequestButton;

  /**
   * Receives the views in the same order bind looks them up. Swapping two arguments of the same
   * type, such as the two ImageButtons or the two Buttons, would compile but wire the wrong views.
   */
  private RequestUpdatesBinding(@NonNull LinearLayout rootView, @NonNull TextView headerView, @NonNull RecyclerView list, @NonNull TextView addMoreView, @NonNull View progressBar, @NonNull View emptyView, @NonNull EditText input, @NonNull ImageButton sourceView, @NonNull ImageButton sendView, @NonNull View cancelSpinner, @NonNull Button cancelButton, @NonNull Button newRequestButton) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.list = list;
    this.addMoreView = addMoreView;
    this.progressBar = progressBar;
    this.emptyView = emptyView;
    this.input = input;
    this.sourceView = sourceView;
    this.sendView = sendView;
    this.cancelSpinner = cancelSpinner;
    this.cancelButton = cancelButton;
    this.newRequestButton = newRequestButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestUpdatesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequestUpdatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches the root. Attaching happens below, only when asked, and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.request_updates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestUpdatesBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    // The id variable is reassigned before each of the eleven lookups. When the block is left by
    // break it holds the id whose view was not found, and the code after the block reports that
    // one.
    missingId: {
      id = R.id.headerView;
      TextView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.addMoreView;
      TextView addMoreView = ViewBindings.findChildViewById(rootView, id);
      if (addMoreView == null) {
        break missingId;
      }

      // The lookup is generic, so the local's declared type fixes the cast. A View local accepts
      // any widget with this id, while a typed local such as EditText throws ClassCastException if
      // the layout holds another widget under that id.
      id = R.id.progressBar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.sourceView;
      ImageButton sourceView = ViewBindings.findChildViewById(rootView, id);
      if (sourceView == null) {
        break missingId;
      }

      id = R.id.sendView;
      ImageButton sendView = ViewBindings.findChildViewById(rootView, id);
      if (sendView == null) {
        break missingId;
      }

      id = R.id.cancelSpinner;
      View cancelSpinner = ViewBindings.findChildViewById(rootView, id);
      if (cancelSpinner == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.newRequestButton;
      Button newRequestButton = ViewBindings.findChildViewById(rootView, id);
      if (newRequestButton == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, which leaves the root cast to LinearLayout as
      // the last check.
      return new RequestUpdatesBinding((LinearLayout) rootView, headerView, list, addMoreView, progressBar, emptyView, input, sourceView, sendView, cancelSpinner, cancelButton, newRequestButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
