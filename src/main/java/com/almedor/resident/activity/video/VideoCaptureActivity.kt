/*
 * Records video by supplying BaseCameraActivity with its dialog builder and the buttons, thumbnail
 * and preview container it drives, all taken from a VideoCaptureBinding. As in the preview screen,
 * onCreate inflates the binding and sets the content view before super.onCreate, because each view
 * getter reads mBinding.
 */
package com.almedor.resident.activity.video

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import app.ui.binding.VideoCaptureBinding
import app.camera.ui.BaseCameraActivity
import com.afollestad.materialdialogs.MaterialDialog
import app.epoxy.ThemeResources
import app.epoxy.applyWindowInsets
import app.config.AppConfig
import app.ui.helpers.DialogBuilders

class VideoCaptureActivity : BaseCameraActivity(AppConfig()) {
  override val dialogBuilder: MaterialDialog.Builder
    get() = DialogBuilders.defaultBuilder(ThemeResources(this))
  private lateinit var mBinding: VideoCaptureBinding

  override val backButton: ImageButton
    get() = mBinding.backButton

  override val thumbnailView: ImageView
    get() = mBinding.cameraButton

  override val previewContainer: FrameLayout
    get() = mBinding.cameraPreview

  override val captureButton: ImageButton
    get() = mBinding.captureButton

  override val toggleButton: ImageButton
    get() = mBinding.flashButton

  override fun onCreate(savedInstanceState: Bundle?) {
    mBinding = VideoCaptureBinding.inflate(layoutInflater)
    // Must run before super.onCreate; mBinding is lateinit, so any getter read before this line
    // throws.
    setContentView(mBinding.root)

    super.onCreate(savedInstanceState)
  }

  override fun setContentView(view: View?) {
    // Every content view set here gets window insets applied; a null view skips that step and
    // still reaches the base.
    view?.let { it.applyWindowInsets(true) }
    super.setContentView(view)
  }
}
