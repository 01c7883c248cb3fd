/*
 * Binds a detail layout made of title and subtitle texts, an optional Lottie animation, two
 * buttons, a divider, body text and a footer. The one-argument inflate builds it without attaching
 * it. The three-argument inflate inflates into an optional parent and then calls bind. bind
 * requires every view except the animation and throws naming the first required id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

import app.resources2.IdRes;
import app.resources2.StringIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DetailBinding implements ViewBinding {
  /**
   * The root is kept as a plain View. Unlike the other bindings here, bind never casts it to a
   * layout type, so any root type is accepted.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Null when the layout has no animation view, so callers must check it before use.
   */
  @Nullable
  public final LottieAnimationView animationView;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final View footer;

  private DetailBinding(@NonNull View rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @Nullable LottieAnimationView animationView,
      @NonNull Button primaryButton, @NonNull View divider, @NonNull TextView bodyText,
      @NonNull Button secondaryButton, @NonNull View footer) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.animationView = animationView;
    this.primaryButton = primaryButton;
    this.divider = divider;
    this.bodyText = bodyText;
    this.secondaryButton = secondaryButton;
    this.footer = footer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(StringIds.detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdRes.detailTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdRes.detailSubtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // optional view, may be null
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, IdRes.detailAnimation);

      // The optional lookup above did not change id, so id holds the subtitle id until this line.
      // From here on, each required view sets id before its lookup.
      id = IdRes.detailPrimaryButton;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = IdRes.detailDivider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = IdRes.detailBody;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = IdRes.detailSecondaryButton;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = IdRes.detailFooter;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // rootView goes in without a cast, so this bind never fails with a ClassCastException; only
      // a missing required id makes it throw.
      return new DetailBinding(rootView, titleText, subtitleText, animationView,
          primaryButton, divider, bodyText, secondaryButton, footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
