/*
 * Obtains an image or file for the caller and returns it as this activity's result. A
 * PermissionPresenter built in the constructor drives the flow. onCreate starts it with this
 * activity as its view, and the overridden view methods launch camera, caption, crop, gallery and
 * file-picker screens through launchers registered as fields. Each launcher hands its result
 * straight back to that presenter. finishWithFile puts the chosen file and caption into the result
 * under "newFile" and "newCaption", which parseCaptureResult reads on the caller's side. Dialogs
 * shown here are tracked so onStop can dismiss them.
 */
package app.media;

import util.CropHelper;

import analytics.Analytics;

import app.core.ActionLauncher;
import app.core.FileManager;

import app.auth.support.ScrubbingLogger;

import com.afollestad.materialdialogs.DialogAction;

import app.preview.CameraCropActivity;
import app.preview.ImageCaptionActivity;

import app.scan.PermissionPresenter;

import app.share.IntentHelper;

import app.ui.CameraPermissions;

import app.ui.helpers.DialogOptions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public abstract class FileSourceActivity extends AppCompatActivity implements PermissionPresenter.PermissionView, IntentHelper.IntentRequest.LaunchHost {
    /**
     * Holds the dialogs opened by showRationale and showPermissionDenied; onStop dismisses any
     * that are still showing and then empties the list.
     */
    private final List shownDialogs = new ArrayList();
    private final List pendingLaunches = new ArrayList();
    /**
     * Layout resource id; when null, onCreate sets no content view and the subclass must supply
     * its own.
     */
    private final Integer layoutId;
    private final FileManager storage;
    private final ActionLauncher host;
    private final ScrubbingLogger logger;
    private final String titleLabel;
    private final String cameraLabel;
    private final String galleryLabel;
    private final String cropLabel;
    private final PermissionPresenter permissionHelper;
    /**
     * Receives the result of the camera screen started by startCamera. A null pair from
     * parseActivityResult is passed on as a null file and null caption instead of being dropped,
     * so the presenter is told even when no pair comes back.
     */
    private final ActivityResultLauncher photoCaptureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult activityResult) {
            Pair parseActivityResult = CameraCropActivity.parseActivityResult(activityResult.getResultCode(), activityResult.getData());
            permissionHelper.onFileNamed(parseActivityResult != null ? (File) parseActivityResult.first : null, parseActivityResult != null ? (String) parseActivityResult.second : null);
        }
    });
    /**
     * Receives the result of the caption screen started by openFileDirectly; a null pair is
     * forwarded as nulls in the same way as for the camera screen.
     */
    private final ActivityResultLauncher confirmPhotoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult activityResult) {
            Pair parseResult = ImageCaptionActivity.parseResult(activityResult.getResultCode(), activityResult.getData());
            permissionHelper.onFileNamed(parseResult != null ? (File) parseResult.first : null, parseResult != null ? (String) parseResult.second : null);
        }
    });
    /**
     * Receives the crop result from the request built in returnFile; the caption passed on is
     * always the empty string.
     */
    private final ActivityResultLauncher cropLauncher = registerForActivityResult(new CropImageContract(), new ActivityResultCallback<CropImageView.CropResult>() {
        @Override
        public void onActivityResult(CropImageView.CropResult result) {
            permissionHelper.onFileNamed(CropHelper.getUriFile(result), "");
        }
    });
    /**
     * Receives the result of the image picker that openCamera launches; resolveImageResult uses
     * storage to turn the returned data into what handleFile takes.
     */
    private final ActivityResultLauncher galleryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult activityResult) {
            permissionHelper.handleFile(IntentHelper.ImagePickerIntents.resolveImageResult(FileSourceActivity.this, storage, activityResult.getResultCode(), activityResult.getData()));
        }
    });
    /**
     * Receives the result of the any-type picker launched by showPermissionRequest and passes the
     * resolved value to onFileSelected.
     */
    private final ActivityResultLauncher fileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult activityResult) {
            permissionHelper.onFileSelected(IntentHelper.PickerIntents.resolveAnyResult(FileSourceActivity.this, storage, activityResult.getResultCode(), activityResult.getData()));
        }
    });

    protected abstract MaterialDialog.Builder createChoiceDialog();

    protected abstract List getViews();

    /**
     * Bundles the constructor arguments so a subclass can pass one object; see the constructor
     * call below for how each getter lands in a field.
     */
    public interface FileSourceConfig {
        String getCameraLabel();

        String getCropLabel();

        ScrubbingLogger getFileProvider();

        String getGalleryLabel();

        ActionLauncher getHost();

        Integer getLayoutId();

        int getMaxImages();

        String[] getPermissions();

        FileManager getStorage();

        String getTitle();

        boolean isCropEnabled();

        boolean isRetakeEnabled();
    }

    protected FileSourceActivity(FileSourceConfig fileSourceConfig) {
        // Arguments are positional, so the labels shift: getGalleryLabel fills titleLabel,
        // getCameraLabel fills cameraLabel, getCropLabel fills galleryLabel and getTitle fills
        // cropLabel. isRetakeEnabled becomes zKeepCroppingFiles and isCropEnabled becomes
        // zRotateFiles.
        this(fileSourceConfig.getLayoutId(), fileSourceConfig.getStorage(), fileSourceConfig.getHost(), fileSourceConfig.getFileProvider(), fileSourceConfig.getGalleryLabel(), fileSourceConfig.getCameraLabel(), fileSourceConfig.getCropLabel(), fileSourceConfig.getTitle(), fileSourceConfig.getMaxImages(), fileSourceConfig.isRetakeEnabled(), fileSourceConfig.isCropEnabled(), fileSourceConfig.getPermissions());
    }

    protected FileSourceActivity(Integer num, FileManager fileManager, ActionLauncher analyticsManager, ScrubbingLogger scrubbingLogger, String str, String str2, String str3, String str4, int maxImages, boolean zKeepCroppingFiles, boolean zRotateFiles, String[] strArr) {
        this.layoutId = num;
        this.storage = fileManager;
        this.host = analyticsManager;
        this.logger = scrubbingLogger;
        this.titleLabel = str;
        this.cameraLabel = str2;
        this.galleryLabel = str3;
        this.cropLabel = str4;
        // Only maxImages, the two flags and the permission list go to the presenter; the layout,
        // storage, launcher, logger and labels stay in this activity.
        this.permissionHelper = new PermissionPresenter(maxImages, zKeepCroppingFiles, zRotateFiles, strArr);
    }

    /**
     * Stores the three intents under the keys that startCamera and openFileDirectly read back from
     * getIntent(). It returns the first intent so the call can be chained.
     */
    public static Intent putCaptureIntents(Intent intent, Intent intent2, Intent intent3, Intent intent4) {
        intent.putExtra("photoCaptureIntent", intent2);
        intent.putExtra("confirmPhotoIntent", intent3);
        intent.putExtra("photoCaptionIntent", intent4);
        return intent;
    }

    /**
     * Caller-side counterpart of finishWithFile: any code other than RESULT_OK yields null.
     * Otherwise the intent must be non-null, and the pair holds the file and caption stored under
     * "newFile" and "newCaption".
     */
    public static Pair parseCaptureResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        return new Pair((File) intent.getSerializableExtra("newFile"), intent.getStringExtra("newCaption"));
    }

    /**
     * Package-level accessors expose the private storage and presenter without widening the
     * fields.
     */
    static FileManager storageOf(FileSourceActivity activity) {
        return activity.storage;
    }

    static PermissionPresenter controllerOf(FileSourceActivity activity) {
        return activity.permissionHelper;
    }

    /**
     * Positive button of the dialog from showPermissionDenied; it reaches presenter.onDone through
     * onCaptureCancelled, which subclasses may override.
     */
    private void onChoiceCancelled(MaterialDialog materialDialog, DialogAction dialogAction) {
        onCaptureCancelled();
    }

    /**
     * Positive button of the dialog from showRationale; it reaches presenter.requestPermission
     * through the overridable onCropCancelled.
     */
    private void onCaptionConfirmed(MaterialDialog materialDialog, DialogAction dialogAction) {
        onCropCancelled();
    }

    private void onCaptionDismissed(DialogInterface dialogInterface) {
        onCaptionCancelled();
    }

    /**
     * Dismiss listener of the dialog from showPermissionDenied; it reaches presenter.onDismiss
     * through cancelPhotoFlow.
     */
    private void onChoiceDismissed(DialogInterface dialogInterface) {
        cancelPhotoFlow();
    }

    @Override
    public void showPermissionGranted() {
        // getViews returns a raw List, so each element must be a View or this cast fails.
        for (View view : (List<View>) getViews()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void openFileDirectly(File file, boolean z) {
        ActivityResultLauncher activityResultLauncher = this.confirmPhotoLauncher;
        // The "confirmPhotoIntent" extra is required and throws before anything launches if
        // absent. "photoCaptionIntent" may be null and is passed through as is.
        Intent intent = (Intent) getIntent().getParcelableExtra("confirmPhotoIntent");
        Objects.requireNonNull(intent);
        activityResultLauncher.launch(ImageCaptionActivity.createIntent(intent, (Intent) getIntent().getParcelableExtra("photoCaptionIntent"), file, z));
    }

    @Override
    public Activity getActivity2() {
        return this;
    }

    @Override
    public void finishWithFile(File file, String str) {
        Intent intent = new Intent();
        intent.putExtra("newFile", file);
        intent.putExtra("newCaption", str);
        // RESULT_OK is what parseCaptureResult checks before reading the two extras.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public ActionLauncher getCallbacks() {
        return this.host;
    }

    /**
     * Hook that subclasses may override; both dialog methods call it but do not use its return
     * value.
     */
    protected DialogOptions createFooter() {
        return null;
    }

    @Override
    public void showRationale() {
        // A subclass returning null from createChoiceDialog means no dialog is shown or tracked.
        MaterialDialog.Builder createChoiceDialog = createChoiceDialog();
        createFooter();
        if (createChoiceDialog != null) {
            // Shows the text in titleLabel, which per the config constructor holds the gallery
            // label, with fixed framework button texts.
            this.shownDialogs.add(createChoiceDialog.content(this.titleLabel).positiveText(17039370).negativeText(17039360).onPositive(this::onCaptionConfirmed).dismissListener(this::onCaptionDismissed).show());
        }
    }

    @Override
    public void returnFile(File file) {
        try {
            // A fresh JPEG file from storage becomes the crop target. The analytics event is sent
            // only when the launch call returns without error.
            this.cropLauncher.launch(CropHelper.createCropRequest(file, this.cropLabel, this.storage.createJpegFile()));
            this.host.launchAction(Analytics.Events.current().build());
        } catch (IOException found) {
            // When the target file cannot be created, the failure is logged and the activity
            // finishes without setting a result.
            this.logger.report(found, "FileSourceActivity", "Failure creating file for cropping");
            finish();
        }
    }

    protected boolean shouldShowChoices(Bundle bundle) {
        // On a fresh start the choices are always shown. After recreation the saved flag decides,
        // and onSaveInstanceState writes the presenter's isPermissionGranted there.
        return bundle == null || bundle.getBoolean("shouldShowChoices");
    }

    @Override
    public void clearSelection() {
        // Opens the system settings screen for this app.
        IntentHelper.SettingsIntents.openAppSettings(this).launch(this);
    }

    protected void notifyLayoutChanged(Integer num) {
        this.permissionHelper.handleResult(num);
    }

    @Override
    public void openCamera() {
        IntentHelper.ImagePickerIntents.createImagePicker().launchForResult(this, this.galleryLauncher);
    }

    @Override
    public void showPermissionDenied() {
        MaterialDialog.Builder createChoiceDialog = createChoiceDialog();
        createFooter();
        if (createChoiceDialog != null) {
            // Content comes from cameraLabel and the positive button from galleryLabel, which per
            // the config constructor holds the crop label.
            this.shownDialogs.add(createChoiceDialog.content(this.cameraLabel).positiveText(this.galleryLabel).negativeText(17039360).onPositive(this::onChoiceCancelled).dismissListener(this::onChoiceDismissed).show());
        }
    }

    protected void cancelPhotoFlow() {
        this.permissionHelper.onDismiss();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Integer num = this.layoutId;
        if (num != null) {
            setContentView(num.intValue());
        }
        // Must run after setContentView, so that views from getViews can exist when the presenter
        // first calls back.
        this.permissionHelper.start(this, new CameraPermissions(this), shouldShowChoices(bundle));
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Forwards the request code and arrays unchanged to the presenter after the framework
        // handling.
        this.permissionHelper.onPermissionsResult(i, strArr, iArr);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("shouldShowChoices", this.permissionHelper.isPermissionGranted());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only dialogs still showing are dismissed; the list is then cleared so no stale dialog is
        // held across a stop.
        for (MaterialDialog materialDialog : (List<MaterialDialog>) this.shownDialogs) {
            if (materialDialog.isShowing()) {
                materialDialog.dismiss();
            }
        }
        this.shownDialogs.clear();
        // A pending launch is never expected here; any entry fails hard.
        Iterator it = this.pendingLaunches.iterator();
        if (it.hasNext()) {
            it.next();
            throw null;
        }
        this.pendingLaunches.clear();
    }

    @Override
    public void startCamera(int count, boolean z, boolean z2) {
        ActivityResultLauncher activityResultLauncher = this.photoCaptureLauncher;
        // "photoCaptureIntent" is required. The two other extras may be null. count, z and z2 pass
        // through, with a fixed false and a null fourth argument.
        Intent parcelableExtra = (Intent) getIntent().getParcelableExtra("photoCaptureIntent");
        Objects.requireNonNull(parcelableExtra);
        activityResultLauncher.launch(CameraCropActivity.putCropExtras(parcelableExtra, (Intent) getIntent().getParcelableExtra("confirmPhotoIntent"), (Intent) getIntent().getParcelableExtra("photoCaptionIntent"), null, count, z, false, z2));
    }

    protected void onCaptureCancelled() {
        this.permissionHelper.onDone();
    }

    @Override
    public void resetView() {
        for (View view : (List<View>) getViews()) {
            view.setVisibility(View.GONE);
        }
    }

    protected void onCaptionCancelled() {
        this.permissionHelper.onAbort();
    }

    protected void onCropCancelled() {
        this.permissionHelper.requestPermission();
    }

    @Override
    public void showPermissionRequest(String[] strArr) {
        IntentHelper.PickerIntents.createAnyPicker(strArr).launchForResult(this, this.fileLauncher);
    }
}
