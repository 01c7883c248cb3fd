/*
 * Binds a player-controls layout to the caption-confirm flow in ImageCaptionActivity, mapping its
 * back, play, next and cover views onto the back, secondary, primary and image roles the base
 * class asks for. The binding is inflated and set as content before super.onCreate, so those
 * getters are usable once the base class starts, and an OK-style builder is supplied for its
 * dialogs.
 */
package com.almedor.resident.activity.photo

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import com.afollestad.materialdialogs.MaterialDialog
import app.epoxy.ThemeResources
import app.epoxy.applyWindowInsets
import app.ui.binding.PlayerControlsBinding
import app.ui.helpers.DialogBuilders
import app.preview.ImageCaptionActivity

class ConfirmPhotoActivity : ImageCaptionActivity(PhotoKoinComponent()) {

    private lateinit var mBinding: PlayerControlsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        mBinding = PlayerControlsBinding.inflate(layoutInflater)
        // controlsLayout is the view handed to setContentView, so the inset handling in the
        // override is applied to it.
        setContentView(mBinding.controlsLayout)
        super.onCreate(savedInstanceState)
    }

    override fun getBackView(): ImageButton =
        mBinding.backButton

    override fun getSecondaryView(): ImageButton =
        mBinding.playButton

    override fun getPrimaryView(): ImageButton =
        mBinding.nextButton

    override fun getImageView(): ImageView =
        mBinding.coverImage

    override fun setContentView(view: View?) {
        if (view != null) {
            view.applyWindowInsets(true)
        }
        super.setContentView(view)
    }

    override fun getDialogBuilder(): MaterialDialog.Builder =
        DialogBuilders.okBuilder(
                ThemeResources(this)
        )
}
