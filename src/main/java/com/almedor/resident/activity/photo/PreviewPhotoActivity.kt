/*
 * Shows a captured photo and adds a position index to the preview flow that the base class runs.
 * createIntent stores the position as an extra in the launch intent. createResultIntent copies
 * that extra into the result. parseResult then puts it in front of whatever the base parser
 * returns. The button and image views are handed to the base class through getters over a binding
 * that onCreate fills in.
 */
package com.almedor.resident.activity.photo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import app.epoxy.ThemeResources
import app.epoxy.applyWindowInsets
import app.injection.PhotoPreviewConfig
import app.preview.BasePreviewActivity
import app.ui.binding.PlayerControlsBinding
import app.ui.helpers.DialogBuilders
import com.afollestad.materialdialogs.MaterialDialog
import java.io.File

/**
 * Activity for viewing and handling photo captures.
 */
class PreviewPhotoActivity : BasePreviewActivity(PhotoPreviewConfig()) {
    /**
     * Set in onCreate before super.onCreate, so the view getters have a binding by the time the
     * base class runs its own setup.
     */
    private lateinit var mBinding: PlayerControlsBinding

    /**
     * Each role the base class asks for is answered by a binding view. For example, captionButton
     * returns the binding's playButton.
     */
    override val backButton: ImageButton
        get() = mBinding.backButton
    override val captionButton: ImageButton
        get() = mBinding.playButton
    override val editButton: ImageButton
        get() = mBinding.closeButton
    override val annotationButton: ImageButton
        get() = mBinding.nextButton
    override val imageView: ImageView
        get() = mBinding.coverImage

    override fun createDialogBuilder(): MaterialDialog.Builder =
        DialogBuilders.defaultBuilder(ThemeResources(this))

    companion object {
        /**
         * Construye el Intent para previsualizar una foto capturada, opcionalmente permitiendo edición de descripción o anotación.
         */
        fun createIntent(
            context: Context,
            position: Int,
            imageFile: File,
            caption: String? = null,
            allowEdit: Boolean = false,
            allowAnnotation: Boolean = false,
        ): Intent =
            BasePreviewActivity
                .createPreviewIntent(
                    previewIntent = Intent(context, PreviewPhotoActivity::class.java),
                    captionIntent = Intent(context, EditPhotoCaptionActivity::class.java),
                    annotationIntent = Intent(context, AnnotationPhotoActivity::class.java),
                    caption = caption,
                    showCaption = allowEdit,
                    showEdit = allowAnnotation,
                    isNew = false,
                    imageFile = imageFile,
                ).apply { putExtra("position", position) }

        // Returns null whenever the base parser does. Otherwise, a result carrying position 3
        // yields Triple(3, first, second) built from the base pair.
        fun parseResult(
            resultCode: Int,
            data: Intent?,
        ): Triple<Int?, Any?, Any?>? {
            val raw = BasePreviewActivity.parseResult(resultCode, data) ?: return null
            // The position is -1 when the extra is absent. It is null only when data itself is
            // null.
            return Triple(data?.getIntExtra("position", -1), raw.first, raw.second)
        }
    }

    /**
     * Reading a view getter before this line would throw UninitializedPropertyAccessException,
     * because mBinding is lateinit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mBinding = PlayerControlsBinding.inflate(layoutInflater)
        setContentView(mBinding.controlsLayout)
        super.onCreate(savedInstanceState)
    }

    override fun createResultIntent(
        imageFile: File?,
        caption: String?,
    ): Intent = super.createResultIntent(imageFile, caption).apply {
        // Echoes the position the activity was launched with, or -1 if it had none.
        putExtra("position", getIntent().getIntExtra("position", -1))
    }

    override fun setContentView(view: View?) {
        // Insets are applied to any non-null view before the base class sets it as content. A null
        // view goes straight to super.
        view?.let { target ->
            target.applyWindowInsets()
        }
        super.setContentView(view)
    }
}
