/*
 * Hosts a screen for annotating one image with drawing, text and eraser tools from the PhotoEditor
 * library. The image arrives as a File or URL intent extra. onCreate reads those extras, builds
 * the editor over photoEditorView, fills a horizontal tool bar from the AnnotationTool tools, and
 * wires undo, redo, save and close. Every loaded bitmap passes through updateImage, which
 * remembers it and sizes the source view against the window. Subclasses supply the views, progress
 * UI, dialog builders and tool panels. Saving writes a PNG, which callers read back with the
 * companion helpers.
 */
package app.preview

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowMetrics
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almedor.resident.R
import app.auth.support.ScrubbingLogger
import app.core.FileManager
import app.editor.TextEditorFragment
import app.editor.ToolsFragment
import app.photo.AnnotationTool
import app.photo.AnnotationTool.AnnotationToolListener
import app.photo.AnnotationTool.AnnotationToolType
import app.ui.helpers.DialogOptions
import app.ui.helpers.setPositiveCallbackWithDialog
import app.ui.installBackHandler
import app.util3.UiEventTracker
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.photoAnnotation.PhotoAnnotationView
import com.bumptech.glide.Glide
import ja.burhanrashid52.photoeditor.PhotoEditorView
import java.io.File
import java.io.Serializable

/**
 * The resource ids are used as given: title, content, positive and negative for the exit
 * confirmation; loading and saving texts for the progress UI; failure title and content for the
 * save-failure dialog. layoutRes may be null, in which case onCreate sets no content view.
 */
abstract class AnnotationBaseActivity protected constructor(
    private val layoutRes: Int?, private val titleRes: Int,
    private val contentRes: Int,
    private val positiveTextRes: Int, private val negativeTextRes: Int, private val loadingTextRes: Int,
    private val savingTextRes: Int,
    private val failureTitleRes: Int,
    private val failureContentRes: Int,
    private val mFileManager: FileManager, private val mLogger: ScrubbingLogger
) : AppCompatActivity(), AnnotationToolListener {
    /**
     * Bundles the same constructor values so a subclass can pass one object; the secondary
     * constructor unpacks it in matching order.
     */
    interface AnnotationDependencies {
        val layoutRes: Int?

        val titleRes: Int

        val contentRes: Int

        val positiveTextRes: Int

        val negativeTextRes: Int

        val loadingTextRes: Int

        val savingTextRes: Int

        val failureTitleRes: Int

        val failureContentRes: Int

        val fileManager: FileManager

        val logger: ScrubbingLogger
    }

    protected constructor(dependencies: AnnotationDependencies) : this(
        dependencies.layoutRes, dependencies.titleRes, dependencies.contentRes,
        dependencies.positiveTextRes, dependencies.negativeTextRes, dependencies.loadingTextRes,
        dependencies.savingTextRes, dependencies.failureTitleRes, dependencies.failureContentRes,
        dependencies.fileManager, dependencies.logger
    )

    protected abstract val photoEditorView: PhotoEditorView
    protected abstract val closeButton: View
    protected abstract val undoButton: View
    protected abstract val saveButton: View
    protected abstract val redoButton: View
    protected abstract val toolBarView: RecyclerView
    /**
     * Assigned in onCreate only when an image file or URL extra is present.
     */
    private lateinit var mPhotoEditor: ja.burhanrashid52.photoeditor.PhotoEditor
    /**
     * Shared ShapeBuilder created in onCreate. Brush size, opacity, eraser size and shape type all
     * go through it, and each apply method returns early while it is still null.
     */
    private var toolSettings: ja.burhanrashid52.photoeditor.shape.ShapeBuilder? = null
    /**
     * Last loaded bitmap, kept so a configuration change can redo the layout through updateImage
     * without reloading.
     */
    private var currentBitmap: Bitmap? = null
    private val toolController = AnnotationTool()
    /**
     * Dialogs currently shown by this activity; onStop dismisses and forgets them.
     */
    private val dialogs: MutableList<MaterialDialog> = ArrayList<MaterialDialog>()
    private val pendingDialogs: MutableList<MaterialDialog.Builder> = ArrayList<MaterialDialog.Builder>()
    /**
     * Eraser size applied each time the eraser tool is picked from the tool bar; applyEraserSize
     * does not change this value.
     */
    private var eraserSize = 40

    /**
     * Asks before leaving: shows the title and content confirmation on the subclass's dialog
     * builder, and its positive button finishes the activity. If createProgressDialog returns
     * null, nothing is shown and the activity stays open.
     */
    override fun confirmExit() {
        val builder: MaterialDialog.Builder? = createProgressDialog()
        createExitDialog()
        if (builder != null) {
            dialogs.add(
                builder
                    .title(titleRes)
                    .content(contentRes)
                    .positiveText(positiveTextRes)
                    .negativeText(negativeTextRes)
                    .setPositiveCallbackWithDialog { finish() }.show()
            )
        }
    }

    /**
     * Dismissing on stop keeps shown dialogs from outliving the activity's window. The list is
     * then cleared so a later stop does not touch stale dialogs.
     */
    override fun onStop() {
        super.onStop()
        for (dialog in dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss()
            }
        }
        dialogs.clear()
        for (dialogBuilder in pendingDialogs) {
            dialogBuilder.show()
        }
        pendingDialogs.clear()
    }

    /**
     * Loads the file as a bitmap with Glide, tied to this activity's lifecycle. The loading text
     * shows while the load runs, a failed load finishes the activity, and a ready bitmap goes to
     * updateImage for sizing.
     */
    override fun loadImageFile(imageFile: File) {
        Glide.with(this)
            .asBitmap()
            .load(imageFile)
            .into(object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                override fun onLoadStarted(placeholder: Drawable?) {
                    showProgress(getString(loadingTextRes))
                }

                // Called when Glide clears the target; the placeholder replaces the bitmap so the
                // view stops drawing a released resource.
                override fun onLoadCleared(placeholder: Drawable?) {
                    val source: ImageView = photoEditorView.source
                    source.setScaleType(ImageView.ScaleType.FIT_XY)
                    source.setImageDrawable(placeholder)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    hideProgress()
                    finish()
                }

                override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                    hideProgress()
                    updateImage(resource)
                }
            })
    }

    /**
     * Same flow as loadImageFile, with the image fetched from a URL string.
     */
    public override fun loadImageUrl(imageUrl: String) {
        Glide.with(this)
            .asBitmap()
            .load(imageUrl)
            .into(object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                override fun onLoadStarted(placeholder: Drawable?) {
                    showProgress(getString(loadingTextRes))
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    val source: ImageView = photoEditorView.source
                    source.setScaleType(ImageView.ScaleType.FIT_XY)
                    source.setImageDrawable(placeholder)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    hideProgress()
                    finish()
                }

                override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                    hideProgress()
                    updateImage(resource)
                }
            })
    }

    /**
     * Reapplies the sizing to the stored bitmap, since the window's aspect ratio may have changed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateImage()
    }

    /**
     * Requires a File or URL extra; without either, the activity finishes and no editor is built.
     * When both are present, the file is loaded and the URL is ignored. The back handler is
     * installed on every path, after the rest of the setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (layoutRes != null) {
            setContentView(layoutRes)
        }
        val imageFile: File? = getIntent().getSerializableExtra(IMAGE_FILE_KEY) as File?
        val imageUrl: String? = getIntent().getStringExtra(IMAGE_URL_KEY)
        if (imageFile == null && imageUrl == null) {
            finish()
        } else {
            mPhotoEditor = ja.burhanrashid52.photoeditor.PhotoEditor.Builder(this, photoEditorView)
                .setPinchTextScalable(true)
                .setClipSourceImage(true)
                .build()
            toolBarView.setLayoutManager(
                LinearLayoutManager(
                    toolBarView.getContext(),
                    LinearLayoutManager.HORIZONTAL, false
                )
            )
            // The adapter reads the tool list once, when it is created. Item views come from the
            // subclass, and a click selects that row's tool.
            toolBarView.setAdapter(object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                private val tools: List<AnnotationToolType> =
                    toolController.getTools()

                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int
                ): RecyclerView.ViewHolder {
                    return createToolViewHolder(parent)
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    bindToolViewHolder(holder, tools[position])
                    holder.itemView.setOnClickListener { v ->
                        UiEventTracker.onViewClick(v)
                        onToolSelected(
                            tools[position]
                        )
                    }
                }

                override fun getItemCount(): Int {
                    return tools.size
                }
            })
            undoButton.setOnClickListener { v -> onUndoClicked(v) }
            redoButton.setOnClickListener { v -> onRedoClicked(v) }
            saveButton.setOnClickListener { v -> onSaveClicked(v) }
            closeButton.setOnClickListener { v -> onCloseClicked(v) }
            if (imageFile != null) {
                toolController.loadFile(this, imageFile)
            } else if (imageUrl != null) {
                toolController.loadUrl(this, imageUrl)
            }
            // Installed as the editor's shape and kept in toolSettings, so later size, opacity and
            // type changes start from it.
            val settings = ja.burhanrashid52.photoeditor.shape.ShapeBuilder()
            toolSettings = settings
            mPhotoEditor.setShape(settings)
        }
        installBackHandler(toolController)
    }

    /**
     * Undo is possible while the editor's cache of edits is not empty.
     */
    override fun canUndo(): Boolean {
        return !mPhotoEditor.isCacheEmpty
    }

    /**
     * Writes the edited image to a new .png file from the file manager. On success, the saved file
     * is loaded into the view and returned in the result intent under the key getResultFile reads.
     * The activity then finishes with RESULT_OK.
     */
    private fun saveAnnotatedImage() {
        showProgress(getString(savingTextRes))
        val outputFile: File = mFileManager.createPhotoFile(".png")
        mPhotoEditor.saveAsFile(outputFile.getAbsolutePath(),
            object : ja.burhanrashid52.photoeditor.PhotoEditor.OnSaveListener {
                override fun onSuccess(imagePath: String) {
                    hideProgress()
                    val savedFile: File = File(imagePath)
                    loadImageFile(savedFile)
                    val result: Intent = Intent()
                    result.putExtra(IMAGE_FILE_KEY, savedFile)
                    setResult(Activity.RESULT_OK, result)
                    finish()
                }

                // A failed save is reported to the logger. If the subclass gives a builder, an OK
                // dialog shows the failure text, and the activity stays open.
                override fun onFailure(exception: Exception) {
                    mLogger.report(exception, "AnnotationPhotoActivity", "Failure saving annotated image")
                    hideProgress()
                    val builder: MaterialDialog.Builder? = createProgressDialog()
                    createExitDialog()
                    if (builder != null) {
                        dialogs.add(
                            builder
                                .title(failureTitleRes)
                                .content(failureContentRes)
                                .positiveText(android.R.string.ok)
                                .show()
                        )
                    }
                }
            })
    }

    /**
     * Called with no argument, it reuses currentBitmap. A null bitmap is stored and nothing else
     * happens.
     */
    private fun updateImage(bitmap: Bitmap? = currentBitmap) {
        currentBitmap = bitmap
        if (bitmap == null) {
            return
        }
        val bitmapRatio: Float = bitmap.getWidth().toFloat() / bitmap.getHeight()
        val windowRatio: Float
        run {
            val windowBounds: WindowMetrics = getWindowManager().getCurrentWindowMetrics()
            val bounds: Rect = windowBounds.getBounds()
            windowRatio = bounds.width().toFloat() / bounds.height()
        }
        val source: ImageView = photoEditorView.source
        source.setScaleType(ImageView.ScaleType.FIT_XY)
        source.setImageBitmap(bitmap)
        // Fill the window along one axis and wrap the other, depending on how the aspect ratios compare
        val layoutParams: ViewGroup.MarginLayoutParams =
            source.getLayoutParams() as ViewGroup.MarginLayoutParams
        // Example: a 4000x3000 bitmap (ratio 1.33) in a 1080x2400 window (ratio 0.45) is wider
        // than the window, so width is MATCH_PARENT and height is WRAP_CONTENT. With equal ratios,
        // both are MATCH_PARENT.
        layoutParams.width =
            if (bitmapRatio < windowRatio) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height =
            if (bitmapRatio > windowRatio) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
        source.setLayoutParams(layoutParams)
    }

    /**
     * Drawing turns on brush mode before the subclass shows its panel, and text defers entirely to
     * the subclass. Eraser resizes the shared shape to eraserSize, then switches to eraser mode;
     * it is skipped if no ShapeBuilder exists yet.
     */
    private fun onToolSelected(tool: AnnotationToolType) {
        when (tool) {
            AnnotationToolType.DRAWING -> {
                mPhotoEditor.setBrushDrawingMode(true)
                showDrawingTool()
            }

            AnnotationToolType.TEXT -> {
                showTextTool()
            }

            AnnotationToolType.ERASER -> {
                val settings = toolSettings
                if (settings == null) {
                    return
                }
                mPhotoEditor.setShape(settings.withShapeSize(eraserSize.toFloat()))
                mPhotoEditor.brushEraser()
            }
        }
    }

    /**
     * Subclasses may override this; it is called before each exit or failure dialog is built.
     */
    protected open fun createExitDialog(): DialogOptions? {
        return null
    }

    protected abstract fun hideProgress()

    protected abstract fun showProgress(text: String)

    protected abstract fun bindToolViewHolder(
        holder: RecyclerView.ViewHolder,
        tool: AnnotationToolType
    )

    protected abstract fun createToolViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    /**
     * May return null, in which case neither the exit confirmation nor the save-failure dialog is
     * shown.
     */
    protected abstract fun createProgressDialog(): MaterialDialog.Builder?

    protected abstract fun showTextTool()

    /**
     * Null or empty text adds nothing. Otherwise the text gets the chosen color at size TEXT_SIZE
     * (48).
     */
    protected fun addTextAnnotation(text: String?, textColor: Int) {
        if (text == null || text.isEmpty()) {
            return
        }
        val styleBuilder = ja.burhanrashid52.photoeditor.TextStyleBuilder()
        styleBuilder.withTextColor(textColor)
        styleBuilder.withTextSize(TEXT_SIZE.toFloat())
        styleBuilder.withTextStyle(1)
        mPhotoEditor.addText(text, styleBuilder)
    }

    protected abstract fun showDrawingTool()

    /**
     * Size, opacity, eraser size and shape-type changes all feed the one shared ShapeBuilder and
     * reapply it to the editor. Each is a no-op before onCreate creates the builder.
     */
    protected fun applyBrushSize(size: Int) {
        val settings = toolSettings
        if (settings == null) {
            return
        }
        mPhotoEditor.setShape(settings.withShapeSize(size.toFloat()))
    }

    protected fun applyOpacity(opacity: Int) {
        val settings = toolSettings
        if (settings == null) {
            return
        }
        mPhotoEditor.setShape(settings.withShapeOpacity(opacity))
    }

    protected fun applyEraserSize(size: Int) {
        val settings = toolSettings
        if (settings == null) {
            return
        }
        mPhotoEditor.setShape(settings.withShapeSize(size.toFloat()))
    }

    /**
     * A null shape type is ignored, as is a missing builder.
     */
    protected fun applyFontFamily(fontFamily: ja.burhanrashid52.photoeditor.shape.ShapeType?) {
        val settings = toolSettings
        if (fontFamily == null || settings == null) {
            return
        }
        mPhotoEditor.setShape(settings.withShapeType(fontFamily))
    }

    private fun onUndoClicked(v: View) {
        UiEventTracker.onViewClick(v)
        mPhotoEditor.undo()
    }

    private fun onRedoClicked(v: View) {
        UiEventTracker.onViewClick(v)
        mPhotoEditor.redo()
    }

    private fun onSaveClicked(v: View) {
        UiEventTracker.onViewClick(v)
        saveAnnotatedImage()
    }

    /**
     * Close goes through the back dispatcher, so the handler installed in onCreate decides what
     * happens instead of the activity finishing directly.
     */
    private fun onCloseClicked(v: View) {
        UiEventTracker.onViewClick(v)
        getOnBackPressedDispatcher().onBackPressed()
    }

    /**
     * Reads the editor, the undo, redo and save buttons, and the tool bar from a
     * PhotoAnnotationView, and builds tool rows from an inflated item layout. It also takes
     * drawing settings from a ToolsFragment it listens to. Subclasses still supply the close
     * button, the progress UI and the dialog builder.
     */
    abstract class ToolsAnnotationActivity(dependencies: AnnotationDependencies) :
        AnnotationBaseActivity(dependencies), ToolsFragment.ToolsFragmentListener {
        /**
         * Each getter calls getPhotoAnnotationView again, so that method runs on every access.
         */
        override val photoEditorView: PhotoEditorView
            get() {
                val binding = getPhotoAnnotationView()
                return binding.photoEditorView
            }

        override val undoButton: View
            get() {
                val binding = getPhotoAnnotationView()
                return binding.undoButton
            }

        override val saveButton: View
            get() {
                val binding = getPhotoAnnotationView()
                return binding.saveButton
            }

        override val redoButton: View
            get() {
                val binding = getPhotoAnnotationView()
                return binding.redoButton
            }

        override val toolBarView: RecyclerView
            get() {
                val binding = getPhotoAnnotationView()
                return binding.toolBarView
            }

        abstract fun getPhotoAnnotationView(): PhotoAnnotationView

        protected class ToolViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        /**
         * Created with the activity and reused for every drawing-tool request.
         */
        private val toolsFragment = ToolsFragment()
        /**
         * The listener is set before the base setup runs, so the fragment reports to this activity
         * from its first showing.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            toolsFragment.setListener(this)
            super.onCreate(savedInstanceState)
        }

        protected override fun createToolViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val itemView: View = getLayoutInflater().inflate(R.layout.toolItem, parent, false)
            return ToolViewHolder(itemView)
        }

        protected override fun bindToolViewHolder(
            holder: RecyclerView.ViewHolder,
            tool: AnnotationToolType
        ) {
            // requireViewById throws if the item layout lacks the icon or label id. Each of the
            // three tool types maps to exactly one icon and one label.
            val icon: ImageView = holder.itemView.requireViewById(R.id.toolIcon)
            val iconResId: Int = when (tool) {
                AnnotationToolType.DRAWING -> R.drawable.drawingIcon
                AnnotationToolType.TEXT -> R.drawable.textIcon
                AnnotationToolType.ERASER -> R.drawable.eraserIcon
            }
            icon.setImageResource(iconResId)
            val label: TextView = holder.itemView.requireViewById(R.id.toolLabel)
            val labelResId: Int = when (tool) {
                AnnotationToolType.DRAWING -> R.string.drawingLabel
                AnnotationToolType.TEXT -> R.string.textLabel
                AnnotationToolType.ERASER -> R.string.eraserLabel
            }
            UiEventTracker.setTextResourceSafely(label, labelResId)
        }

        /**
         * A second request while the fragment is already added does nothing, so only one panel is
         * shown.
         */
        protected override fun showDrawingTool() {
            if (toolsFragment.isAdded()) {
                return
            }
            toolsFragment.show(supportFragmentManager, toolsFragment.getTag())
        }

        /**
         * Each call opens a new text editor; the entered text and color come back through
         * addTextAnnotation.
         */
        protected override fun showTextTool() {
            TextEditorFragment.show(this)
                .setListener(object : TextEditorFragment.TextEditorListener {
                    override fun onTextAdded(text: String?, textColor: Int) {
                        addTextAnnotation(text, textColor)
                    }
                })
        }

        /**
         * The ToolsFragment callbacks forward straight to the base apply methods.
         */
        override fun onEraserSizeChanged(size: Int) {
            applyEraserSize(size)
        }

        override fun onOpacityChanged(opacity: Int) {
            applyOpacity(opacity)
        }

        override fun onBrushSizeChanged(size: Int) {
            applyBrushSize(size)
        }

        override fun onFontChanged(fontFamily: ja.burhanrashid52.photoeditor.shape.ShapeType?) {
            applyFontFamily(fontFamily)
        }
    }

    /**
     * The extra keys are private, so callers build and read intents only through these helpers.
     */
    companion object AnnotationIntents {
        private const val IMAGE_FILE_KEY = "imageFile"
        private const val IMAGE_URL_KEY = "imageUrl"
        private const val TEXT_SIZE = 48

        /**
         * Returns the same intent for chaining; File is Serializable, so it travels as a
         * serializable extra.
         */
        fun putFileExtra(annotationIntent: Intent, imageFile: File?): Intent {
            annotationIntent.putExtra(IMAGE_FILE_KEY, imageFile)
            return annotationIntent
        }

        fun putUrlExtra(annotationIntent: Intent, imageUrl: String?): Intent {
            annotationIntent.putExtra(IMAGE_URL_KEY, imageUrl)
            return annotationIntent
        }

        /**
         * Returns null unless the result is RESULT_OK and the intent carries a File under the file
         * key. For example, a cancelled run or a missing intent yields null.
         */
        fun getResultFile(resultCode: Int, resultIntent: Intent?): File? {
            if (resultCode != Activity.RESULT_OK) {
                return null
            }
            val argFileSerializable: Serializable? =
                if (resultIntent != null) resultIntent.getSerializableExtra(IMAGE_FILE_KEY) else null
            return if (argFileSerializable is File) argFileSerializable else null
        }
    }
}
