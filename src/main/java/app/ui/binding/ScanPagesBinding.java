/*
 * Binds the scanner screen's RelativeLayout root and twelve child views to typed fields. These are
 * the camera preview and its SurfaceView overlay, the capture button with its spinner, the flash,
 * frame, gallery and back buttons, the page thumbnail and counter, and two text views. The single
 * inflate() never attaches the root to a parent. bind() checks the twelve IDs in a fixed order and
 * throws naming the first missing one. The constructor's parameter order matches that lookup
 * order.
 */
package app.ui.binding;

import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for the page scanner (ScanPagesActivity): the camera preview with its crop overlay, the
 * capture, flash, frame, gallery and back controls, and the scanned-pages thumbnail and counter.
 */
public final class ScanPagesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView validation;

  @NonNull
  public final ImageButton backButton;

  /**
   * Typed as ImageView, so the capture control is accepted as any ImageView subclass with this ID.
   */
  @NonNull
  public final ImageView captureButton;

  /**
   * Exposed beside the capture button; when it shows is left to the caller.
   */
  @NonNull
  public final ProgressBar captureButtonSpinner;

  /**
   * Bound as a FrameLayout container, so this binding does not fix what fills the preview.
   */
  @NonNull
  public final FrameLayout cameraPreview;

  @NonNull
  public final ImageView chooseButton;

  @NonNull
  public final ImageButton flashButton;

  @NonNull
  public final ImageButton frameButton;

  /**
   * A separate SurfaceView with its own drawing surface, independent of cameraPreview.
   */
  @NonNull
  public final SurfaceView overlay;

  @NonNull
  public final ImageView pages;

  @NonNull
  public final TextView pagesCounter;

  @NonNull
  public final TextView hint;

  private ScanPagesBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView validation,
      @NonNull ImageButton backButton,
      @NonNull ImageView captureButton,
      @NonNull ProgressBar captureButtonSpinner,
      @NonNull FrameLayout cameraPreview,
      @NonNull ImageView chooseButton,
      @NonNull ImageButton flashButton,
      @NonNull ImageButton frameButton,
      @NonNull SurfaceView overlay,
      @NonNull ImageView pages,
      @NonNull TextView pagesCounter,
      @NonNull TextView hint) {
    this.rootView = rootView;
    this.validation = validation;
    this.backButton = backButton;
    this.captureButton = captureButton;
    this.captureButtonSpinner = captureButtonSpinner;
    this.cameraPreview = cameraPreview;
    this.chooseButton = chooseButton;
    this.flashButton = flashButton;
    this.frameButton = frameButton;
    this.overlay = overlay;
    this.pages = pages;
    this.pagesCounter = pagesCounter;
    this.hint = hint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanPagesBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the layout's root parameters are not resolved against any parent, and
    // this method cannot attach the root.
    return bind(inflater.inflate(R.layout.scan_pages, null, false));
  }

  @NonNull
  public static ScanPagesBinding bind(@NonNull View rootView) {
    // Set before each lookup; after a break it still holds the ID that failed.
    int id;
    // The first missing ID stops the lookup and is named in the NullPointerException below.
    missingId: {
      id = R.id.scan_pages_validation;
      // findChildViewById searches only below rootView, so these IDs must sit on descendants, not
      // on the root.
      TextView validation = ViewBindings.findChildViewById(rootView, id);
      if (validation == null) {
        break missingId;
      }

      id = R.id.scan_pages_back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.scan_pages_capture_button;
      ImageView captureButton = ViewBindings.findChildViewById(rootView, id);
      if (captureButton == null) {
        break missingId;
      }

      id = R.id.scan_pages_capture_button_spinner;
      ProgressBar captureButtonSpinner = ViewBindings.findChildViewById(rootView, id);
      if (captureButtonSpinner == null) {
        break missingId;
      }

      id = R.id.scan_pages_camera_preview;
      FrameLayout cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.scan_pages_choose_button;
      ImageView chooseButton = ViewBindings.findChildViewById(rootView, id);
      if (chooseButton == null) {
        break missingId;
      }

      id = R.id.scan_pages_flash_button;
      ImageButton flashButton = ViewBindings.findChildViewById(rootView, id);
      if (flashButton == null) {
        break missingId;
      }

      id = R.id.scan_pages_frame_button;
      ImageButton frameButton = ViewBindings.findChildViewById(rootView, id);
      if (frameButton == null) {
        break missingId;
      }

      id = R.id.scan_pages_overlay;
      // A class mismatch with this ID, such as a plain View, raises ClassCastException at this
      // assignment rather than the missing-view exception.
      SurfaceView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.scan_pages_pages;
      ImageView pages = ViewBindings.findChildViewById(rootView, id);
      if (pages == null) {
        break missingId;
      }

      id = R.id.scan_pages_pages_counter;
      TextView pagesCounter = ViewBindings.findChildViewById(rootView, id);
      if (pagesCounter == null) {
        break missingId;
      }

      id = R.id.scan_pages_hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      // The argument order follows the lookups and the constructor's parameters. The
      // RelativeLayout cast is the final check.
      return new ScanPagesBinding((RelativeLayout) rootView, validation, backButton, captureButton, captureButtonSpinner, cameraPreview, chooseButton, flashButton, frameButton, overlay, pages, pagesCounter, hint);
    }
    // For example, with scan_pages_flash_button absent, the first six lookups pass and id is left
    // at that ID, so its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
