package com.almedor.resident.activity.photo

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.photoAnnotation.PhotoAnnotationView
import app.epoxy.ThemeResources
import app.epoxy.WindowInsetsUtils
import app.ui.binding.PhotoAnnotationBinding
import app.ui.helpers.DialogBuilders
import app.preview.AnnotationBaseActivity
import app.injection.KoinBindings
import progress.DialogHost
import progress.dismissProgressDialog
import progress.showProgressDialog

/**
 * All progress UI goes through DialogHost; dialog is the field that interface requires.
 */
class AnnotationPhotoActivity : AnnotationBaseActivity.ToolsAnnotationActivity(KoinBindings()), DialogHost {

    private lateinit var mBinding: PhotoAnnotationBinding

    override var dialog: MaterialDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // mBinding must be assigned before super.onCreate, so any base call to closeButton or
        // photoAnnotationView during setup finds the lateinit set instead of throwing.
        mBinding = PhotoAnnotationBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        super.onCreate(savedInstanceState)
    }

    override val closeButton: ImageButton
        get() = mBinding.backButton

    override fun setContentView(view: View?) {
        super.setContentView(view)
        if (view != null) {
            // Insets are applied after the view is attached here; a null view is passed to super
            // but gets no insets.
            WindowInsetsUtils.applyWindowInsets(view, true)
        }
    }

    override fun createProgressDialog(): MaterialDialog.Builder {
        return DialogBuilders.defaultBuilder(
                ThemeResources(this)
        )
    }

    override fun photoAnnotationView(): PhotoAnnotationView {
        return mBinding.photoAnnotation
    }

    override fun showProgress(message: String) {
        showProgressDialog(true, message)
    }

    override fun hideProgress() {
        dismissProgressDialog(false)
    }

    companion object
}
