/*
 * Provides the document page scanning screen by inflating a view binding and handing its views to
 * the base scanner activity through the getter overrides. Margin changes from the base class are
 * applied to the surface view on the main thread. Cropping frames are offered through a selector,
 * and dialogs use the default builder with a themed context.
 */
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
import app.epoxy.applyWindowInsets
import app.epoxy.showFrameSelector
import app.scan.CroppingFrame
import app.ui.binding.ScanPagesBinding
import app.ui.helpers.DialogBuilders
import com.afollestad.materialdialogs.MaterialDialog

class ScanPagesActivity : app.media.ScanPagesActivity(StyleResourceProvider()) {
  private lateinit var mBinding: ScanPagesBinding

  private fun createDialogContext() = ThemeResources(this)
  override fun getStatusView(): View = mBinding.validation
  override fun getDialogBuilder(): MaterialDialog.Builder {
      val context = createDialogContext()
      return DialogBuilders.defaultBuilder(context)
    }

  /**
   * Margins are reapplied only when at least one of the four differs. For example, with current
   * margins 0,0,0,0, a call with 0,24,0,0 posts an update, while repeating 0,24,0,0 afterwards
   * does nothing.
   */
  override fun onMarginsChanged(left: Int, top: Int, right: Int, bottom: Int) {
    val layoutParams = getSurfaceView().layoutParams as RelativeLayout.LayoutParams
    if (layoutParams.leftMargin != left || layoutParams.topMargin != top ||
      layoutParams.rightMargin != right || layoutParams.bottomMargin != bottom
    ) {
      // Layout changes must happen on the main thread
      Handler(Looper.getMainLooper()).post {
        val view = getSurfaceView()
        layoutParams.setMargins(left, top, right, bottom)
        // Assigning layoutParams back to the view, not just changing the margins on the object,
        // makes the view request a new layout with the new margins.
        view.layoutParams = layoutParams
      }
    }
  }

  override fun showCroppingFrames(croppingFrames: Array<CroppingFrame>, selectedFrame: CroppingFrame) {
    showFrameSelector(croppingFrames, selectedFrame) { croppingFrame ->
      setCroppingFrame(croppingFrame)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // The binding is created before super.onCreate so that the lateinit mBinding is already set if
    // the base class reads a view getter during its onCreate. Reading it earlier would throw.
    mBinding = ScanPagesBinding.inflate(layoutInflater)
    setContentView(mBinding.root)
    super.onCreate(savedInstanceState)
  }

  override fun getBackButton(): View =
    mBinding.backButton
  override fun getSaveButton(): ImageView =
    mBinding.captureButton
  override fun getHintView(): View =
    mBinding.captureButtonSpinner
  override fun getCameraContainer(): FrameLayout =
    mBinding.cameraPreview

  override fun setContentView(view: View?) {
    if (view != null) {
      view.applyWindowInsets(true)
    }
    super.setContentView(view)
  }

  override fun getGalleryButton(): ImageView =
    mBinding.chooseButton
  override fun getShutterButton(): View =
    mBinding.flashButton
  override fun getRotateButton(): View =
    mBinding.frameButton
  override fun getSurfaceView(): SurfaceView =
    mBinding.overlay
  override fun getRetakeButton(): ImageView =
    mBinding.pages
  override fun getMessageView(): TextView =
    mBinding.pagesCounter
  override fun getControlsView(): View =
    mBinding.hint
}
