/*
 * Inflates or wraps the carousel screen layout and keeps a final, typed reference to each of its
 * nineteen required child views, plus the root. Both inflate overloads end in bind, which finds
 * the children one at a time in a fixed order. The first child that is absent stops the lookup
 * with an exception naming its resource, so a returned binding never holds a partial set.
 * References are fixed at construction, so a binding stays tied to the one view tree it was built
 * from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Carousel;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;

import com.almedor.resident.view.custom.BrandedButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

public final class CarouselScreenBinding implements ViewBinding {
  /**
   * This is the view passed to bind, stored after the cast; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout panel;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final EditText searchField;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final LinearLayout infoPanel;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final Carousel carousel;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ImageView image3;

  @NonNull
  public final ImageView image4;

  @NonNull
  public final ImageView image5;

  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final LinearLayout footerPanel;

  @NonNull
  public final Button footerButton;

  @NonNull
  public final BrandedButton brandedButton;

  /**
   * The constructor is private, so instances come only from bind, which has already confirmed that
   * every argument was found.
   */
  private CarouselScreenBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final Button primaryButton, @NonNull final ImageButton backButton,
      @NonNull final LinearLayout panel, @NonNull final TextView title,
      @NonNull final Button secondaryButton, @NonNull final EditText searchField,
      @NonNull final ImageButton closeButton, @NonNull final LinearLayout infoPanel,
      @NonNull final FrameLayout container, @NonNull final Carousel carousel,
      @NonNull final ImageView image1, @NonNull final ImageView image2,
      @NonNull final ImageView image3, @NonNull final ImageView image4,
      @NonNull final ImageView image5, @NonNull final MotionLayout motionLayout,
      @NonNull final LinearLayout footerPanel, @NonNull final Button footerButton,
      @NonNull final BrandedButton brandedButton) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.backButton = backButton;
    this.panel = panel;
    this.title = title;
    this.secondaryButton = secondaryButton;
    this.searchField = searchField;
    this.closeButton = closeButton;
    this.infoPanel = infoPanel;
    this.container = container;
    this.carousel = carousel;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.image4 = image4;
    this.image5 = image5;
    this.motionLayout = motionLayout;
    this.footerPanel = footerPanel;
    this.footerButton = footerButton;
    this.brandedButton = brandedButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarouselScreenBinding inflate(@NonNull final LayoutInflater inflater) {
    // With no parent, the inflater does not turn the root's own layout attributes into layout
    // params, and the view is left detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarouselScreenBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params suited to parent without
    // attaching the view. Attachment, if asked for, is done by addView below, so bind always
    // receives the inflated root rather than the parent.
    final View root = inflater.inflate(StringIds.carousel_screen, parent, false);
    // If attachToParent is true and parent is null, addView fails with a NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarouselScreenBinding bind(@NonNull final View rootView) {
    // id is declared outside the labeled block so the error path after it can read whichever id
    // was tried last.
    int id;
    // Lookups run in field order, and the first failure breaks out with id naming that view, so
    // only the first missing view is reported. For example, if panel is absent, primaryButton and
    // backButton are found first, and id is IdRes.panel when the break fires.
    missingId: {
      id = IdRes.primary_button;
      final Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = IdRes.back_button;
      final ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = IdRes.panel;
      final LinearLayout panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = IdRes.title;
      final TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = IdRes.secondary_button;
      final Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = IdRes.search_field;
      final EditText searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = IdRes.close_button;
      final ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = IdRes.info_panel;
      final LinearLayout infoPanel = ViewBindings.findChildViewById(rootView, id);
      if (infoPanel == null) {
        break missingId;
      }

      id = IdRes.container;
      final FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = IdRes.carousel;
      final Carousel carousel = ViewBindings.findChildViewById(rootView, id);
      if (carousel == null) {
        break missingId;
      }

      // The image ids come from both ResourceIds and IdRes. findChildViewById only sees the
      // integer value, so either holder works provided the value matches the layout.
      id = ResourceIds.image_1;
      final ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = ResourceIds.image_2;
      final ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = IdRes.image_3;
      final ImageView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = ResourceIds.image_4;
      final ImageView image4 = ViewBindings.findChildViewById(rootView, id);
      if (image4 == null) {
        break missingId;
      }

      id = ResourceIds.image_5;
      final ImageView image5 = ViewBindings.findChildViewById(rootView, id);
      if (image5 == null) {
        break missingId;
      }

      id = IdRes.motion_layout;
      final MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
      if (motionLayout == null) {
        break missingId;
      }

      id = IdRes.footer_panel;
      final LinearLayout footerPanel = ViewBindings.findChildViewById(rootView, id);
      if (footerPanel == null) {
        break missingId;
      }

      id = IdRes.footer_button;
      final Button footerButton = ViewBindings.findChildViewById(rootView, id);
      if (footerButton == null) {
        break missingId;
      }

      id = IdRes.branded_button;
      final BrandedButton brandedButton = ViewBindings.findChildViewById(rootView, id);
      if (brandedButton == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every child is found, so a root of another
      // type shows up as a ClassCastException rather than as the missing-view error.
      return new CarouselScreenBinding((ConstraintLayout) rootView, primaryButton, backButton, panel, title, secondaryButton, searchField, closeButton, infoPanel, container, carousel, image1, image2, image3, image4, image5, motionLayout, footerPanel, footerButton, brandedButton);
    }
    // getResourceName turns the failing id into its full resource name for the message. An id
    // unknown to these resources raises Resources.NotFoundException here instead.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
