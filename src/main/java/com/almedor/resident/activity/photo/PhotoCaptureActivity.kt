/*
 * Supplies the views for the camera capture-and-crop flow in CameraCropActivity from a second
 * player-controls layout. Stop, play and next serve as the back, confirm and capture buttons. The
 * progress bar is returned as the caption view, the artwork image as the switch button, the
 * thumbnail as retake and the container as the preview host. The binding is set as content, with
 * insets applied before attaching, ahead of super.onCreate, so every getter works once the base
 * class runs.
 */
package com.almedor.resident.activity.photo

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import com.afollestad.materialdialogs.MaterialDialog
import app.epoxy.ThemeResources
import app.epoxy.applyWindowInsets
import app.ui.binding.PlayerControlsBinding2
import app.ui.helpers.DialogBuilders
import app.preview.CameraCropActivity

class PhotoCaptureActivity : CameraCropActivity(PhotoSourceKoinComponent()) {

    private lateinit var mBinding: PlayerControlsBinding2

    override fun onCreate(savedInstanceState: Bundle?) {
        mBinding = PlayerControlsBinding2.inflate(layoutInflater)
        setContentView(mBinding.root)
        // Called after setContentView so the lateinit binding exists before the base class can
        // reach any getter.
        super.onCreate(savedInstanceState)
    }

    override fun setContentView(view: View?) {
        if (view != null) {
            view.applyWindowInsets(true)
        }
        super.setContentView(view)
    }

    override fun createDialogBuilder(): MaterialDialog.Builder {
        return DialogBuilders.defaultBuilder(
                ThemeResources(this)
        )
    }

    override fun getBackButton(): ImageButton {
        return mBinding.stopButton
    }

    override fun getConfirmButton(): ImageButton {
        return mBinding.playButton
    }

    override fun getCaptureButton(): ImageButton {
        return mBinding.nextButton
    }

    override fun getCaptionView(): ProgressBar {
        return mBinding.progress
    }

    override fun getSwitchButton(): ImageView {
        return mBinding.artwork
    }

    override fun getPreviewContainer(): FrameLayout {
        return mBinding.container
    }

    override fun getRetakeButton(): ImageView {
        return mBinding.thumbnail
    }
}
