/*
 * Gives typed access to the resolve-violation form, bundling seven child views of
 * R.layout.fragment_resolve_violation under one object. inflate builds the tree and hands it to
 * bind, which finds every view by id in a fixed order. When all are present, bind passes them to
 * the private constructor; otherwise it throws, naming the first id that was missing. Callers then
 * reach each view through its public final field, and the root through getRoot.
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
import com.google.android.material.textfield.TextInputLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for the resolve-violation form: the description, the photos with their error line, and the add-photo and submit buttons.
 */
public final class FragmentResolveViolationBinding implements ViewBinding {
  /**
   * Root returned by getRoot; kept private so callers add it to the screen through getRoot rather
   * than replacing it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View descriptionField;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextInputLayout violationPhotosLayout;

  @NonNull
  public final View photosPlaceholder;

  @NonNull
  public final RecyclerView photoList;

  @NonNull
  public final Button addPhotoButton;

  @NonNull
  public final Button submitButton;

  private FragmentResolveViolationBinding(@NonNull LinearLayout rootView, @NonNull View descriptionField, @NonNull TextView descriptionText, @NonNull TextInputLayout violationPhotosLayout, @NonNull View photosPlaceholder, @NonNull RecyclerView photoList, @NonNull Button addPhotoButton, @NonNull Button submitButton) {
    this.rootView = rootView;
    this.descriptionField = descriptionField;
    this.descriptionText = descriptionText;
    this.violationPhotosLayout = violationPhotosLayout;
    this.photosPlaceholder = photosPlaceholder;
    this.photoList = photoList;
    this.addPhotoButton = addPhotoButton;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResolveViolationBinding inflate(@NonNull LayoutInflater inflater) {
    // One-argument form for callers with no container: passes a null parent and false, so nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResolveViolationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so bind always receives the layout's own root rather than the
    // parent; attaching follows only when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_resolve_violation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResolveViolationBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    // Lookups run in declaration order and stop at the first miss; if photosPlaceholder is absent,
    // id stays R.id.photosPlaceholder and the photoList, addPhotoButton and submitButton lookups
    // never run.
    missingId: {
      id = R.id.descriptionField;
      // findChildViewById searches inside rootView, not rootView itself; a view found with the
      // right id but of a class other than the variable's type fails with a ClassCastException at
      // the assignment instead of the missing-view exception.
      View descriptionField = ViewBindings.findChildViewById(rootView, id);
      if (descriptionField == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.violationPhotosLayout;
      TextInputLayout violationPhotosLayout = ViewBindings.findChildViewById(rootView, id);
      if (violationPhotosLayout == null) {
        break missingId;
      }

      id = R.id.photosPlaceholder;
      View photosPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (photosPlaceholder == null) {
        break missingId;
      }

      id = R.id.photoList;
      RecyclerView photoList = ViewBindings.findChildViewById(rootView, id);
      if (photoList == null) {
        break missingId;
      }

      id = R.id.addPhotoButton;
      Button addPhotoButton = ViewBindings.findChildViewById(rootView, id);
      if (addPhotoButton == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null; the cast requires the layout's root
      // to be a LinearLayout.
      return new FragmentResolveViolationBinding((LinearLayout) rootView, descriptionField, descriptionText, violationPhotosLayout, photosPlaceholder, photoList, addPhotoButton, submitButton);
    }
    // Runs only after a break, so id always names a view that was looked up and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
