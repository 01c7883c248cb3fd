/*
 * Shows the file described by a FileModel and lets the user act on it through choice, status and
 * error dialogs, while a DownloadPresenter holds the logic. onCreate attaches the presenter with
 * this activity as its view and a model from saved state or the "viewModel" extra. onStart
 * registers a receiver for download-complete broadcasts and reloads the presenter. onStop undoes
 * both and dismisses tracked dialogs. Choice items map to presenter calls, and every cancel,
 * dismiss and error listener set here finishes the activity.
 */
package app.media;

import analytics.AnalyticsEvent;

import app.core.ActionLauncher;
import app.core.FileDataSource;

import app.auth.support.ScrubbingLogger;

import app.batchupload.UploadFactory;

import com.afollestad.materialdialogs.DialogAction;

import app.upload.FileModel;

import app.ui.helpers.DialogOptions;

import app.scan.DownloadPresenter;

import app.share.IntentHelper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class MediaActivityBase extends AppCompatActivity implements DownloadPresenter.DownloadView, IntentHelper.IntentRequest.LaunchHost {
    private final Integer layoutId;
    private final ActionLauncher host;
    private final String cameraLabel;
    private final String galleryLabel;
    private final String fileLabel;
    private final String deleteLabel;
    private final String removeLabel;
    private final String renameLabel;
    private final String intentLabel;
    /**
     * Current status dialog: showStatus replaces it and clearStatus dismisses it.
     */
    private MaterialDialog infoDialog;
    /**
     * Last prompt shown by showDownloadPrompt; showDownloadInProgress dismisses it.
     */
    private MaterialDialog choiceDialog;
    private final DownloadPresenter presenter;
    /**
     * Result of the viewer launched by openFileInApp. The result code is ignored, and the
     * presenter gets onDownloadSuccess with the current time.
     */
    private final ActivityResultLauncher pickFileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult activityResult) {
            presenter.onDownloadSuccess(System.currentTimeMillis());
        }
    });
    /**
     * Result of the share screen launched by openFileExternally. The result code is ignored, and
     * the presenter gets onDownloadFailed with the current time.
     */
    private final ActivityResultLauncher pickDirectoryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult activityResult) {
            presenter.onDownloadFailed(System.currentTimeMillis());
        }
    });
    /**
     * Every dialog shown here, so onStop can dismiss those still showing.
     */
    private final List shownDialogs = new ArrayList();
    private final List pendingLaunches = new ArrayList();
    /**
     * Static and shared by all instances; it matches only the download-complete broadcast action.
     */
    private static final IntentFilter downloadFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the id extra forwards -1 to the presenter unchanged.
            long longExtra = intent.getLongExtra("extra_download_id", -1L);
            presenter.onDownloadFinished(longExtra);
        }
    };

    protected abstract boolean hasSecondaryOption();

    protected abstract MaterialDialog.Builder createMessageDialog();

    protected abstract MaterialDialog.Builder createChoiceDialog();

    protected abstract MaterialDialog.Builder createInfoDialog(String str);

    public interface ViewModelConfig {
        String getDownloadFolder();

        ScrubbingLogger getPathResolver();

        Integer getLayoutId();

        UploadFactory getMediaSource();

        ActionLauncher getHost();

        String getTitle();

        boolean isCancelable();

        String getFirstLabel();

        String getSecondLabel();

        String getThirdLabel();

        String getFourthLabel();

        String getFifthLabel();

        String getSixthLabel();

        String getSeventhLabel();

        String getEighthLabel();

        String getNinthLabel();

        FileDataSource getStorage();
    }

    protected MediaActivityBase(ViewModelConfig config) {
        // Arguments are positional. Title fills cameraLabel, seventh galleryLabel, sixth
        // fileLabel, fourth deleteLabel, first removeLabel, ninth renameLabel, eighth intentLabel.
        // Fifth, third and second labels go only to the presenter.
        this(config.getLayoutId(), config.getStorage(), config.getHost(), config.getMediaSource(), config.getPathResolver(), config.isCancelable(), config.getDownloadFolder(), config.getFifthLabel(), config.getThirdLabel(), config.getTitle(), config.getSeventhLabel(), config.getSixthLabel(), config.getFourthLabel(), config.getFirstLabel(), config.getNinthLabel(), config.getEighthLabel(), config.getSecondLabel());
    }

    private MediaActivityBase(final Integer layoutId, final FileDataSource fileSource, final ActionLauncher host, final UploadFactory mediaSource, final ScrubbingLogger pathResolver, final boolean cancelable, final String downloadDirectory, final String label, final String label2, final String label3, final String label4, final String label5, final String label6, final String label7, final String label8, final String label9, final String label10) {
        this.layoutId = layoutId;
        this.host = host;
        this.cameraLabel = label3;
        this.galleryLabel = label4;
        this.fileLabel = label5;
        this.deleteLabel = label6;
        this.removeLabel = label7;
        this.renameLabel = label8;
        this.intentLabel = label9;
        // The presenter gets the second label, the download folder, the fifth and third labels,
        // the path resolver and the cancelable flag, besides storage and media source.
        this.presenter = new DownloadPresenter(fileSource, mediaSource, label10, downloadDirectory, label, label2, pathResolver, cancelable);
    }

    public static Intent putViewModel(Intent intent, FileModel fileModel) {
        // Written under the same key that onCreate reads and onSaveInstanceState writes.
        intent.putExtra("viewModel", fileModel);
        return intent;
    }

    static DownloadPresenter presenterOf(MediaActivityBase mediaActivityBase) {
        return mediaActivityBase.presenter;
    }

    private void finishOnConfirm(MaterialDialog materialDialog, DialogAction dialogAction) {
        finish();
    }

    private void onErrorDismissed(DialogInterface dialogInterface) {
        finish();
    }

    private void finishOnDismiss(DialogInterface dialogInterface) {
        finish();
    }

    private void onChoiceCancelled(DialogInterface dialogInterface) {
        finish();
    }

    private void onInfoCancelled(DialogInterface dialogInterface) {
        finish();
    }

    private void onInfoDismissed(DialogInterface dialogInterface) {
        finish();
    }

    private void onChoiceDismissed(DialogInterface dialogInterface) {
        finish();
    }

    // Indices follow the item order of the matching choice list; the cancel item finishes.
    private void onChoiceSelectedA(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        // For the four-item list with camera, gallery and file labels: index 0 retries the
        // download, 1 opens the directory, 2 opens the file and 3 finishes.
        if (i == 0) {
            this.presenter.retryDownload();
        } else if (i == 1) {
            this.presenter.openDirectory();
        } else if (i != 2) {
            finish();
        } else {
            this.presenter.openFile();
        }
    }

    private void onChoiceSelectedB(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        // For the three-item list with camera and file labels: index 0 retries, 1 opens the file
        // and 2 finishes.
        if (i == 0) {
            this.presenter.retryDownload();
        } else if (i != 1) {
            finish();
        } else {
            this.presenter.openFile();
        }
    }

    private void onChoiceSelectedC(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        // For the four-item list with delete, remove and rename labels: index 0 opens the
        // directory, 1 opens the file, 2 refreshes and 3 finishes.
        if (i == 0) {
            this.presenter.openDirectory();
        } else if (i == 1) {
            this.presenter.openFile();
        } else if (i != 2) {
            finish();
        } else {
            this.presenter.onRefresh();
        }
    }

    private void onChoiceSelectedD(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        // For the three-item list with remove and rename labels: index 0 opens the file, 1
        // refreshes and 2 finishes.
        if (i == 0) {
            this.presenter.openFile();
        } else if (i != 1) {
            finish();
        } else {
            this.presenter.onRefresh();
        }
    }

    @Override
    public void showEvent(AnalyticsEvent analyticsEvent) {
        // Presenter analytics events go straight to the host launcher.
        this.host.launchAction(analyticsEvent);
    }

    @Override
    public Activity getActivity2() {
        return this;
    }

    @Override
    public void showDownloadPrompt(String str, String str2, boolean z) {
        // z and hasSecondaryOption pick one of four item lists and callbacks. The builder fetched
        // here is the null check for every branch.
        MaterialDialog.Builder createChoiceDialog = createChoiceDialog();
        createHeader();
        if (z) {
            if (hasSecondaryOption()) {
                if (createChoiceDialog != null) {
                    this.choiceDialog = createChoiceDialog().title(str).content(str2).items(Arrays.asList(new String[]{this.deleteLabel, this.removeLabel, this.renameLabel, getString(17039360)})).itemsCallback(this::onChoiceSelectedC).cancelListener(this::onInfoDismissed).show();
                }
            } else if (createChoiceDialog != null) {
                this.choiceDialog = createChoiceDialog.title(str).content(str2).items(Arrays.asList(new String[]{this.removeLabel, this.renameLabel, getString(17039360)})).itemsCallback(this::onChoiceSelectedD).cancelListener(this::onChoiceCancelled).show();
            }
        } else if (hasSecondaryOption()) {
            if (createChoiceDialog != null) {
                this.choiceDialog = createChoiceDialog.title(str).content(str2).items(Arrays.asList(new String[]{this.cameraLabel, this.galleryLabel, this.fileLabel, getString(17039360)})).itemsCallback(this::onChoiceSelectedA).cancelListener(this::onChoiceDismissed).show();
            }
        } else if (createChoiceDialog != null) {
            this.choiceDialog = createChoiceDialog.title(str).content(str2).items(Arrays.asList(new String[]{this.cameraLabel, this.fileLabel, getString(17039360)})).itemsCallback(this::onChoiceSelectedB).cancelListener(this::finishOnDismiss).show();
        }
        // The prompt is tracked so onStop dismisses it; if no new builder was returned,
        // choiceDialog still holds any earlier prompt.
        MaterialDialog materialDialog = this.choiceDialog;
        if (materialDialog != null) {
            this.shownDialogs.add(materialDialog);
        }
    }

    @Override
    public void openFileInApp(String str, File file) {
        // Viewer result arrives in pickFileLauncher.
        IntentHelper.ViewFileIntents.viewFile(this, this.intentLabel, str, file, this.galleryLabel).launchForResult(this, this.pickFileLauncher);
    }

    @Override
    public void showDownloadInProgress() {
        MaterialDialog materialDialog = this.choiceDialog;
        // Null before the first prompt is shown, so the check avoids a NullPointerException.
        if (materialDialog != null) {
            materialDialog.dismiss();
        }
    }

    @Override
    public void openFileExternally(String str, File file) {
        // Share result arrives in pickDirectoryLauncher.
        IntentHelper.ShareIntents.shareFile(this, this.intentLabel, str, file, this.fileLabel).launchForResult(this, this.pickDirectoryLauncher);
    }

    @Override
    public ActionLauncher getCallbacks() {
        return this.host;
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the transition animation for every finish, including the ones triggered by
        // dialog listeners.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Integer num = this.layoutId;
        if (num != null) {
            setContentView(num.intValue());
        }
        // Saved state wins over the launch intent, so a recreated activity keeps the model the
        // presenter last reported.
        this.presenter.attach(this, bundle != null ? (FileModel) bundle.getParcelable("viewModel") : (FileModel) getIntent().getParcelableExtra("viewModel"));
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("viewModel", this.presenter.getFileState());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // From Android 13 on, the overload that takes a flags argument is used; older versions
        // only have the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.downloadReceiver, downloadFilter, 2);
        } else {
            registerReceiver(this.downloadReceiver, downloadFilter);
        }
        this.presenter.reload();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart; each stop must follow a start, or unregistering
        // throws.
        unregisterReceiver(this.downloadReceiver);
        this.presenter.detach();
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

    protected DialogOptions createTitleBar(String str) {
        return null;
    }

    protected DialogOptions createHeader() {
        return null;
    }

    protected DialogOptions createOverlay() {
        return null;
    }

    @Override
    public void showError(String str) {
        MaterialDialog.Builder createMessageDialog = createMessageDialog();
        createOverlay();
        if (createMessageDialog != null) {
            // Both cancelling and the positive button finish the activity.
            this.shownDialogs.add(createMessageDialog.content(str).cancelable(true).cancelListener(this::onErrorDismissed).positiveText(17039370).onPositive(this::finishOnConfirm).show());
        }
    }

    @Override
    public void clearStatus() {
        MaterialDialog materialDialog = this.infoDialog;
        if (materialDialog != null) {
            materialDialog.dismiss();
        }
    }

    @Override
    public void showStatus(String str) {
        MaterialDialog.Builder createInfoDialog = createInfoDialog(str);
        createTitleBar(str);
        // Dismisses the previous status dialog first, so only the newest one from showStatus stays
        // open; each new one is also tracked for onStop.
        clearStatus();
        if (createInfoDialog != null) {
            this.infoDialog = createInfoDialog.negativeText(17039360).cancelListener(this::onInfoCancelled).show();
            this.shownDialogs.add(this.infoDialog);
        }
    }
}
