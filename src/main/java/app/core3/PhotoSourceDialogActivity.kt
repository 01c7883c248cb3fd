/*
 * Base activity that offers the sources for a file as a list dialog and reports the pick back to
 * FileSourceActivity through notifyLayoutChanged. Subclasses may append extra entries by
 * overriding getOptionLabels and getOptionIds, which must return lists of equal length in matching
 * order. The view binding is inflated in onCreate before the base class runs. The companion builds
 * the intent that chains the capture, confirm and caption screens.
 */
package app.core3

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.epoxy.ThemeResources
import app.media.FileSourceActivity
import app.resources2.ResourceIds
import app.ui.binding.ConstraintRootBinding
import app.ui.helpers.DialogBuilders
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.activity.photo.ConfirmPhotoActivity
import com.almedor.resident.activity.photo.EditPhotoCaptionActivity
import com.almedor.resident.activity.photo.PhotoCaptureActivity

abstract class PhotoSourceDialogActivity(dependencies: FileSourceActivity.FileSourceConfig) :
    FileSourceActivity(dependencies) {

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: ConstraintRootBinding

    /**
     * Create the base MaterialDialog.Builder.
     *
     * @return the builder to use
     */
    override fun createChoiceDialog(): MaterialDialog.Builder = DialogBuilders.defaultBuilder(createDialogContext())

    /**
     * Create a new context for dialogs.
     *
     * @return the new context
     */
    private fun createDialogContext(): DialogBuilders.Requirements = ThemeResources(this)

    override fun getViews(): List<View?> = listOf(mBinding.constraintRoot)

    open fun getOptionIds(): List<Int> = emptyList()

    open fun getOptionLabels(): List<String?> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Binding and content view are set before super.onCreate, so mBinding is already
        // initialized if the base class reads getViews during its own onCreate.
        mBinding = ConstraintRootBinding.inflate(layoutInflater)
        setContentView(mBinding.constraintRoot)

        super.onCreate(savedInstanceState)
    }

    override fun showFileChooserPrompt(
        cameraAllowed: Boolean,
        galleryAllowed: Boolean,
        fileAllowed: Boolean,
    ) {
        val allItems = listOf(
            getString(ResourceIds.global_use_camera),
            getString(ResourceIds.global_use_library),
            getString(ResourceIds.global_use_files),
        )
        // Keeps only the built-in labels whose flag is true, in camera, library, files order; for
        // example camera false, gallery true, file true gives library then files.
        val enabledItems = allItems
            .zip(listOf(cameraAllowed, galleryAllowed, fileAllowed))
            .filter { (_, enabled) -> enabled }
            .map { (label, _) -> label }

        val options = enabledItems + getOptionLabels()

        // action ids in the order of the labels above
        val allActionIds = listOf(0, 1, 2)
        // Filtered with the same flags as the labels, so each list position pairs a label with its
        // id; the example above yields 1 and 2, and picking the second row sends 2.
        val enabledActionIds = allActionIds
            .zip(listOf(cameraAllowed, galleryAllowed, fileAllowed))
            .filter { (_, enabled) -> enabled }
            .map { (actionId, _) -> actionId }

        // Subclass ids follow the built-in ids exactly as their labels follow enabledItems.
        val optionIds = enabledActionIds + getOptionIds()

        // 3 is passed when no listed option was picked
        DialogBuilders.listBuilder(createDialogContext())
            .items(options)
            .itemsCallback { _, _, which, _ -> notifyLayoutChanged(optionIds.getOrNull(which) ?: 3) }
            .cancelable(true)
            .cancelListener { notifyLayoutChanged(3) }
            .show()
    }

    companion object {
        /**
         * Create an intent for the photo capture flow.
         *
         * @return the intent
         */
        fun createIntent(context: Context, photoSourceIntent: Intent): Intent =
            FileSourceActivity.putCaptureIntents(
                photoSourceIntent,
                Intent(context, PhotoCaptureActivity::class.java),
                Intent(context, ConfirmPhotoActivity::class.java),
                Intent(context, EditPhotoCaptionActivity::class.java),
            )
    }
}
