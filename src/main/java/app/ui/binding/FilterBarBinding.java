/*
 * Binds a filter bar laid out in a ConstraintLayout: a search text with a clear button, a
 * separator view, two chips, a chip group and a count text. Both inflate overloads go through
 * bind. bind checks the seven children in declaration order and throws naming the first id that is
 * missing. The root is cast only once all seven are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import app.resources2.IdRes;
import app.resources2.StringIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FilterBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView searchText;

  @NonNull
  public final ImageButton clearButton;

  @NonNull
  public final View separator;

  @NonNull
  public final Chip firstChip;

  @NonNull
  public final Chip secondChip;

  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final TextView countText;

  private FilterBarBinding(@NonNull ConstraintLayout rootView, @NonNull TextView searchText,
      @NonNull ImageButton clearButton, @NonNull View separator, @NonNull Chip firstChip,
      @NonNull Chip secondChip, @NonNull ChipGroup chipGroup, @NonNull TextView countText) {
    this.rootView = rootView;
    this.searchText = searchText;
    this.clearButton = clearButton;
    this.separator = separator;
    this.firstChip = firstChip;
    this.secondChip = secondChip;
    this.chipGroup = chipGroup;
    this.countText = countText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the parent only supplies layout params to inflate. Attaching is
    // left to addView, so with attachToParent true the parent must not be null.
    View root = inflater.inflate(StringIds.filterBar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdRes.searchText;
      TextView searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      id = IdRes.clearButton;
      ImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      // The separator is found under the shared divider id, the same id LabelBinding2 uses for its
      // dividerView, so the field name and the id name differ.
      id = IdRes.divider;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = IdRes.firstChip;
      // Each chip is fetched from the root by its own id, not from chipGroup. The binding
      // therefore holds both chips whether or not they are children of that group.
      Chip firstChip = ViewBindings.findChildViewById(rootView, id);
      if (firstChip == null) {
        break missingId;
      }

      id = IdRes.secondChip;
      Chip secondChip = ViewBindings.findChildViewById(rootView, id);
      if (secondChip == null) {
        break missingId;
      }

      id = IdRes.chipGroup;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      // The count text is found under captionText, an id shared with AvatarCardBinding and
      // ListActionsBinding, so renaming that id affects all three.
      id = IdRes.captionText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      return new FilterBarBinding((ConstraintLayout) rootView, searchText, clearButton, separator,
          firstChip, secondChip, chipGroup, countText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
