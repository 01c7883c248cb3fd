/*
 * Binds a LinearLayout screen built from three included sub-layouts: one wrapped by
 * SingleViewBinding and two wrapped by SwitchItemBinding. For each one, bind finds the included
 * root under this root by id and passes it to that class's own bind, so the nested bindings are
 * built as the lookups proceed. A missing include stops the chain and throws with that include's
 * id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.IdRes;
import app.resources2.StringIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SingleViewBinding includedToolbar;

  @NonNull
  public final SwitchItemBinding firstItem;

  @NonNull
  public final SwitchItemBinding secondItem;

  private ContainerBinding(@NonNull LinearLayout rootView,
      @NonNull SingleViewBinding includedToolbar, @NonNull SwitchItemBinding firstItem,
      @NonNull SwitchItemBinding secondItem) {
    this.rootView = rootView;
    this.includedToolbar = includedToolbar;
    this.firstItem = firstItem;
    this.secondItem = secondItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(StringIds.container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdRes.includedToolbar;
      View includedToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includedToolbar == null) {
        break missingId;
      }
      // The nested bind runs before the next lookup. Any exception it raises propagates from here,
      // and the later includes are never checked.
      SingleViewBinding binding_includedToolbar = SingleViewBinding.bind(includedToolbar);

      id = IdRes.firstSwitchItem;
      View firstItem = ViewBindings.findChildViewById(rootView, id);
      if (firstItem == null) {
        break missingId;
      }
      // Both switch items use the same binding class. They are told apart only by the ids
      // firstSwitchItem and secondSwitchItem.
      SwitchItemBinding binding_firstItem = SwitchItemBinding.bind(firstItem);

      id = IdRes.secondSwitchItem;
      View secondItem = ViewBindings.findChildViewById(rootView, id);
      if (secondItem == null) {
        break missingId;
      }
      SwitchItemBinding binding_secondItem = SwitchItemBinding.bind(secondItem);

      return new ContainerBinding((LinearLayout) rootView, binding_includedToolbar,
          binding_firstItem, binding_secondItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
