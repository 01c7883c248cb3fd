package com.almedor.resident.activity.file

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.core3.StyleResourceProvider
import app.epoxy.ThemeResources
import app.epoxy.WindowInsetsUtils
import app.epoxy.showFrameSelector
import app.scan.CroppingFrame
import app.ui.binding.ScanPagesBinding
import app.ui.helpers.DialogBuilders
import com.afollestad.materialdialogs.MaterialDialog

class ScanPagesActivity : app.media.ScanPagesActivity(StyleResourceProvider()) {
  private lateinit var mBinding: ScanPagesBinding

  private fun createDialogContext() = ThemeResources(this)
  override val statusView: View get() = mBinding.validation
  /**
   * This getter builds a new themed context and a new builder on every read, so callers never
   * share one builder.
   */
  override val dialogBuilder: MaterialDialog.Builder
    get() {
      val context = createDialogContext()
      return DialogBuilders.defaultBuilder(context)
    }

  override fun onMarginsChanged(left: Int, top: Int, right: Int, bottom: Int) {
    val layoutParams = surfaceView.layoutParams as RelativeLayout.LayoutParams
    // Margins are reposted only when one of them differs, so repeated identical calls do not
    // trigger another layout pass.
    if (layoutParams.leftMargin != left || layoutParams.topMargin != top ||
      layoutParams.rightMargin != right || layoutParams.bottomMargin != bottom
    ) {
      // Layout changes must happen on the main thread
      Handler(Looper.getMainLooper()).post {
        // The surface view is read inside the posted block, so the view lookup and the margin
        // update both run on the main thread.
        val view = surfaceView
        layoutParams.setMargins(left, top, right, bottom)
        view.layoutParams = layoutParams
      }
    }
  }

  override fun showCroppingFrames(croppingFrames: Array<CroppingFrame>, selectedFrame: CroppingFrame) {
    showFrameSelector(this, croppingFrames, selectedFrame) { croppingFrame ->
      setCroppingFrame(croppingFrame)
    }
  }

  /**
   * The binding is inflated and set as the content view before super.onCreate. Every view getter
   * below reads mBinding, which is lateinit, so reading any of them earlier would throw.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    mBinding = ScanPagesBinding.inflate(layoutInflater)
    setContentView(mBinding.root)
    super.onCreate(savedInstanceState)
  }

  override val backButton: View
    get() = mBinding.backButton
  override val saveButton: ImageView
    get() = mBinding.captureButton
  override val hintView: View
    get() = mBinding.captureButtonSpinner
  override val cameraContainer: FrameLayout
    get() = mBinding.cameraPreview

  /**
   * Window insets are applied to a non-null view before it is attached. A null view is passed to
   * super as is.
   */
  override fun setContentView(view: View?) {
    if (view != null) {
      WindowInsetsUtils.applyWindowInsets(view, true)
    }
    super.setContentView(view)
  }

  override val galleryButton: ImageView
    get() = mBinding.chooseButton
  override val shutterButton: View
    get() = mBinding.flashButton
  override val rotateButton: View
    get() = mBinding.frameButton
  override val surfaceView: SurfaceView
    get() = mBinding.overlay
  override val retakeButton: ImageView
    get() = mBinding.pages
  override val messageView: TextView
    get() = mBinding.pagesCounter
  override val controlsView: View
    get() = mBinding.hint
}
