/*
 * An abstract activity that lets the user pick files from several sources (photo capture, video
 * capture, a single or multi picker, a document scanner, a cropper) and hands the resulting paths
 * back to its caller. MediaSourcePresenter makes the decisions and calls back through the
 * MediaSourceView methods here. Each of those methods launches a child activity through a launcher
 * that is registered at construction. Each launcher's result handler parses the returned intent
 * and feeds the file or files back into the presenter. Callers must first pack the child intents
 * into extras with IntentBuilder, and they read the final result with parseResult. Subclasses
 * supply the layout, the views to toggle and the dialog builder.
 */
package app.media

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import analytics.AnalyticsEvent
import app.analytics.ParcelableAnalyticsEvent
import analytics.Analytics
import app.auth.support.ScrubbingLogger
import app.camera.ui.BaseCameraActivity
import app.core.ActionLauncher
import app.core.FileManager
import app.preview.BasePreviewActivity
import app.preview.CameraCropActivity
import app.scan.MediaSourcePresenter
import app.share.IntentHelper
import app.ui.CameraPermissions
import app.ui.helpers.DialogOptions
import app.ui.helpers.setPositiveCallbackWithDialog
import com.afollestad.materialdialogs.MaterialDialog
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageView
import com.canhub.cropper.CropImageContractOptions
import util.CropHelper
import java.io.File
import java.io.IOException

/**
 * The capability flags go only to the presenter; fileCountLimit is kept separately for the
 * scanner, and the string arguments are used for the permission dialogs and the cropper title.
 */
abstract class MultiFileSourceActivity protected constructor(
    private val contentLayoutId: Int?,
    private val mFileManager: FileManager,
    private val mAnalyticsManager: ActionLauncher,
    private val mLogger: ScrubbingLogger,
    private val mPermissionRationaleString: String,
    private val mPermissionDeniedString: String,
    private val mTakeMeToSettingsString: String,
    private val mCropperSaveTitle: String,
    allowMultiple: Boolean,
    maxFileCount: Int,
    allowCameraCapture: Boolean,
    allowVideoCapture: Boolean,
    singlePhotoPostAction: MediaSourcePresenter.PostAction,
    canChooseMediaOfTypes: Array<String>,
    canChooseFilesOfTypes: Array<String>,
    fileSourceActions: Array<MediaSourcePresenter.MediaSource>,
    fileCountLimit: Int
) : AppCompatActivity(), MediaSourcePresenter.MediaSourceView, IntentHelper.IntentRequest.LaunchHost {
    /**
     * Built with the activity but unusable until onCreate attaches this view to it.
     */
    private val presenter = MediaSourcePresenter(
        allowMultiple,
        maxFileCount,
        allowCameraCapture,
        allowVideoCapture,
        singlePhotoPostAction,
        canChooseMediaOfTypes,
        canChooseFilesOfTypes,
        fileSourceActions
    )

    /**
     * Every permission dialog shown is added here so onStop can dismiss any still on screen.
     */
    private val dialogs: MutableList<MaterialDialog> = ArrayList()
    private val spareList: MutableList<*> = ArrayList<Any?>()
    /**
     * Used only in startScan, as the first argument to PageEditorActivity.createIntent; the
     * presenter gets maxFileCount instead.
     */
    private val fileCountLimit: Int = fileCountLimit

    /**
     * Unpacks a dependency object into the primary constructor, keeping the same argument order; a
     * swap between same-typed fields (such as the four strings or the three booleans) would
     * compile but change behaviour.
     */
    protected constructor(dependencies: MultiFileSourceDependencies) : this(
        dependencies.contentLayoutId,
        dependencies.fileManager,
        dependencies.analyticsManager,
        dependencies.logger,
        dependencies.permissionRationaleString,
        dependencies.permissionDeniedString,
        dependencies.takeMeToSettingsString,
        dependencies.cropperSaveTitle,
        dependencies.isAllowMultiple,
        dependencies.maxFileCount,
        dependencies.isAllowCameraCapture,
        dependencies.isAllowVideoCapture,
        dependencies.singlePhotoPostAction,
        dependencies.canChooseMediaOfTypes,
        dependencies.canChooseFilesOfTypes,
        dependencies.fileSourceActions,
        dependencies.fileCountLimit
    )

    /**
     * Groups every constructor input so subclasses can pass one object instead of seventeen
     * arguments.
     */
    interface MultiFileSourceDependencies {
        val logger: ScrubbingLogger

        // When null, onCreate calls no setContentView, so the subclass must set its own content.
        val contentLayoutId: Int?

        val fileManager: FileManager

        val analyticsManager: ActionLauncher

        val canChooseMediaOfTypes: Array<String>

        val isAllowMultiple: Boolean

        val permissionDeniedString: String

        val permissionRationaleString: String

        val singlePhotoPostAction: MediaSourcePresenter.PostAction

        val takeMeToSettingsString: String

        val cropperSaveTitle: String

        val maxFileCount: Int

        val isAllowVideoCapture: Boolean

        val canChooseFilesOfTypes: Array<String>

        val isAllowCameraCapture: Boolean

        val fileSourceActions: Array<MediaSourcePresenter.MediaSource>

        // Distinct from maxFileCount: this one only bounds the document scanner, while
        // maxFileCount goes to the presenter.
        val fileCountLimit: Int
    }

    /**
     * All launchers are property initializers, so they register during construction;
     * registerForActivityResult must be called before the activity reaches STARTED, so moving
     * these into a later callback would fail.
     */
    private val photoCaptureLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { activityResult: ActivityResult ->
            onPhotoCaptured(
                activityResult
            )
        }
    private val videoCaptureLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { activityResult: ActivityResult ->
            onVideoRecorded(
                activityResult
            )
        }
    private val photoPreviewLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { activityResult: ActivityResult ->
            onPhotoPreviewResult(
                activityResult
            )
        }
    /**
     * Unlike the others, this uses the cropper library's own contract, so the handler receives a
     * CropResult rather than an ActivityResult.
     */
    private val cropLauncher: ActivityResultLauncher<CropImageContractOptions> =
        registerForActivityResult(
            CropImageContract()
        ) { activityResult: CropImageView.CropResult -> onCropResult(activityResult) }
    private val fileChooserLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { activityResult: ActivityResult ->
            onFileChosen(
                activityResult
            )
        }
    private val mediaChooserLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { activityResult: ActivityResult ->
            onMediaChosen(
                activityResult
            )
        }
    private val documentScanLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { activityResult: ActivityResult ->
            onScanResult(
                activityResult
            )
        }

    /**
     * Resolves a multi-select picker result into files through the file manager and hands the
     * whole list to the presenter at once.
     */
    private fun onMediaChosen(result: ActivityResult) {
        presenter.onFilesChosen(
            IntentHelper.MultiPickerIntents.resolveMultiResult(
                this,
                mFileManager,
                result.resultCode,
                result.data
            )
        )
    }

    /**
     * The scanner returns one file, which goes through the same presenter path as a single picked
     * file.
     */
    private fun onScanResult(result: ActivityResult) {
        presenter.onFileChosen(PageEditorActivity.parseResultFile(result.resultCode, result.data))
    }

    /**
     * A cropped image is reported as already accepted, not as newly chosen, so the presenter
     * handles it differently from a picked file.
     */
    private fun onCropResult(result: CropImageView.CropResult) {
        presenter.onFileAccepted(CropHelper.getUriFile(result))
    }

    /**
     * Both halves of the pair are forwarded as they are; if parseResult yields null, the presenter
     * receives two nulls.
     */
    private fun onPhotoPreviewResult(result: ActivityResult) {
        val pair = BasePreviewActivity.parseResult(result.resultCode, result.data)
        presenter.onNamedFileChosen(pair?.first, pair?.second)
    }

    private fun onVideoRecorded(result: ActivityResult) {
        // A recorded video is reported as a single chosen file.
        presenter.onSingleFileChosen(BaseCameraActivity.Companion.getResultFile(result.resultCode, result.data))
    }

    /**
     * Closing the rationale dialog counts as cancelling.
     */
    private fun onPermissionDialogDismissed(dialogInterface: DialogInterface?) {
        notifyPermissionDismissed()
    }

    protected fun notifyRationaleAccepted() {
        presenter.requestCameraPermission()
    }

    /**
     * Shows the subclass's toggle views; hideProgress hides the same list.
     */
    override fun prepareSources() {
        for (view in getViewsToToggle()) {
            view.setVisibility(View.VISIBLE)
        }
    }

    /**
     * The three extras are dereferenced with !!, so they must have been placed with
     * putIntentExtras; a missing one throws NullPointerException before anything launches.
     */
    override fun showPreview(imageFile: File, allowCaption: Boolean, allowAnnotation: Boolean) {
        photoPreviewLauncher.launch(
            BasePreviewActivity.createPreviewIntent(
                this.getIntent().getParcelableExtra<Intent>("previewPhotoIntent")!!,
                this.getIntent().getParcelableExtra<Intent>("photoCaptionIntent")!!,
                this.getIntent().getParcelableExtra<Intent>("photoAnnotationIntent")!!,
                null,
                allowCaption,
                allowAnnotation,
                true,
                imageFile
            )
        )
    }

    /**
     * Supplies this activity as the host for launching intents.
     */
    override fun getActivity2(): Activity? {
        return this
    }

    /**
     * Needs both extras set by putIntentExtras; either being absent throws NullPointerException.
     */
    override fun startVideoCapture() {
        videoCaptureLauncher.launch(
            BaseCameraActivity.Companion.createIntent(
                getIntent().getParcelableExtra<Intent>("videoCaptureIntent")!!,
                getIntent().getParcelableExtra<Intent>("previewVideoIntent")!!
            )
        )
    }

    override fun getCallbacks(): ActionLauncher? {
        return mAnalyticsManager
    }

    /**
     * The scanner needs four intents and two analytics events, and only putAllIntentExtras writes
     * them. A caller that used putIntentExtras alone sends the activity down the finish path
     * below.
     */
    override fun startScan() {
        val createIntent: Intent? = getIntent().getParcelableExtra<Intent?>("createDocumentIntent")
        val scanIntent: Intent? = getIntent().getParcelableExtra<Intent?>("scanPagesIntent")
        val reviewIntent: Intent? = getIntent().getParcelableExtra<Intent?>("reviewPageIntent")
        val reorderIntent: Intent? = getIntent().getParcelableExtra<Intent?>("reorderPagesIntent")
        val scanDocumentEvent: AnalyticsEvent?
        val factory: AnalyticsEvent.Factory = AnalyticsEvent.Factory
        scanDocumentEvent = factory.fromParcel(this.getIntent().getParcelableExtra<ParcelableAnalyticsEvent?>("scanDocumentEvent"))
        val saveDocumentEvent: AnalyticsEvent? =
            factory.fromParcel(this.getIntent().getParcelableExtra<ParcelableAnalyticsEvent?>("savedDocumentEvent"))

        // If any piece is missing, the activity finishes without setting a result, so the caller
        // sees a cancelled result.
        if (createIntent == null || scanIntent == null || reviewIntent == null || reorderIntent == null || scanDocumentEvent == null || saveDocumentEvent == null) {
            this.finish()
            return
        }

        // The scan event is recorded before the scanner starts; the save event is passed along for
        // the scanner to report.
        this.mAnalyticsManager.launchAction(scanDocumentEvent)
        this.documentScanLauncher.launch(
            PageEditorActivity.createIntent(
                this.fileCountLimit,
                createIntent,
                scanIntent,
                reviewIntent,
                reorderIntent,
                saveDocumentEvent
            )
        )
    }

    /**
     * If the subclass returns no builder, no dialog appears and the presenter receives no
     * callback, so the flow waits until another source is selected.
     */
    override fun showPermissionRationale() {
        val builder: MaterialDialog.Builder? = this.createDialogBuilder()
        val options: DialogOptions? = this.dialogOptions

        if (builder == null) {
            return
        }

        val materialDialogBuilder: MaterialDialog.Builder =
            builder.content(this.mPermissionRationaleString).positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)

        // OK asks the presenter to request camera permission; any dismissal reports a cancel
        // through notifyPermissionDismissed.
        val dialog: MaterialDialog = materialDialogBuilder.setPositiveCallbackWithDialog { onRationaleConfirmed() }.dismissListener { dialogInterface: DialogInterface? ->
            onPermissionDialogDismissed(
                dialogInterface
            )
        }.show()
        // Tracked so onStop can close it.
        this.dialogs.add(dialog)
    }

    private fun onRationaleConfirmed() {
        this.notifyRationaleAccepted()
    }

    /**
     * The output JPEG is created before the crop starts. If creating it throws IOException, the
     * failure is logged and the activity finishes without launching the cropper or sending the
     * analytics event.
     */
    override fun cropFile(imageFile: File) {
        try {
            this.cropLauncher.launch(CropHelper.createCropRequest(imageFile, this.mCropperSaveTitle, mFileManager.createJpegFile()))
            mAnalyticsManager.launchAction(Analytics.Events.current().build())
        } catch (e: IOException) {
            this.mLogger.report(e, "MultiFileSourceActivity", "Failure creating file for cropping")
            this.finish()
        }
    }

    /**
     * Opens the app's system settings page and does not close the activity.
     */
    override fun dismissAll() {
        IntentHelper.SettingsIntents.openAppSettings(this).launch(this)
    }

    /**
     * Converts each file to its path and finishes with RESULT_OK. For example, two files /x/a.jpg
     * and /x/b.jpg become a two-entry "newFiles" list. Null captions put a null "newCaptions"
     * extra, which parseResult reads back as null.
     */
    override fun returnFiles(files: List<File>, captions: List<String?>?) {
        val paths: MutableList<String> = ArrayList(files.size)

        for (file in files) {
            paths.add(file.getPath())
        }

        val results: Intent = Intent()
        results.putStringArrayListExtra("newFiles", ArrayList(paths))
        results.putStringArrayListExtra("newCaptions", if (captions != null) ArrayList(captions) else null)
        this.setResult(RESULT_OK, results)
        this.finish()
    }

    /**
     * Built like the rationale dialog, but the positive button is labelled with the settings text.
     * Confirming calls notifySettingsRequested, and any dismissal calls notifyPermissionDenied.
     */
    override fun showPermissionDenied() {
        val builder: MaterialDialog.Builder? = this.createDialogBuilder()
        val options: DialogOptions? = this.dialogOptions

        if (builder == null) {
            return
        }

        val materialDialogBuilder: MaterialDialog.Builder =
            builder.content(this.mPermissionDeniedString).positiveText(this.mTakeMeToSettingsString)
                .negativeText(android.R.string.cancel)

        val dialog: MaterialDialog = materialDialogBuilder.setPositiveCallbackWithDialog { onPermissionDeniedConfirmed() }.dismissListener { dialogInterface: DialogInterface? ->
            onRationaleDismissed(
                dialogInterface
            )
        }.show()
        this.dialogs.add(dialog)
    }

    private fun onRationaleDismissed(dialogInterface: DialogInterface?) {
        this.notifyPermissionDenied()
    }

    private fun onPermissionDeniedConfirmed() {
        this.notifySettingsRequested()
    }

    /**
     * Attach runs after the optional content view is set, so presenter callbacks such as
     * prepareSources can reach the subclass's views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (contentLayoutId != null) {
            setContentView(contentLayoutId)
        }

        this.presenter.attach(
            this,
            CameraPermissions(this),
            this.readShouldShowChoices(savedInstanceState)
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The presenter receives the raw permission result only after the superclass has handled
        // it.
        this.presenter.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores whether the presenter is still waiting for permission, which
        // readShouldShowChoices turns into the attach flag after recreation.
        outState.putBoolean("shouldShowChoices", this.presenter.isWaitingForPermission())
    }

    /**
     * Any dialog still showing is dismissed when the activity stops, and the list is cleared so
     * later dialogs are tracked anew.
     */
    override fun onStop() {
        super.onStop()

        for (dialog in this.dialogs) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

        this.dialogs.clear()
    }

    override fun hideProgress() {
        for (view in this.getViewsToToggle()) {
            view.setVisibility(View.GONE)
        }
    }

    /**
     * A fresh start (null bundle) gives true. A restored bundle gives the saved flag, or false if
     * the key is absent.
     */
    protected fun readShouldShowChoices(bundle: Bundle?): Boolean {
        return bundle == null || bundle.getBoolean("shouldShowChoices")
    }

    /**
     * The views that prepareSources shows and hideProgress hides together.
     */
    protected abstract fun getViewsToToggle(): List<View>

    /**
     * The multi-select picker returns through mediaChooserLauncher to onMediaChosen.
     */
    override fun pickMultiple(filesOfTypes: Array<String>) {
        IntentHelper.MultiPickerIntents.createMultiPicker(filesOfTypes).launchForResult(this, this.mediaChooserLauncher)
    }

    /**
     * Unlike showPreview, these extras are read without !!, so any missing intent is passed on as
     * null to putCropExtras.
     */
    override fun takePhoto(cameraId: Int, allowCaption: Boolean, allowAnnotation: Boolean, allowEdit: Boolean) {
        this.photoCaptureLauncher.launch(
            CameraCropActivity.putCropExtras(
                getIntent().getParcelableExtra<Intent>("photoCaptureIntent"),
                getIntent().getParcelableExtra<Intent>("previewPhotoIntent"),
                getIntent().getParcelableExtra<Intent>("photoCaptionIntent"),
                getIntent().getParcelableExtra<Intent>("photoAnnotationIntent"),
                cameraId,
                allowCaption,
                allowAnnotation,
                allowEdit
            )
        )
    }

    /**
     * The default is null; subclasses may override it.
     */
    protected open val dialogOptions: DialogOptions?
        get() = null

    /**
     * Returning null suppresses both permission dialogs.
     */
    protected abstract fun createDialogBuilder(): MaterialDialog.Builder?

    protected open fun selectSource(sourceId: Int?) {
        // Forwards the chosen source to the presenter; subclasses call or override this from their
        // source views.
        presenter.onSourceSelected(sourceId)
    }

    /**
     * Photo capture results carry a pair, unpacked in the same way as the preview result.
     */
    private fun onPhotoCaptured(result: ActivityResult) {
        val pair = CameraCropActivity.parseActivityResult(
            result.resultCode, result.data
        )
        presenter.onNamedFileChosen(pair?.first, pair?.second)
    }

    /**
     * Maps a dismissed rationale to the presenter's cancel path.
     */
    protected fun notifyPermissionDismissed() {
        presenter.onCancelled()
    }

    /**
     * Maps a dismissed denial dialog to presenter.onDismiss.
     */
    protected fun notifyPermissionDenied() {
        presenter.onDismiss()
    }

    /**
     * Maps the settings button to presenter.onSaveAndClose.
     */
    protected fun notifySettingsRequested() {
        presenter.onSaveAndClose()
    }

    /**
     * The single "any" picker returns through fileChooserLauncher to onFileChosen, not the media
     * launcher.
     */
    override fun pickMedia(filesOfTypes: Array<String>) {
        IntentHelper.PickerIntents.createAnyPicker(filesOfTypes).launchForResult(this, this.fileChooserLauncher)
    }

    private fun onFileChosen(result: ActivityResult) {
        presenter.onFileChosen(
            IntentHelper.PickerIntents.resolveAnyResult(
                this, mFileManager, result.resultCode, result.data
            )
        )
    }

    /**
     * Used by callers to pack the child-activity intents into the extras this activity reads, and
     * to decode the files it returns.
     */
    companion object IntentBuilder {
        /**
         * Writes the six extras that showPreview, startVideoCapture and takePhoto read; the
         * scanner extras are left unset.
         */
        fun putIntentExtras(
            multiFileSourceIntent: Intent,
            photoCaptureIntent: Intent,
            videoCaptureIntent: Intent,
            previewPhotoIntent: Intent,
            photoCaptionIntent: Intent,
            photoAnnotationIntent: Intent,
            previewVideoIntent: Intent
        ): Intent {
            multiFileSourceIntent.putExtra("photoCaptureIntent", photoCaptureIntent)
            multiFileSourceIntent.putExtra("videoCaptureIntent", videoCaptureIntent)
            multiFileSourceIntent.putExtra("previewPhotoIntent", previewPhotoIntent)
            multiFileSourceIntent.putExtra("photoCaptionIntent", photoCaptionIntent)
            multiFileSourceIntent.putExtra("photoAnnotationIntent", photoAnnotationIntent)
            multiFileSourceIntent.putExtra("previewVideoIntent", previewVideoIntent)
            return multiFileSourceIntent
        }

        /**
         * Adds the scanner extras on top of putIntentExtras. A null event is stored as a null
         * extra, which makes startScan finish immediately.
         */
        fun putAllIntentExtras(
            multiFileSourceIntent: Intent,
            photoCaptureIntent: Intent,
            videoCaptureIntent: Intent,
            previewPhotoIntent: Intent,
            photoCaptionIntent: Intent,
            photoAnnotationIntent: Intent,
            previewVideoIntent: Intent,
            createDocumentIntent: Intent,
            scanPagesIntent: Intent,
            reviewPageIntent: Intent,
            reorderPagesIntent: Intent,
            scanDocumentEvent: AnalyticsEvent?,
            savedDocumentEvent: AnalyticsEvent?
        ): Intent {
            val intent = putIntentExtras(
                multiFileSourceIntent, photoCaptureIntent, videoCaptureIntent, previewPhotoIntent,
                photoCaptionIntent, photoAnnotationIntent, previewVideoIntent
            )
            intent.putExtra("createDocumentIntent", createDocumentIntent)
            intent.putExtra("scanPagesIntent", scanPagesIntent)
            intent.putExtra("reviewPageIntent", reviewPageIntent)
            intent.putExtra("reorderPagesIntent", reorderPagesIntent)

            intent.putExtra(
                "scanDocumentEvent",
                scanDocumentEvent?.let { e -> e.toParcelable() })
            intent.putExtra(
                "savedDocumentEvent", savedDocumentEvent?.let { e -> e.toParcelable() })
            return intent
        }

        /**
         * Only RESULT_OK yields data. For example, "newFiles" holding ["/x/a.jpg", "/x/b.jpg"]
         * becomes two Files, while a missing intent or missing list gives null files. Captions are
         * read independently of the files.
         */
        fun parseResult(resultCode: Int, intent: Intent?): Pair<ArrayList<File>?, ArrayList<String>?> {
            if (resultCode == Activity.RESULT_OK) {
                val paths: ArrayList<String>? = intent?.getStringArrayListExtra("newFiles")

                val files: ArrayList<File>? =
                    if (intent == null || paths == null) null else ArrayList(paths.size)

                if (files != null && paths != null) {
                    for (path in paths) {
                        files.add(File(path))
                    }
                }

                return Pair<ArrayList<File>?, ArrayList<String>?>(
                    files,
                    intent?.getStringArrayListExtra("newCaptions")
                )
            }

            // Any other result code, including a cancel, gives a pair of two nulls.
            return Pair<ArrayList<File>?, ArrayList<String>?>(null, null)
        }
    }
}
