package com.almedor.resident.activity.photo

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import com.afollestad.materialdialogs.MaterialDialog
import app.epoxy.ThemeResources
import app.epoxy.WindowInsetsUtils
import app.ui.binding.PlayerControlsBinding2
import app.ui.helpers.DialogBuilders
import app.preview.CameraCropActivity

class PhotoCaptureActivity : CameraCropActivity(PhotoSourceKoinComponent()) {

    private lateinit var mBinding: PlayerControlsBinding2

    override fun onCreate(savedInstanceState: Bundle?) {
        // Inflated before super.onCreate so the button and container getters are backed by a set
        // binding if the base calls them during setup.
        mBinding = PlayerControlsBinding2.inflate(layoutInflater)
        setContentView(mBinding.root)
        super.onCreate(savedInstanceState)
    }

    override fun setContentView(view: View?) {
        // Insets go on before the view is attached; null views are passed through untouched.
        if (view != null) {
            WindowInsetsUtils.applyWindowInsets(view, true)
        }
        super.setContentView(view)
    }

    /**
     * Each call returns a fresh builder, so callers never share dialog state.
     */
    override fun createDialogBuilder(): MaterialDialog.Builder {
        return DialogBuilders.defaultBuilder(
                ThemeResources(this)
        )
    }

    /**
     * These getters read mBinding and so are only valid after onCreate has assigned it.
     */
    override fun backButton(): ImageButton {
        return mBinding.backButton
    }

    override fun captureButton(): ImageButton {
        return mBinding.captureButton
    }

    override fun flashButton(): ImageButton {
        return mBinding.flashButton
    }

    override fun captureSpinner(): ProgressBar {
        return mBinding.captureButtonSpinner
    }

    override fun cameraButton(): ImageView {
        return mBinding.cameraButton
    }

    override fun previewContainer(): FrameLayout {
        return mBinding.cameraPreview
    }

    override fun chooseButton(): ImageView {
        return mBinding.chooseButton
    }
}
