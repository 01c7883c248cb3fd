/*
 * Binds the options sheet in two stages: bind first finds the five option rows under the root,
 * then hands each row to ItemImageBinding.bind and keeps the resulting nested bindings. inflate
 * builds the layout without a parent and goes through the same bind, so both entry points share
 * one validation path. Callers reach a row's parts through its nested binding and the sheet's top
 * view through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for the file-source sheet: five option rows, each an icon and a label.
 */
public final class BottomSheetOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a View, so the row's own children are reached through it.
   */
  @NonNull
  public final ItemImageBinding firstOption;

  @NonNull
  public final ItemImageBinding secondOption;

  @NonNull
  public final ItemImageBinding thirdOption;

  @NonNull
  public final ItemImageBinding fourthOption;

  @NonNull
  public final ItemImageBinding fifthOption;

  private BottomSheetOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull ItemImageBinding firstOption, @NonNull ItemImageBinding secondOption,
      @NonNull ItemImageBinding thirdOption, @NonNull ItemImageBinding fourthOption,
      @NonNull ItemImageBinding fifthOption) {
    this.rootView = rootView;
    this.firstOption = firstOption;
    this.secondOption = secondOption;
    this.thirdOption = thirdOption;
    this.fourthOption = fourthOption;
    this.fifthOption = fifthOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent nothing is attached, and the view passed to bind is the sheet's own top
    // view.
    return bind(inflater.inflate(R.layout.bottom_sheet_options, null, false));
  }

  @NonNull
  public static BottomSheetOptionsBinding bind(@NonNull View rootView) {
    int id;
    // The first missing ID stops the lookup and is named in the NullPointerException below.
    missingId: {
      id = R.id.first_option;
      View firstOption = ViewBindings.findChildViewById(rootView, id);
      if (firstOption == null) {
        break missingId;
      }

      id = R.id.second_option;
      View secondOption = ViewBindings.findChildViewById(rootView, id);
      if (secondOption == null) {
        break missingId;
      }

      id = R.id.third_option;
      View thirdOption = ViewBindings.findChildViewById(rootView, id);
      if (thirdOption == null) {
        break missingId;
      }

      id = R.id.fourth_option;
      View fourthOption = ViewBindings.findChildViewById(rootView, id);
      if (fourthOption == null) {
        break missingId;
      }

      id = R.id.fifth_option;
      View fifthOption = ViewBindings.findChildViewById(rootView, id);
      if (fifthOption == null) {
        break missingId;
      }

      // The nested binds run only after all five rows are found, first to fifth, so a missing row
      // is reported before anything inside a row is examined; the LinearLayout cast also comes
      // after every lookup.
      return new BottomSheetOptionsBinding((LinearLayout) rootView,
          ItemImageBinding.bind(firstOption), ItemImageBinding.bind(secondOption),
          ItemImageBinding.bind(thirdOption), ItemImageBinding.bind(fourthOption),
          ItemImageBinding.bind(fifthOption));
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
