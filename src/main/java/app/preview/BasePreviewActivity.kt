/*
 * Hosts an image preview screen that shows a file or URL and returns a chosen file and caption to
 * its caller. Subclasses supply the layout, views and dialog builder. Button clicks go to an
 * ImagePresenter, which calls back through the View2 methods to load images, toggle buttons, open
 * the caption or annotation editor, confirm leaving, or finish. Launch data arrives as extras
 * written by createPreviewIntent, and each editor's result is written back into the presenter. The
 * presenter's file and caption are saved across recreation and restored after initialize, so
 * restored values override the launch extras.
 */
package app.preview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.photo.ImagePresenter
import app.preview.AnnotationBaseActivity.AnnotationIntents
import app.ui.helpers.DialogOptions
import app.ui.helpers.setPositiveCallbackWithDialog
import app.ui.installBackHandler
import app.util3.UiEventTracker
import com.afollestad.materialdialogs.MaterialDialog
import image.loader.ImageLoaders
import java.io.File
import java.util.Objects

/**
 * The four lambdas turn the isNew flag into string resource ids for the leave-confirmation dialog;
 * when layoutRes is null, onCreate sets no content view.
 */
abstract class BasePreviewActivity protected constructor(private val layoutRes: Int?,
                                                         private val mConfirmBackTitle: (isNew: Boolean) -> Int,
                                                         private val mConfirmBackMessage: (isNew: Boolean) -> Int,
                                                         private val mConfirmBackPositiveAction: (isNew: Boolean) -> Int,
                                                         private val mConfirmBackNegativeAction: (isNew: Boolean) -> Int) : AppCompatActivity(), ImagePresenter.View2 {

  /**
   * Bundles the same five constructor values so a subclass can pass one object to the secondary
   * constructor.
   */
  interface Dependencies {
    val layoutRes: Int?
    val confirmBackTitle: (isNew: Boolean) -> Int
    val confirmBackMessage: (isNew: Boolean) -> Int
    val confirmBackPositiveAction: (isNew: Boolean) -> Int
    val confirmBackNegativeAction: (isNew: Boolean) -> Int
  }

  /**
   * Registered as a property initializer, so registration happens during construction, before the
   * activity starts, as the Activity Result API requires; whatever parseResult returns is
   * assigned, with no check of the result code here.
   */
  private val captionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
    presenter.caption = CaptionEditActivity.parseResult(result.resultCode, result.data)
  }

  /**
   * Same pattern as the caption launcher; the returned file replaces the presenter's current image
   * file.
   */
  private val annotationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
    presenter.imageFile = AnnotationIntents.getResultFile(result.resultCode, result.data)
  }

  /**
   * Read in onCreate after setContentView, so subclass implementations must resolve views that
   * exist by then.
   */
  protected abstract val backButton: View
  protected abstract val captionButton: View
  protected abstract val editButton: View
  protected abstract val annotationButton: View
  protected abstract val imageView: ImageView

  protected constructor(dependencies: Dependencies) : this(dependencies.layoutRes, dependencies.confirmBackTitle, dependencies.confirmBackMessage, dependencies.confirmBackPositiveAction, dependencies.confirmBackNegativeAction)

  protected open fun createBackDialogOptions(): DialogOptions? {
    return null
  }

  /**
   * Returning null makes showConfirmBackDialog show nothing.
   */
  protected abstract fun createDialogBuilder(): MaterialDialog.Builder?

  private val presenter = ImagePresenter()
  /**
   * Holds dialogs opened by showConfirmBackDialog so onStop can dismiss them.
   */
  private val shownDialogs = mutableListOf<MaterialDialog>()
  private val pendingDialogs = mutableListOf<Any>()

  fun confirmCaption() {
    presenter.confirmCaption()
  }

  fun confirmEdit() {
    presenter.confirmEdit()
  }

  fun confirmAnnotation() {
    presenter.confirmAnnotation()
  }

  override fun setCaptionButtonVisibility(visibility: Int) {
    captionButton.visibility = visibility
  }

  override fun setAnnotationButtonVisibility(visibility: Int) {
    annotationButton.visibility = visibility
  }

  override fun setCaptionButtonSelected(selected: Boolean) {
    captionButton.isSelected = selected
  }

  override fun loadImageFile(file: File?) {
    ImageLoaders.loadBitmapWithOptions(this, file).into(imageView)
  }

  override fun loadImageUrl(url: String?) {
    ImageLoaders.loadBitmapWithOptions(this, url).into(imageView)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (layoutRes != null) {
      setContentView(layoutRes)
    }
    captionButton.setOnClickListener { view ->
      UiEventTracker.onViewClick(view)
      confirmCaption()
    }
    annotationButton.setOnClickListener { view ->
      UiEventTracker.onViewClick(view)
      confirmAnnotation()
    }
    editButton.setOnClickListener { view ->
      UiEventTracker.onViewClick(view)
      confirmEdit()
    }
    backButton.setOnClickListener { view ->
      UiEventTracker.onViewClick(view)
      // Routes through the dispatcher so the on-screen button reaches the same callback as the
      // system back gesture.
      onBackPressedDispatcher.onBackPressed()
    }
    // Keys match those written by createPreviewIntent; isNew defaults to true when absent, while
    // showCaption and showEdit default to false.
    val imageFile = intent.getSerializableExtra("imageFile") as File?
    val url = intent.getStringExtra("imageUrl")
    val isNew = intent.getBooleanExtra("isNew", true)
    val showCaption = intent.getBooleanExtra("showCaption", false)
    val showEdit = intent.getBooleanExtra("showEdit", false)
    // Set before initialize so the launch caption is already in place while the presenter
    // initializes.
    presenter.caption = intent.getStringExtra("caption")
    presenter.initialize(this, isNew, imageFile, url, showCaption, showEdit)
    // Applied after initialize so saved state wins; a missing saved caption falls back to the
    // launch extra.
    if (savedInstanceState != null) {
      presenter.imageFile = savedInstanceState.getSerializable("imageFile") as? File
      presenter.caption = savedInstanceState.getString("caption") ?: intent.getStringExtra("caption")
    }
    installBackHandler(presenter)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putSerializable("imageFile", presenter.imageFile)
    outState.putString("caption", presenter.caption)
  }

  override fun onStart() {
    super.onStart()
    presenter.start()
  }

  override fun onStop() {
    super.onStop()
    // Only dialogs still showing are dismissed, then the list is emptied so it keeps no references
    // past this stop.
    shownDialogs
        .filter { it.isShowing }
        .forEach { it.dismiss() }
    shownDialogs.clear()
    pendingDialogs
        .forEach { }
    pendingDialogs.clear()
  }

  override fun openCaption(caption: String) {
    // Throws NullPointerException when the launching intent lacks a captionIntent extra, which
    // createPreviewIntent always adds.
    val captionIntent = Objects.requireNonNull(intent.getParcelableExtra<Intent>("captionIntent"))
    captionLauncher.launch(CaptionEditActivity.createIntent(captionIntent, caption, 0))
  }

  override fun openAnnotationWithText(text: String?) {
    val annotationIntent = Objects.requireNonNull<Intent>(intent.getParcelableExtra<Intent>("annotationIntent"))
    annotationLauncher.launch(AnnotationIntents.putUrlExtra(annotationIntent, text))
  }

  override fun openAnnotation(file: File?) {
    val annotationIntent = Objects.requireNonNull<Intent>(intent.getParcelableExtra<Intent>("annotationIntent"))
    annotationLauncher.launch(AnnotationIntents.putFileExtra(annotationIntent, file))
  }

  /**
   * The positive button finishes without setting a result; the shown dialog is tracked for
   * dismissal in onStop.
   */
  override fun showConfirmBackDialog(isNew: Boolean) {
    val builder = createDialogBuilder()
    createBackDialogOptions()
    builder
        ?.apply {
          shownDialogs.add(
              title(mConfirmBackTitle(isNew))
                  .content(mConfirmBackMessage(isNew))
                  .positiveText(mConfirmBackPositiveAction(isNew))
                  .negativeText(mConfirmBackNegativeAction(isNew))
                  .setPositiveCallbackWithDialog { finish() }
                  .show())
        }
  }

  /**
   * The caller reads these extras through parseResult.
   */
  override fun finishWithResult(file: File?, caption: String?) {
    setResult(Activity.RESULT_OK, createResultIntent(file, caption))
    finish()
  }

  /**
   * Open so subclasses can add extras; the keys must stay in step with parseResult.
   */
  open fun createResultIntent(file: File?, caption: String?): Intent {
    return Intent().also {
      it.putExtra("imageFile", file)
      it.putExtra("caption", caption)
    }
  }

  companion object PreviewIntents {

    /**
     * Mutates and returns the given previewIntent rather than a copy; imageFile and imageUrl
     * default to null.
     */
    @JvmStatic
    fun createPreviewIntent(previewIntent: Intent, captionIntent: Intent, annotationIntent: Intent, caption: String?, showCaption: Boolean, showEdit: Boolean, isNew: Boolean, imageFile: File? = null, imageUrl: String? = null): Intent {
      return previewIntent.also {
        it.putExtra("captionIntent", captionIntent)
        it.putExtra("annotationIntent", annotationIntent)
        it.putExtra("caption", caption)
        it.putExtra("showCaption", showCaption)
        it.putExtra("showEdit", showEdit)
        it.putExtra("isNew", isNew)
        it.putExtra("imageFile", imageFile)
        it.putExtra("imageUrl", imageUrl)
      }
    }

    /**
     * Gives an android.util.Pair of file and caption for RESULT_OK and null for any other code,
     * e.g. RESULT_CANCELED yields null; missing extras yield null components.
     */
    fun parseResult(resultCode: Int, data: Intent?): Pair<File?, String?>? {
      return when (resultCode) {
        Activity.RESULT_OK -> Pair(data?.getSerializableExtra("imageFile") as? File, data?.getStringExtra("caption"))
        else -> null
      }
    }
  }
}
