/*
 * Abstract screen that shows a processed photo and returns it, with an optional caption, to the
 * caller. onCreate attaches a ConfirmPhotoPresenter with the "imageFile" and "showCaption" extras,
 * and onStart asks it to process the photo. The secondary view asks the presenter to open the
 * processed file, which launches CaptionEditActivity from the stored "captionIntent". That result
 * flows back into presenter.setFileName. The primary view confirms, and confirmFile returns the
 * processed file and caption with RESULT_OK. Error dialogs finish the screen when acted on or
 * dismissed, and onStop closes any still showing before detaching the presenter.
 */
package app.preview;

import app.core.ImageProcessor2;
import app.core.FileManager;

import app.auth.support.ScrubbingLogger;

import app.photo.ConfirmPhotoPresenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.helpers.DialogOptions;

import app.util3.UiEventTracker;

import image.loader.ImageLoaders;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public abstract class ImageCaptionActivity extends AppCompatActivity implements ConfirmPhotoPresenter.ConfirmPhotoView {

    /**
     * Null skips setContentView in onCreate.
     */
    private final Integer layoutRes;
    private final ConfirmPhotoPresenter presenter;

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity reaches STARTED. A cancelled edit yields null from parseResult, and that null is
     * passed to setFileName.
     */
    private final ActivityResultLauncher<Intent> captionLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult o) {
                    handleResult(o);
                }

                public void handleResult(ActivityResult activityResult) {
                    presenter.setFileName(CaptionEditActivity.parseResult(activityResult.getResultCode(), activityResult.getData()));
                }
            });

    /**
     * Holds every dialog showError has shown, so onStop can dismiss them and avoid leaking their
     * windows.
     */
    private final List<MaterialDialog> dialogs = new ArrayList<>();

    private final List<Object> pendingDialogs = new ArrayList<>();

    /**
     * Unpacks the Dependencies bundle into the full constructor.
     */
    protected ImageCaptionActivity(Dependencies dependencies) {
        this(dependencies.getLayoutRes(), dependencies.getPresenterFactory(), dependencies.getRouter(), dependencies.getResultHandler(), dependencies.getImageLoader());
    }

    protected ImageCaptionActivity(Integer layoutRes, ConfirmPhotoPresenter.ConfirmPhotoPaths confirm, ImageProcessor2 router, FileManager resultHandler, ScrubbingLogger imageLoader) {
        this.layoutRes = layoutRes;
        // The presenter lives as long as this activity instance and is built once here.
        this.presenter = new ConfirmPhotoPresenter(confirm, router, resultHandler, imageLoader);
    }

    private void onPrimaryClicked(View view) {
        UiEventTracker.onViewClick(view);
        this.onPrimaryAction();
    }

    private void onBackClicked(View view) {
        UiEventTracker.onViewClick(view);
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Both the positive action and dismissal finish the activity, so any error dialog ends the
     * screen.
     */
    private void onDialogAction(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction action) {
        this.finish();
    }

    private void onDialogDismissed(DialogInterface dialog) {
        this.finish();
    }

    private void onSecondaryClicked(View view) {
        UiEventTracker.onViewClick(view);
        this.onSecondaryAction();
    }

    /**
     * fallbackPath must be the base intent for the caption editor, since openFile relays it to
     * CaptionEditActivity.createIntent. filePath is stored as a Serializable extra.
     */
    public static Intent createIntent(Intent base, Intent fallbackPath, File filePath, boolean showCaption) {
        base.putExtra("captionIntent", fallbackPath);
        base.putExtra("imageFile", filePath);
        base.putExtra("showCaption", showCaption);
        return base;
    }

    /**
     * Returns null unless RESULT_OK. The caption inside the pair may be null.
     */
    public static Pair<File, String> parseResult(int resultCode, Intent result) {
        Pair<File, String> finalResult = null;
        if (resultCode == AppCompatActivity.RESULT_OK) {

            File file = (File) result.getSerializableExtra("imageFile");
            String caption = result.getStringExtra("caption");

            finalResult = new Pair<>(file, caption);
        }
        return finalResult;
    }

    @Override
    public void openFile(File file, String fileName) {
        // Throws NullPointerException when the launch intent lacks "captionIntent". Animation 0
        // makes the editor skip its animation.
        this.captionLauncher.launch(CaptionEditActivity.createIntent((Intent) Objects.requireNonNull(getIntent().getParcelableExtra("captionIntent")), fileName, 0));
    }

    @Override
    public void showError(String title, String message) {
        MaterialDialog.Builder dialogBuilder = getDialogBuilder();
        DialogOptions dialogConfig = this.createDialogConfig();
        // When a subclass returns no builder, no dialog appears and the screen stays open.
        if (dialogBuilder != null) {
            dialogs.add(dialogBuilder
                    .title(title)
                    .content(message)
                    .cancelable(true)
                    .dismissListener((d) -> onDialogDismissed(d))
                    .onPositive((dial, act) -> onDialogAction(dial, act))
                    .show());
        }
    }

    @Override
    public void confirmFile(String caption) {
        Intent intent = new Intent();
        // The caller reads the file from the presenter's processed file, not from the launch
        // extra.
        intent.putExtra("imageFile", presenter.getProcessedFile());
        intent.putExtra("caption", caption);
        setResult(AppCompatActivity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void showProcessedFile(File file) {
        ImageLoaders.loadBitmapWithOptions(this, file).into(getImageView());

    }

    protected abstract MaterialDialog.Builder getDialogBuilder();

    protected abstract ImageView getImageView();

    /**
     * Default hook that subclasses may override. This class does not read the value beyond
     * fetching it.
     */
    protected DialogOptions createDialogConfig() {
        return null;
    }

    protected abstract View getBackView();

    protected abstract View getPrimaryView();

    protected abstract View getSecondaryView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.layoutRes != null) {
            this.setContentView(this.layoutRes);
        }

        this.getPrimaryView().setOnClickListener((final View view) -> {
            onPrimaryClicked(view);
        });

        this.getSecondaryView().setOnClickListener((view) -> onSecondaryClicked(view));
        this.getBackView().setOnClickListener((view) -> onBackClicked(view));

        // Attached before the saved state is restored, so the setters below act on the attached
        // presenter.
        this.presenter.attachView(this
                , (File) this.getIntent().getSerializableExtra("imageFile")
                , this.getIntent().getBooleanExtra("showCaption", false));
        if (savedInstanceState != null) {

            // Restores the processed file and caption that onSaveInstanceState stored under the
            // same keys.
            this.presenter.setProcessedFile((File) savedInstanceState.getSerializable("imageFile"));
            this.presenter.setFileName(savedInstanceState.getString("caption"));
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("imageFile", this.presenter.getProcessedFile());
        outState.putString("caption", this.presenter.getFileName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including each time the screen returns to the foreground.
        this.presenter.processPhoto();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only dialogs still showing are dismissed; the list is then emptied.
        for (MaterialDialog dialog : this.dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        this.dialogs.clear();
        // Nothing in this class fills the list; an entry ends in an exception
        Iterator<Object> iterator = this.pendingDialogs.iterator();
        if (iterator.hasNext()) {
            iterator.next();
            throw null;
        }

        this.pendingDialogs.clear();
        // The presenter is detached on every stop but attached only in onCreate.
        this.presenter.detachView();
    }

    @Override
    public void setConfirmEnabled(boolean selected) {
        // Uses the selected state, so the primary view stays clickable.
        this.getPrimaryView().setSelected(selected);
    }

    @Override
    public void setVisibility(int visible) {
        // The presenter passes the launcher's showCaption: it shows or hides the caption button
        // (secondary, which opens the caption editor), never the confirm button.
        this.getSecondaryView().setVisibility(visible);
    }

    /**
     * Called from the primary view's click handler after the click is tracked.
     */
    public void onPrimaryAction() {
        this.presenter.confirm();
    }

    /**
     * Called from the secondary view's click handler; this leads to the caption editor through
     * openFile.
     */
    public void onSecondaryAction() {
        this.presenter.openProcessedFile();
    }

    /**
     * Bundles the single-argument constructor's inputs: a layout id, which may be null, and the
     * four presenter collaborators.
     */
    public interface Dependencies {
        Integer getLayoutRes();

        ConfirmPhotoPresenter.ConfirmPhotoPaths getPresenterFactory();

        ImageProcessor2 getRouter();

        FileManager getResultHandler();

        ScrubbingLogger getImageLoader();

    }
}
