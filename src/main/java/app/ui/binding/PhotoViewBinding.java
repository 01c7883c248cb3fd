/*
 * Binds a ConstraintLayout-rooted layout holding a PhotoView, a text label and five ImageViews,
 * and keeps the root itself in containerLayout. inflate creates the tree and hands its root to
 * bind, which looks each child up by id in order. If all are present bind returns a binding, and
 * at the first absent one it raises a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.chrisbanes.photoview.PhotoView;

import app.resources2.IdRes;
import app.resources2.StringIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PhotoViewBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final ImageView imageA;

  public final ImageView imageB;

  public final PhotoView photoView;

  public final ImageView imageC;

  public final TextView textLabel;

  public final ImageView imageD;

  /**
   * Holds the same object as root, set from the cast in bind, so getRoot and this field are
   * interchangeable.
   */
  public final ConstraintLayout containerLayout;

  public final ImageView imageE;

  private PhotoViewBinding(ConstraintLayout rootView, ImageView imageA,
      ImageView imageB, PhotoView photoView, ImageView imageC,
      TextView textLabel, ImageView imageD,
      ConstraintLayout containerLayout, ImageView imageE) {
    this.root = rootView;
    this.imageA = imageA;
    this.imageB = imageB;
    this.photoView = photoView;
    this.imageC = imageC;
    this.textLabel = textLabel;
    this.imageD = imageD;
    this.containerLayout = containerLayout;
    this.imageE = imageE;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static PhotoViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since addView is called on it directly.
   * inflate itself always gets false, so it returns the layout root rather than parent.
   */
  public static PhotoViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(StringIds.z, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PhotoViewBinding bind(View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = IdRes.K0;
      ImageView imageA = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageA == null) {
        break missingId;
      }

      id = IdRes.I3;
      ImageView imageB = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageB == null) {
        break missingId;
      }

      id = IdRes.L5;
      PhotoView photoView = (PhotoView) ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = IdRes.s7;
      ImageView imageC = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageC == null) {
        break missingId;
      }

      id = IdRes.L7;
      TextView textLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textLabel == null) {
        break missingId;
      }

      id = IdRes.n9;
      ImageView imageD = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageD == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by lookup, because findChildViewById searches only
      // below rootView and so never matches the root. No null check is needed and id is left
      // unchanged, so a later miss still reports its own id.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = IdRes.ec;
      ImageView imageE = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageE == null) {
        break missingId;
      }

      return new PhotoViewBinding((ConstraintLayout) rootView, imageA, imageB, photoView, imageC,
          textLabel, imageD, containerLayout, imageE);
    }
    // Example: if imageD is absent, id is IdRes.n9 here, and the message carries that resource's
    // name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
