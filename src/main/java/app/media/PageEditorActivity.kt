/*
 * Hosts an abstract Android screen where the user reviews scanned pages in a carousel, edits a
 * document title and returns the finished file to the caller as an activity result. Subclasses
 * supply the views and dialog builders. The activity forwards clicks and text changes to a
 * ScanPresenter, which calls back through the ScanView methods to update labels, enable buttons,
 * move the carousel, show dialogs or launch other screens. Two result launchers start the scanning
 * and reordering screens and pass their parsed results back to the presenter. Page paths and the
 * title survive recreation through the saved-instance bundle, and every dialog opened here is
 * tracked so onStop can dismiss it.
 */
package app.media

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.helper.widget.Carousel
import androidx.constraintlayout.motion.widget.MotionLayout
import analytics.Analytics
import analytics.AnalyticsEvent
import app.analytics.ParcelableAnalyticsEvent
import app.core.ActionLauncher
import app.core.FileManager
import app.scan.ScanPresenter
import app.share.IntentHelper
import app.ui.CameraPermissions
import app.ui.helpers.DialogOptions
import app.ui.helpers.dpToPxFromActivity
import app.ui.helpers.hideKeyboard
import app.ui.helpers.setPositiveCallbackWithDialog
import app.ui.helpers.showKeyboard
import app.ui.installBackHandler
import com.almedor.resident.R
import app.util3.UiEventTracker
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import java.io.File

/**
 * When layoutResId is null, onCreate sets no content view, so the views returned by the abstract
 * getters must come from the subclass.
 */
abstract class PageEditorActivity(
    private val layoutResId: Int?,
    fileManager: FileManager,
    private val analytics: ActionLauncher,
    private val resources: ScanPresenter.ScanResources
) : AppCompatActivity(), ScanPresenter.ScanView, IntentHelper.IntentRequest.LaunchHost {

    /**
     * Both launchers are registered as property initializers, which runs during construction; the
     * Activity Result API needs registration before the activity reaches STARTED.
     */
    private val scanPagesLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            result ->
            handleScanResult(result)
        }

    /**
     * Results from the reorder screen restore presenter state and, when they carry data, are also
     * reported to analytics.
     */
    private val reorderPagesLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            result ->
            handleCreateDocumentResult(result)
        }

    /**
     * Lets a subclass pass one object that provides every dependency; the same object also becomes
     * the presenter's ScanResources.
     */
    constructor(dependencies: Dependencies) : this(
        dependencies.getLayoutResId(),
        dependencies.getFileManager(),
        dependencies.getAnalyticsManager(),
        dependencies
    )

    interface Dependencies : ScanPresenter.ScanResources {
        fun getLayoutResId(): Int?
        fun getFileManager(): FileManager
        fun getAnalyticsManager(): ActionLauncher
    }

    /**
     * Built with the activity, before onCreate, from RxJava's IO scheduler and the Android
     * main-thread scheduler; it is bound to this view later by attach.
     */
    private val presenter: ScanPresenter = ScanPresenter(
        fileManager,
        resources,
        io.reactivex.rxjava3.schedulers.Schedulers.io(),
        io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()
    )

    /**
     * Each dialog shown by this class is added here so that onStop can dismiss and forget all of
     * them.
     */
    private val shownDialogs = ArrayList<MaterialDialog>()

    // Nothing is ever added here; any entry is treated as an error in onStop.
    private val pendingDialogs = ArrayList<Any>()

    /**
     * The content view is set first because every listener below reaches views through the
     * abstract getters. The carousel adapter is installed only after attach, so its callbacks read
     * presenter.pages as attach left it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutResId?.let { setContentView(it) }

        getNavigationButton().setOnClickListener {
            UiEventTracker.onViewClick(it)
            onBackPressedDispatcher.onBackPressed()
        }

        // Selecting the whole title on focus means the first keystroke replaces it rather than
        // appending.
        getFilenameField().onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus && v is EditText) v.selectAll()
            }

        UiEventTracker
            .addTextChangedListenerSafely(
                getFilenameField(),
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) = Unit

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // Every edit sends the whole current text to the presenter, not just the
                        // changed range.
                        presenter.onTitleChanged(s.toString())
                    }

                    override fun afterTextChanged(s: Editable?) = Unit
                }
            )

        getRenameButton().setOnClickListener {
            UiEventTracker.onViewClick(it)
            showKeyboard(getFilenameField())
        }

        getActionButton().setOnClickListener {
            UiEventTracker.onViewClick(it)
            presenter.showPages()
        }

        getAddPageButton().setOnClickListener {
            UiEventTracker.onViewClick(it)
            presenter.share()
        }

        getRetakeButton().setOnClickListener {
            UiEventTracker.onViewClick(it)
            presenter.showProgress()
        }

        getExportButton().setOnClickListener {
            UiEventTracker.onViewClick(it)
            presenter.save()
        }

        // Send and Done only close the keyboard; returning false for other actions leaves them to
        // the EditText's default handling.
        getFilenameField().setOnEditorActionListener { v, actionId, _ ->
            val handled = when(actionId) {
                EditorInfo.IME_ACTION_SEND, EditorInfo.IME_ACTION_DONE -> {
                    hideKeyboard(getFilenameField())
                    true
                }

                else -> false
            }
            handled
        }

        // Null on a fresh launch or when no page list was saved; attach then receives null pages.
        val files =
            savedInstanceState
                ?.getStringArrayList(BUNDLE_PAGES)
                ?.map { File(it) }

        // attach receives this view, a permission helper, the restored pages and title, and the
        // size limit from the intent, which is 0 when the caller did not set it.
        presenter.attach(
            this,
            CameraPermissions(this),
            files,
            savedInstanceState?.getString(BUNDLE_TITLE),
            intent.getIntExtra(
                "maxFileSizeMegaBytes",
                0
            )
        )

        installBackHandler(presenter)

        // Filled from presenter.title after attach, so a title restored from the bundle appears
        // again.
        UiEventTracker.setTextSafely(
            getFilenameField(),
            presenter.title
        )

        val carousel = getCarousel()

        carousel.setAdapter(
            object : Carousel.Adapter {
                override fun onNewItem(index: Int) = presenter.setPage(index)

                // Carousel item views must be ImageViews, or the cast throws ClassCastException;
                // the index points straight into presenter.pages.
                override fun populate(view: View, index: Int) {
                    loadPageThumbnail(
                        presenter.pages[index],
                        view as ImageView
                    )
                }

                // The carousel reads the presenter's page count directly, so it only changes after
                // refresh, which notifyDataChanged triggers.
                override fun count(): Int = presenter.pages.size
            }
        )

        val density = getResources().displayMetrics

        val screenWidth = density.widthPixels.toFloat()

        // itemOffset is 60 dp in pixels, for example 180 px at density 3.
        val itemOffset =
            dpToPxFromActivity(
                60
            ).toFloat()

        // Shift the carousel items by whole screen widths per state, leaving room for the neighbours to peek in.
        getMotionLayout()
            .getConstraintSet(R.id.scan_pages_transition_flow_to_single)
            ?.let { transition ->
                transition.setTranslationX(R.id.start, -(screenWidth * 2) + itemOffset)
                // With a 1080 px screen and a 180 px offset, start moves to -1980, first_skipped
                // to -900, left to 900 and second_skipped to 1980. getConstraintSet returns null
                // for an unknown id, and ?.let then skips the block.
                transition.setTranslationX(R.id.first_skipped, -screenWidth + itemOffset)
                transition.setTranslationX(R.id.left, screenWidth - itemOffset)
                transition.setTranslationX(R.id.second_skipped, (screenWidth * 2) - itemOffset)
            }

        getMotionLayout()
            .getConstraintSet(R.id.scan_pages_transition_single_to_single)
            ?.let { transition ->
                transition.setTranslationX(R.id.start, -screenWidth + itemOffset)
                // With the same numbers, start sits at -900, end at 900, left at 1980 and
                // second_skipped at 3060.
                transition.setTranslationX(R.id.end, screenWidth - itemOffset)
                transition.setTranslationX(R.id.left, 2 * screenWidth - itemOffset)
                transition.setTranslationX(R.id.second_skipped, 3 * screenWidth - itemOffset)
            }

        getMotionLayout()
            .getConstraintSet(R.id.scan_pages_transition_single_to_edit_keyboard)
            ?.let { transition ->
                transition.setTranslationX(R.id.start, -(3 * screenWidth) + itemOffset)
                // With the same numbers, start sits at -3060, first_skipped at -1980, end at -900
                // and second_skipped at 900.
                transition.setTranslationX(R.id.first_skipped, -(2 * screenWidth) + itemOffset)
                transition.setTranslationX(R.id.end, -screenWidth + itemOffset)
                transition.setTranslationX(R.id.second_skipped, screenWidth - itemOffset)
            }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The superclass runs first, then the presenter receives the raw request code and arrays
        // to interpret.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        presenter.onPermissionResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    protected open fun createDialogBuilder(): DialogOptions? = null

    protected open fun createSecondaryDialogBuilder(): DialogOptions? = null

    protected abstract fun getActionButton(): Button

    protected abstract fun getNavigationButton(): View

    protected abstract fun getTitleView(): TextView

    protected abstract fun getRetakeButton(): View

    protected abstract fun getRenameButton(): View

    protected abstract fun getCarousel(): Carousel

    protected abstract fun getMotionLayout(): MotionLayout

    protected abstract fun getAddPageButton(): View

    protected abstract fun getExportButton(): View

    protected abstract fun getFilenameField(): EditText

    /**
     * Each dialog method below shows nothing when this builder is null.
     */
    protected abstract fun getDialogBuilder(): MaterialDialog.Builder?

    protected abstract fun getSaveDialogBuilder(): MaterialDialog.Builder?

    override fun setPageLabel(
        text: String
    ) {
        UiEventTracker.setTextSafely(
            getTitleView(),
            text
        )
    }

    protected abstract fun prepareResultSave()

    protected abstract fun onResultSaved()

    /**
     * Glide decodes the file as a bitmap and binds the request to the view's context lifecycle.
     */
    fun loadPageThumbnail(
        file: File,
        imageView: ImageView
    ) {
        Glide.with(imageView.context).asBitmap().load(file).into(imageView)
    }

    /**
     * Requires the reorderPagesIntent extra that createIntent adds; without it, !! throws
     * NullPointerException.
     */
    override fun share(
        pages: List<File>,
        title: String
    ) {
        val reorderPagesIntent =
            intent.getParcelableExtra<Intent>("reorderPagesIntent")!!
        reorderPagesLauncher.launch(
            ReorderPagesActivity.createIntent(reorderPagesIntent, pages, title)
        )
    }

    /**
     * Order matters: the subclass prepares first, then the saved-document analytics event fires,
     * then RESULT_OK carries the path under "file" for parseResultFile, and only then does the
     * activity finish.
     */
    override fun openFile(file: File) {
        prepareResultSave()
        restoreSavedDocumentEvent()
        setResult(
            Activity.RESULT_OK,
            Intent().apply {
                putExtra(
                    "file",
                    file.path
                )
            }
        )
        finish()
    }

    override fun setTitleText(text: String) {
        UiEventTracker.setTextSafely(
            getFilenameField(),
            text
        )
    }

    override fun getCallbacks(): ActionLauncher {
        return analytics
    }

    /**
     * The dialog comes from getSaveDialogBuilder; confirming it logs saveDialogConfirmed and then
     * calls submitPages.
     */
    override fun showProgress() {
        val builder = getSaveDialogBuilder()
        createSecondaryDialogBuilder()
        builder?.also { options ->
            shownDialogs.add(
                options.setPositiveCallbackWithDialog{ onSaveConfirmed() }.show()
            )
        }
    }

    /**
     * Confirming calls finish without setting a result, so unless one was set earlier the caller
     * receives RESULT_CANCELED.
     */
    override fun showDiscardDialog() {
        val builder = getDialogBuilder()
        createDialogBuilder()
        builder?.also { options ->
            shownDialogs.add(
                options.title(resources.getSavedTitle())
                    .content(resources.getDeleteTitle())
                    .positiveText(resources.getSavingTitle())
                    .negativeText(resources.getNextLabel())
                    .setPositiveCallbackWithDialog{ closeActivity() }
                    .show()
            )
        }
    }

    /**
     * Confirming asks the presenter to request permissions again. The dismiss listener runs
     * whenever the dialog closes, including after that confirmation and during onStop, and it
     * calls presenter.cancel.
     */
    override fun showPermissionRationale() {
        val builder = getDialogBuilder()
        createDialogBuilder()
        builder?.also { options ->
            shownDialogs.add(
                options
                    .content(resources.getShareTitle())
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .setPositiveCallbackWithDialog{ onDiscardConfirmed() }
                    .dismissListener { onConfirmDialogDismissed(it) }
                    .show()
            )
        }
    }

    override fun setSaveEnabled(enabled: Boolean) {
        getExportButton().isEnabled = enabled
    }

    override fun setAddPageEnabled(
        enabled: Boolean
    ) {
        getActionButton()
            .isEnabled = enabled
    }

    override fun getActivity2(): PageEditorActivity =
        this

    /**
     * The jump waits 1000 ms on the main looper and then runs with duration 0. Nothing removes the
     * runnable on stop, so the attach check is what keeps it away from a detached carousel.
     */
    override fun setCurrentPage(page: Int) {
        Handler(mainLooper).postDelayed(object : Runnable {
            override fun run() {
                getCarousel().let {
                    if (it.isAttachedToWindow) {
                        it.transitionToIndex(page, 0)
                    }
                }
            }
        }, 1000)
    }

    /**
     * Posting to the main looper makes this safe to call from any thread, and the refresh runs
     * after the current main-thread work.
     */
    override fun notifyDataChanged() {
        Handler(mainLooper).post {
            refreshCarouselIfAttached()
        }
    }

    private fun refreshCarouselIfAttached() {
        val carousel = getCarousel()
        if (carousel.isAttachedToWindow) {
            carousel.refresh()
        }
    }

    /**
     * Opens the system settings screen for this app.
     */
    override fun clearDraft() {
        IntentHelper
            .SettingsIntents
            .openAppSettings(this)
            .launch(this)
    }

    /**
     * Requires the scanPagesIntent and reviewPageIntent extras; the scan screen's answer returns
     * through scanPagesLauncher to handleScanResult.
     */
    override fun showPages(pages: List<File>) {
        val scanPagesIntent =
            intent.getParcelableExtra<Intent>("scanPagesIntent")!!
        val reviewPageIntent =
            intent.getParcelableExtra<Intent>("reviewPageIntent")!!
        scanPagesLauncher.launch(
            ScanPagesActivity.createIntent(scanPagesIntent, reviewPageIntent, pages)
        )
    }

    private fun submitPages() {
        presenter.deletePage()
    }

    override fun showErrorDialog(
        title: String,
        message: String,
        buttonText: String
    ) {
        val builder = getDialogBuilder()
        createDialogBuilder()
        builder?.also { options ->
            shownDialogs.add(
            options
                .title(title)
                .content(message)
                .positiveText(buttonText)
                .show()
            )
        }
    }

    override fun showPermissionDenied() {
        val builder = getDialogBuilder()
        createDialogBuilder()
        builder?.also { options ->
            shownDialogs.add(
            options
                .content(resources.getSaveFailedTitle())
                .positiveText(resources.getCancelLabel())
                .negativeText(android.R.string.cancel)
                .setPositiveCallbackWithDialog{ onPagesConfirmed() }
                .dismissListener { onCancelDialogDismissed(it) }
                .show()
            )
        }
    }

    /**
     * The result is parsed and passed to the presenter whatever the result code is.
     */
    private fun handleScanResult(result: ActivityResult) {
        presenter.onPagesUpdated(
            ScanPagesActivity.parsePagesResult(
                result.resultCode,
                result.data
            )
        )
    }

    /**
     * State is restored for every result, but the pagesReordered event and onResultSaved happen
     * only when the result carries data, whatever its result code.
     */
    private fun handleCreateDocumentResult(result: ActivityResult) {
        presenter.restoreState(
            ReorderPagesActivity.parseResult(
                result.resultCode,
                result.data
            )
        )
        if (result.data != null) {
            analytics.launchAction(
                Analytics.AnalyticsEvents.EventBuilder.pagesReordered().build()
            )
            onResultSaved()
        }
    }

    private fun onPagesConfirmed() {
        presenter.discardAndFinish()
    }


    private fun onConfirmDialogDismissed(
        di: DialogInterface
    ) =
        presenter.cancel()

    private fun onDiscardConfirmed() =
        presenter.requestPermissions()

    private fun closeActivity() = finish()

    private fun onSaveConfirmed() {
        analytics.launchAction(
            Analytics.AnalyticsEvents.EventBuilder.saveDialogConfirmed().build()
        )
        submitPages()
    }

    /**
     * The event travels as a parcelable extra written by createIntent; nothing is logged when
     * fromParcel yields null.
     */
    private fun restoreSavedDocumentEvent() {
        AnalyticsEvent.fromParcel(
            intent.getParcelableExtra<ParcelableAnalyticsEvent>(
                "savedDocumentEvent"
            )
        )
            ?.let { event ->
                analytics.launchAction(event)
            }
    }

    private fun onCancelDialogDismissed(
        di: DialogInterface
    ) =
        presenter.finishView()

    /**
     * Pages are stored as path strings, and onCreate turns them back into Files.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList(
            BUNDLE_PAGES,
            ArrayList(presenter.pages.map { it.path })
        )
        outState.putString(
            BUNDLE_TITLE,
            presenter.title
        )
    }




    /**
     * Dismissing iterates over a copy, so dismiss listeners that run during the loop cannot
     * disturb it. Those listeners may call presenter.cancel or presenter.finishView.
     */
    override fun onStop() {
        super.onStop()
        presenter.cancelSave()
        shownDialogs.toMutableList().forEach{it.dismiss()}
        shownDialogs.clear()
        if (pendingDialogs.iterator().hasNext()) {
            throw NullPointerException()
        }
        pendingDialogs.clear()
    }

    companion object IntentFactory {
        private const val
        BUNDLE_PAGES = "pages"
        private const val
        BUNDLE_TITLE = "title"

        /**
         * apply changes and returns the caller's createDocumentIntent itself; the extra keys must
         * match those read in onCreate, share, showPages and restoreSavedDocumentEvent.
         */
        fun createIntent(
            maxFileSizeMegaBytes: Int,
            createDocumentIntent: Intent,
            scanPagesIntent: Intent,
            reviewPageIntent: Intent,
            reorderPagesIntent: Intent,
            savedDocumentEvent: AnalyticsEvent
        ): Intent {
            return createDocumentIntent.apply {
                putExtra("maxFileSizeMegaBytes", maxFileSizeMegaBytes)
                putExtra("scanPagesIntent", scanPagesIntent)
                putExtra("reviewPageIntent", reviewPageIntent)
                putExtra("reorderPagesIntent", reorderPagesIntent)
                putExtra("savedDocumentEvent", savedDocumentEvent.toParcelable())
            }
        }

        /**
         * Returns null unless the result is RESULT_OK with data; otherwise it returns a File for
         * the "file" path that openFile stored, or null when that extra is missing.
         */
        fun parseResultFile(resultCode: Int, data: Intent?): File? {
            if (resultCode != Activity.RESULT_OK || data == null) return null
            return data.getStringExtra("file")?.let(::File)
        }
    }
}
