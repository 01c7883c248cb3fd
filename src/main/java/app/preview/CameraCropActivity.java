/*
 * Hosts a camera screen whose views come from subclasses through abstract getters and whose logic
 * lives in a PhotoCapturePresenter built in the constructor. Button clicks and lifecycle callbacks
 * go to the presenter, which calls back through the PhotoCaptureView methods to start activities,
 * show errors and update controls. Three result launchers, registered at construction, pass
 * picker, preview or caption, and crop results back to the presenter. Options arrive as intent
 * extras written by putCropExtras and read in onCreate and savePhoto. The screen closes through
 * saveFile, which sets an OK result, or when an error dialog is confirmed or dismissed.
 */
package app.preview;

import util.CropHelper;

import analytics.Analytics;

import app.core.ActionLauncher;
import app.core.FileManager;

import app.auth.support.ScrubbingLogger;

import app.ui.CameraApi;
import app.ui.CameraController;
import app.ui.CursorSource;

import app.photo.PhotoCapturePresenter;

import app.share.IntentHelper;

import app.ui.helpers.DialogOptions;

import app.util3.UiEventTracker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public abstract class CameraCropActivity extends AppCompatActivity
        implements PhotoCapturePresenter.PhotoCaptureView, IntentHelper.IntentRequest.LaunchHost {
    /**
     * Handed to the presenter; its cropTitle() labels the crop screen that returnFile opens.
     */
    private final PhotoCapturePresenter.PhotoCaptureStrings sessionFactory;
    /**
     * Shared with the presenter and, through providerOf, with the image picker result resolver.
     */
    private final FileManager provider;
    private final ActionLauncher resultSink;
    private final PhotoCapturePresenter presenter;
    /**
     * Error dialogs created by showError; onStop dismisses the visible ones and empties the list.
     */
    private final List dialogs = new ArrayList();
    private final List pendingDialogs = new ArrayList();
    /**
     * Receives the image picker result started in refreshCameraControls.
     */
    private final ActivityResultLauncher cameraLauncher;
    /**
     * Receives the result of whichever screen savePhoto starts.
     */
    private final ActivityResultLauncher editLauncher;
    /**
     * Receives the outcome of the crop request made in returnFile.
     */
    private final ActivityResultLauncher cropLauncher;
    /**
     * When null, onCreate does not call setContentView.
     */
    private final Integer layoutId;
    private final ScrubbingLogger storage;

    /**
     * Unpacks a Dependencies object into the main constructor.
     */
    protected CameraCropActivity(Dependencies dependencies) {
        this(
                dependencies.layoutId(),
                dependencies.sessionFactory(),
                dependencies.provider(),
                dependencies.storage(),
                dependencies.resultSink()
        );
    }

    protected CameraCropActivity(
            Integer layoutId,
            PhotoCapturePresenter.PhotoCaptureStrings sessionFactory,
            FileManager provider,
            ScrubbingLogger storage,
            ActionLauncher resultSink
    ) {
        super();
        // The launchers are registered during construction because AndroidX rejects registration
        // once the activity has reached STARTED and throws IllegalStateException.
        this.cameraLauncher = this.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Turns the result code and data into an image through the picker helper
                        // and hands it to the presenter's onPhotoTaken.
                        CameraCropActivity.presenterOf(CameraCropActivity.this)
                                .onPhotoTaken(
                                        IntentHelper.ImagePickerIntents.resolveImageResult(
                                                CameraCropActivity.this,
                                                providerOf(CameraCropActivity.this),
                                                result.getResultCode(),
                                                result.getData()
                                        )
                                );
                    }
                }
        );
        this.editLauncher = this.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Pair pair;
                        // When parseResult returns null, saveFile receives null for both the file
                        // and the caption.
                        pair = ImageCaptionActivity.parseResult(
                                result.getResultCode(),
                                result.getData()
                        );
                        CameraCropActivity.presenterOf(CameraCropActivity.this).saveFile(
                                pair != null ? (File) pair.first : null,
                                pair != null ? (String) pair.second : null
                        );
                    }
                }
        );
        this.cropLauncher = this.registerForActivityResult(
                new CropImageContract(),
                new ActivityResultCallback<CropImageView.CropResult>() {
                    @Override
                    public void onActivityResult(CropImageView.CropResult result) {
                        // A crop result carries no caption, so an empty string is passed rather
                        // than null.
                        CameraCropActivity.presenterOf(CameraCropActivity.this).saveFile(
                                CropHelper.getUriFile(result),
                                ""
                        );
                    }
                }
        );
        this.layoutId = layoutId;
        this.storage = storage;
        this.sessionFactory = sessionFactory;
        this.provider = provider;
        // Assigned after the launchers, but their callbacks only read the presenter when a result
        // arrives, and by then it is set.
        this.presenter = new PhotoCapturePresenter(
                sessionFactory,
                provider,
                storage
        );
        this.resultSink = resultSink;
    }

    /**
     * Static accessors that the anonymous result callbacks use to reach private fields.
     */
    static PhotoCapturePresenter presenterOf(CameraCropActivity activity) {
        return activity.presenter;
    }

    static FileManager providerOf(CameraCropActivity activity) {
        return activity.provider;
    }

    /**
     * Records the click, then calls capturePhoto, which toggles flash in the presenter.
     */
    private void onCaptureClicked(View view) {
        UiEventTracker.trackClick(view);
        this.capturePhoto();
    }

    /**
     * Confirming or dismissing an error dialog closes the screen.
     */
    private void onDialogConfirmed(MaterialDialog dialog, DialogAction action) {
        this.finish();
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        this.finish();
    }

    private void onSwitchClicked(View view) {
        UiEventTracker.trackClick(view);
        this.switchCamera();
    }

    private void onRetakeClicked(View view) {
        UiEventTracker.trackClick(view);
        this.retake();
    }

    private void onConfirmClicked(View view) {
        UiEventTracker.trackClick(view);
        this.confirm();
    }

    private void onBackClicked(View view) {
        UiEventTracker.trackClick(view);
        this.getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Writes every extra this activity reads: cameraId, showCaption, showEdit and crop in
     * onCreate, and confirmIntent, captionIntent and annotationIntent in savePhoto. The same
     * intent is returned for chaining.
     */
    public static Intent putCropExtras(
            Intent intent,
            Intent confirmIntent,
            Intent captionIntent,
            Intent annotationIntent,
            int cameraId,
            boolean showCaption,
            boolean showEdit,
            boolean shouldCrop
    ) {
        intent.putExtra("confirmIntent", confirmIntent);
        intent.putExtra("captionIntent", captionIntent);
        intent.putExtra("annotationIntent", annotationIntent);
        intent.putExtra("showCaption", showCaption);
        intent.putExtra("cameraId", cameraId);
        intent.putExtra("showEdit", showEdit);
        intent.putExtra("crop", shouldCrop);
        return intent;
    }

    /**
     * Decodes this screen's result with the same parser that the edit callback uses.
     */
    public static Pair<File, String> parseActivityResult(int resultCode, Intent data) {
        return ImageCaptionActivity.parseResult(resultCode, data);
    }

    protected abstract View getBackButton();

    protected abstract View getConfirmButton();

    protected abstract View getCaptionView();

    protected abstract FrameLayout getPreviewContainer();

    protected abstract ImageView getRetakeButton();

    /**
     * May return null, in which case showError shows no dialog.
     */
    protected abstract MaterialDialog.Builder createDialogBuilder();

    protected abstract View getCaptureButton();

    protected abstract View getSwitchButton();

    /**
     * Calls the presenter's toggleFlash; the capture button's selected state is what setFlashOn
     * writes and isFlashOn reads.
     */
    public void capturePhoto() {
        this.presenter.toggleFlash();
    }

    public void switchCamera() {
        this.presenter.onCameraChanged();
    }

    @Override
    public Activity getActivity2() {
        return this;
    }

    /**
     * Both branches launch through editLauncher, so the file and caption come back to saveFile in
     * the same way.
     */
    @Override
    public void savePhoto(File imageFile, boolean showCaption, boolean showEditor) {
        if (showEditor) {
            ActivityResultLauncher launcher = this.editLauncher;
            Intent confirmIntent = (Intent) this.getIntent().getParcelableExtra("confirmIntent");
            // With the editor shown, all three intents are required, and requireNonNull throws
            // NullPointerException if any extra is missing.
            Objects.requireNonNull(confirmIntent);
            Intent captionIntent = (Intent) this.getIntent().getParcelableExtra("captionIntent");
            Objects.requireNonNull(captionIntent);
            Intent annotationIntent = (Intent) this.getIntent().getParcelableExtra("annotationIntent");
            Objects.requireNonNull(annotationIntent);
            launcher.launch(BasePreviewActivity.createPreviewIntent(confirmIntent, captionIntent, annotationIntent, null, showCaption, showEditor, true, imageFile, null));
        } else {
            ActivityResultLauncher launcher = this.editLauncher;
            Intent confirmIntent = (Intent) this.getIntent().getParcelableExtra("confirmIntent");
            Objects.requireNonNull(confirmIntent);
            // Without the editor only confirmIntent is required; the caption intent is passed on
            // even when absent, as null.
            Intent intent = ImageCaptionActivity.createIntent(
                    confirmIntent,
                    (Intent) this.getIntent().getParcelableExtra("captionIntent"),
                    imageFile,
                    showCaption
            );
            launcher.launch(intent);
        }
    }

    @Override
    public int getDisplayRotation() {
        // Returns one of the Surface.ROTATION_ constants, 0 to 3 quarter turns.
        return this.getWindowManager().getDefaultDisplay().getRotation();
    }

    @Override
    public void showError(String title, String message) {
        MaterialDialog.Builder msgDialog = this.createDialogBuilder();
        // The return value is discarded; the default implementation returns null.
        this.createProgressDialog();
        // Without a builder no error is shown and the screen stays open.
        if (msgDialog != null) {
            this.dialogs.add(
                    msgDialog
                            .title(title)
                            .content(message)
                            .cancelable(true)
                            .dismissListener(
                                    dialog -> {
                                        this.onDialogDismissed(dialog);
                                    }
                            )
                            .positiveText(android.R.string.ok)
                            .onPositive((dialog, which) -> {
                                this.onDialogConfirmed(dialog, which);
                            })
                            .show()
            );
        }
    }

    @Override
    public void bindCamera(CameraApi cameraService) {
        cameraService.showPreview(this.getPreviewContainer());
    }

    @Override
    public ActionLauncher getCallbacks() {
        return this.resultSink;
    }

    @Override
    public void setFlashOn(boolean selected) {
        this.getCaptureButton().setSelected(selected);
    }

    @Override
    public boolean isFlashOn() {
        return this.getCaptureButton().isSelected();
    }

    /**
     * Stores the file and caption under the imageFile and caption keys, then closes the activity
     * with RESULT_OK.
     */
    @Override
    public void saveFile(File imageFile, String caption) {
        Intent intent = new Intent();
        intent.putExtra("imageFile", imageFile);
        intent.putExtra("caption", caption);
        // The file travels as a Serializable extra under "imageFile".
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void returnFile(File capturedFile) {
        // Passes the captured file as both the first and last argument of the crop request; the
        // outcome arrives in cropLauncher.
        this.cropLauncher.launch(CropHelper.createCropRequest(capturedFile, this.sessionFactory.cropTitle(), capturedFile));
        // After the crop screen is requested, a built analytics event is sent through the action
        // launcher.
        this.resultSink.launchAction(Analytics.Events.current().build());
    }

    @Override
    public void refreshCameraControls() {
        // Starts the image picker; its result reaches onPhotoTaken through cameraLauncher.
        IntentHelper.ImagePickerIntents.createImagePicker().launchForResult(this, this.cameraLauncher);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Integer layout = this.layoutId;
        // The layout is set before the abstract getters run, so subclasses can look their views up
        // in it.
        if (layout != null) {
            this.setContentView(layout.intValue());
        }

        this.getCaptureButton().setOnClickListener(view -> this.onCaptureClicked(view));
        this.getSwitchButton().setOnClickListener(view -> this.onSwitchClicked(view));
        this.getRetakeButton().setOnClickListener(view -> this.onRetakeClicked(view));
        this.getConfirmButton().setOnClickListener(view -> this.onConfirmClicked(view));
        this.getBackButton().setOnClickListener(view -> this.onBackClicked(view));
        // Listeners are attached before the presenter so any control it touches is already wired.
        // Missing extras default to camera 0 and false flags, and the cursor source queries
        // external MediaStore images.
        this.presenter.attachView(
                this,
                this.getIntent().getIntExtra("cameraId", 0),
                this.getIntent().getBooleanExtra("showCaption", false),
                this.getIntent().getBooleanExtra("showEdit", false),
                this.getIntent().getBooleanExtra("crop", false),
                new CursorSource(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                new CameraController(this.storage)
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle hook calls super first, then the presenter: the preview is cleared on
        // destroy, the camera released on pause and resumed on resume.
        this.presenter.clearPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.presenter.releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.presenter.resumeCamera();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only dialogs still showing are dismissed; every entry is dropped from the list
        // afterwards.
        for (Object item : this.dialogs) {
            MaterialDialog dialog = (MaterialDialog) item;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        this.dialogs.clear();
        Iterator iterator = this.pendingDialogs.iterator();
        // Nothing ever adds to this list, so an entry here is a fatal state.
        if (iterator.hasNext()) {
            iterator.next();
            throw null;
        }

        this.pendingDialogs.clear();
    }

    @Override
    public void setSwitchVisibility(int visibilityType) {
        this.getSwitchButton().setVisibility(visibilityType);
    }

    @Override
    public void setCaptureEnabled(boolean enabled) {
        // Controls the confirm button's enabled state.
        this.getConfirmButton().setEnabled(enabled);
    }

    /**
     * Returns null by default; showError calls it before building the error dialog.
     */
    protected DialogOptions createProgressDialog() {
        return null;
    }

    @Override
    public void setProgressVisibility(int visibilityType) {
        this.getCaptionView().setVisibility(visibilityType);
    }

    /**
     * Wired to the confirm button and delegates to the presenter's capturePhoto.
     */
    public void confirm() {
        this.presenter.capturePhoto();
    }

    /**
     * Wired to the retake button and delegates to the presenter's switchCamera.
     */
    public void retake() {
        this.presenter.switchCamera();
    }

    /**
     * Supplies all constructor arguments as one object; a null layoutId means no content view is
     * set.
     */
    public interface Dependencies {
        Integer layoutId();

        PhotoCapturePresenter.PhotoCaptureStrings sessionFactory();

        FileManager provider();

        ScrubbingLogger storage();

        ActionLauncher resultSink();
    }
}
