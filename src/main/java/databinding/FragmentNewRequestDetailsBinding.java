/*
 * Collects the twenty-one child views of the fragment_new_request_details layout, which has a
 * LinearLayout root, into final fields. The static inflate methods create that layout and call
 * bind, and bind is the only route to the private constructor, so an instance exists only when
 * every listed id was found. Lookups run in declaration order, and the first failure ends binding
 * with a NullPointerException that carries that id's resource name. Because every one of these
 * views is required, a layout that leaves out the subcategory or scheduling rows cannot be bound
 * by this class.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for the new-request details form: title, description and attachments fields, the attachment list and its buttons;
 * for a maintenance request also its subcategory and scheduling rows (NewMaintenanceRequestDetailsFragment).
 */
public final class FragmentNewRequestDetailsBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headerLabel;

  @NonNull
  public final TextView startLabel;

  @NonNull
  public final TextInputLayout requestTitleLayout;

  @NonNull
  public final TextInputEditText requestTitle;

  @NonNull
  public final TextInputLayout requestDescriptionLayout;

  @NonNull
  public final TextInputEditText requestDescription;

  @NonNull
  public final TextInputLayout requestAttachmentsLayout;

  @NonNull
  public final TextInputEditText requestAttachments;

  /**
   * Only located here: no adapter or layout manager is set on it, so the caller must attach both
   * before the list shows anything.
   */
  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final Button saveButton;

  /**
   * rowLayout and secondRowLayout are referenced as LinearLayout, so the layout must use that
   * class or a subclass for both ids.
   */
  @NonNull
  public final LinearLayout rowLayout;

  @NonNull
  public final LinearLayout secondRowLayout;

  /**
   * The subcategory and scheduling fields and their wrapping layouts are bound like every other
   * view, so their absence fails bind rather than leaving these fields null.
   */
  @NonNull
  public final TextInputLayout requestSubcategoryTextLayout;

  @NonNull
  public final TextInputEditText requestSubcategory;

  @NonNull
  public final TextInputLayout requestSchedulingTextLayout;

  @NonNull
  public final TextInputEditText requestScheduling;

  @NonNull
  public final TextView requestScheduleAvailability;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView startHint;

  /**
   * Parameter order matches the single call at the end of bind; swapping two TextInputLayout or
   * TextView arguments there would still compile but would bind the wrong views.
   */
  private FragmentNewRequestDetailsBinding(@NonNull LinearLayout rootView, @NonNull TextView headerLabel, @NonNull TextView startLabel, @NonNull TextInputLayout requestTitleLayout, @NonNull TextInputEditText requestTitle, @NonNull TextInputLayout requestDescriptionLayout, @NonNull TextInputEditText requestDescription, @NonNull TextInputLayout requestAttachmentsLayout, @NonNull TextInputEditText requestAttachments, @NonNull RecyclerView itemList, @NonNull Button actionButton, @NonNull Button saveButton, @NonNull LinearLayout rowLayout, @NonNull LinearLayout secondRowLayout, @NonNull TextInputLayout requestSubcategoryTextLayout, @NonNull TextInputEditText requestSubcategory, @NonNull TextInputLayout requestSchedulingTextLayout, @NonNull TextInputEditText requestScheduling, @NonNull TextView requestScheduleAvailability, @NonNull TextView labelOne, @NonNull TextView labelTwo, @NonNull TextView startHint) {
    this.rootView = rootView;
    this.headerLabel = headerLabel;
    this.startLabel = startLabel;
    this.requestTitleLayout = requestTitleLayout;
    this.requestTitle = requestTitle;
    this.requestDescriptionLayout = requestDescriptionLayout;
    this.requestDescription = requestDescription;
    this.requestAttachmentsLayout = requestAttachmentsLayout;
    this.requestAttachments = requestAttachments;
    this.itemList = itemList;
    this.actionButton = actionButton;
    this.saveButton = saveButton;
    this.rowLayout = rowLayout;
    this.secondRowLayout = secondRowLayout;
    this.requestSubcategoryTextLayout = requestSubcategoryTextLayout;
    this.requestSubcategory = requestSubcategory;
    this.requestSchedulingTextLayout = requestSchedulingTextLayout;
    this.requestScheduling = requestScheduling;
    this.requestScheduleAvailability = requestScheduleAvailability;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.startHint = startHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewRequestDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is created without a parent and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewRequestDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_new_request_details, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException after
    // inflation has already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewRequestDetailsBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    // Each step first records the id and then searches; that record is what lets the code after
    // the block name the missing view.
    missingId: {
      id = R.id.headerLabel;
      TextView headerLabel = ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      id = R.id.startLabel;
      TextView startLabel = ViewBindings.findChildViewById(rootView, id);
      if (startLabel == null) {
        break missingId;
      }

      id = R.id.requestTitleLayout;
      TextInputLayout requestTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (requestTitleLayout == null) {
        break missingId;
      }

      id = R.id.requestTitle;
      TextInputEditText requestTitle = ViewBindings.findChildViewById(rootView, id);
      if (requestTitle == null) {
        break missingId;
      }

      id = R.id.requestDescriptionLayout;
      TextInputLayout requestDescriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (requestDescriptionLayout == null) {
        break missingId;
      }

      id = R.id.requestDescription;
      TextInputEditText requestDescription = ViewBindings.findChildViewById(rootView, id);
      if (requestDescription == null) {
        break missingId;
      }

      id = R.id.requestAttachmentsLayout;
      TextInputLayout requestAttachmentsLayout = ViewBindings.findChildViewById(rootView, id);
      if (requestAttachmentsLayout == null) {
        break missingId;
      }

      id = R.id.requestAttachments;
      TextInputEditText requestAttachments = ViewBindings.findChildViewById(rootView, id);
      if (requestAttachments == null) {
        break missingId;
      }

      id = R.id.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // Ids are resolved only beneath this root, so the same id name used in another layout does
      // not affect this lookup.
      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.rowLayout;
      LinearLayout rowLayout = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout == null) {
        break missingId;
      }

      id = R.id.secondRowLayout;
      LinearLayout secondRowLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondRowLayout == null) {
        break missingId;
      }

      id = R.id.requestSubcategoryTextLayout;
      TextInputLayout requestSubcategoryTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (requestSubcategoryTextLayout == null) {
        break missingId;
      }

      id = R.id.requestSubcategory;
      TextInputEditText requestSubcategory = ViewBindings.findChildViewById(rootView, id);
      if (requestSubcategory == null) {
        break missingId;
      }

      id = R.id.requestSchedulingTextLayout;
      TextInputLayout requestSchedulingTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (requestSchedulingTextLayout == null) {
        break missingId;
      }

      id = R.id.requestScheduling;
      TextInputEditText requestScheduling = ViewBindings.findChildViewById(rootView, id);
      if (requestScheduling == null) {
        break missingId;
      }

      // A missing requestScheduleAvailability stops binding here, and the three views after it are
      // never searched.
      id = R.id.requestScheduleAvailability;
      TextView requestScheduleAvailability = ViewBindings.findChildViewById(rootView, id);
      if (requestScheduleAvailability == null) {
        break missingId;
      }

      id = R.id.labelOne;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.labelTwo;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.startHint;
      TextView startHint = ViewBindings.findChildViewById(rootView, id);
      if (startHint == null) {
        break missingId;
      }

      // All twenty-one locals are non-null here; they go to the constructor in its declared
      // parameter order.
      return new FragmentNewRequestDetailsBinding((LinearLayout) rootView, headerLabel, startLabel, requestTitleLayout, requestTitle, requestDescriptionLayout, requestDescription, requestAttachmentsLayout, requestAttachments, itemList, actionButton, saveButton, rowLayout, secondRowLayout, requestSubcategoryTextLayout, requestSubcategory, requestSchedulingTextLayout, requestScheduling, requestScheduleAvailability, labelOne, labelTwo, startHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus the resource name, for example the full name of
    // requestTitle when only that field is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
