/*
 * Binds a ConstraintLayout-rooted layout holding a back ImageButton and a PhotoAnnotationView.
 * inflate produces the view tree and forwards its root to bind, which looks up both views. bind
 * returns the binding only if both exist and otherwise throws a NullPointerException naming the
 * first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.almedor.photoAnnotation.PhotoAnnotationView;

import app.resources2.IdRes;
import app.resources2.StringIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PhotoAnnotationBinding implements ViewBinding {
  private final ConstraintLayout root;

  public final ImageButton backButton;

  public final PhotoAnnotationView photoAnnotationView;

  private PhotoAnnotationBinding(ConstraintLayout rootView,
      ImageButton backButton,
      PhotoAnnotationView photoAnnotationView) {
    this.root = rootView;
    this.backButton = backButton;
    this.photoAnnotationView = photoAnnotationView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Builds a detached tree with no parent, so the flag is false and addView is never reached.
   */
  public static PhotoAnnotationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PhotoAnnotationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(StringIds.A, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PhotoAnnotationBinding bind(View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // The same IdRes.K0 lookup starts PhotoViewBinding.bind, where it is cast to ImageView.
      // Here, a view under it that is not an ImageButton fails the cast with ClassCastException.
      id = IdRes.K0;
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = IdRes.Y8;
      PhotoAnnotationView photoAnnotationView = (PhotoAnnotationView) ViewBindings.findChildViewById(rootView, id);
      if (photoAnnotationView == null) {
        break missingId;
      }

      return new PhotoAnnotationBinding((ConstraintLayout) rootView, backButton,
          photoAnnotationView);
    }
    // id still holds the id whose lookup came back null, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
