/*
 * Shows a recorded video file in full screen by supplying BasePreviewVideoActivity with its dialog
 * builder and the views it drives, all taken from a VideoPlayerBinding. Each view getter reads
 * mBinding, so onCreate assigns the binding before calling super. createIntent builds the launch
 * intent for a given file.
 */
package com.almedor.resident.activity.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import bg.devlabs.fullscreenvideoview.FullscreenVideoView
import app.ui.binding.VideoPlayerBinding
import app.camera.ui.BasePreviewVideoActivity
import com.afollestad.materialdialogs.MaterialDialog
import app.epoxy.ThemeResources
import app.epoxy.applyWindowInsets
import app.config.ConfigHolder
import app.ui.helpers.DialogBuilders
import java.io.File

class PreviewVideoActivity : BasePreviewVideoActivity(ConfigHolder()) {
  override val dialogBuilder: MaterialDialog.Builder
    get() = DialogBuilders.defaultBuilder(ThemeResources(this))
  private lateinit var mBinding: VideoPlayerBinding

  override val backButton: ImageButton
    get() = mBinding.rewindButton

  override val videoView: FullscreenVideoView
    get() = mBinding.videoView

  override val shareButton: ImageButton
    get() = mBinding.forwardButton

  override val playButton: ImageView
    get() = mBinding.thumbnail

  override fun onCreate(savedInstanceState: Bundle?) {
    mBinding = VideoPlayerBinding.inflate(layoutInflater)
    // Assigning mBinding before super.onCreate means the view getters work if the base class reads
    // them there; reading them earlier would throw because the property is lateinit.
    setContentView(mBinding.container)
    super.onCreate(savedInstanceState)
  }

  override fun setContentView(view: View?) {
    // Window insets are applied to every content view set through this override; a null view is
    // passed on unchanged.
    view?.let { it.applyWindowInsets(true) }
    super.setContentView(view)
  }

  companion object {
    fun createIntent(context: Context, videoFile: File): Intent =
      BasePreviewVideoActivity.createIntent(
        Intent(context, PreviewVideoActivity::class.java), false, videoFile
      )
  }
}
