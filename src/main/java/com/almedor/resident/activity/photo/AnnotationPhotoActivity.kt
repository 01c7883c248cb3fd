/*
 * Supplies the layout for a photo-annotation screen whose behaviour comes from the inherited
 * ToolsAnnotationActivity. onCreate inflates the binding and sets it as content before calling
 * super.onCreate, so the close button and annotation view getters resolve once the base class
 * starts. Progress requests from the base class go to the DialogOwner showLoading helper, and the
 * dialog property is the slot that DialogOwner interface requires.
 */
package com.almedor.resident.activity.photo

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.photoAnnotation.PhotoAnnotationView
import app.epoxy.ThemeResources
import app.epoxy.applyWindowInsets
import app.ui.binding.PhotoAnnotationBinding
import app.ui.helpers.DialogBuilders
import app.preview.AnnotationBaseActivity
import app.injection.KoinBindings
import app.dialogs.DialogOwner
import app.dialogs.showLoading

class AnnotationPhotoActivity : AnnotationBaseActivity.ToolsAnnotationActivity(KoinBindings()), DialogOwner {

    private lateinit var mBinding: PhotoAnnotationBinding

    override var dialog: MaterialDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        mBinding = PhotoAnnotationBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // Runs last because the getters read the lateinit binding, which would throw if the base
        // class used them before inflation.
        super.onCreate(savedInstanceState)
    }

    override val closeButton: ImageButton
        get() = mBinding.backButton

    /**
     * Insets are applied after the view is attached here, whereas the sibling activities apply
     * them before.
     */
    override fun setContentView(view: View?) {
        super.setContentView(view)
        if (view != null) {
            view.applyWindowInsets(true)
        }
    }

    override fun createProgressDialog(): MaterialDialog.Builder {
        return DialogBuilders.defaultBuilder(
                ThemeResources(this)
        )
    }

    override fun getPhotoAnnotationView(): PhotoAnnotationView {
        return mBinding.photoAnnotationView
    }

    /**
     * showProgress and hideProgress both use the one showLoading toggle, with a null message when
     * hiding.
     */
    override fun showProgress(message: String) {
        showLoading(true, message)
    }

    override fun hideProgress() {
        showLoading(false, null)
    }

    companion object
}
