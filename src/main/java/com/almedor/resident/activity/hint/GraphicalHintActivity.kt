/*
 * Shows a hint screen on a DetailPanelTwoBinding layout, with an optional image, a primary button
 * tinted in the brand color and a secondary OK button. The binding is lateinit, so
 * inflateContentView must run before bindViewModel, hideViews or any view getter. bindViewModel
 * fills the views that only this class knows about, then calls the base class. Tapping OK records
 * the click and finishes through finishWithAction.
 */
package com.almedor.resident.activity.hint

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.branding.BrandingTheme
import app.hint.HintViewModel
import app.ui.binding.DetailPanelTwoBinding
import app.util3.UiEventTracker

class GraphicalHintActivity : HintBaseActivity() {

    override fun getBackgroundView(): View = mBinding.leftPanel
    override fun getContainerView(): View = mBinding.rightPanel
    override fun getContentView(): TextView = mBinding.subtitleView
    override fun getTitleView(): TextView = mBinding.titleView
    private val hintViewGraphic: ImageView
        get() = mBinding.iconView
    private val okButton: TextView
        get() = mBinding.secondaryButton
    override fun getActionView(): View = mBinding.primaryButton

    private lateinit var mBinding: DetailPanelTwoBinding

    override fun bindViewModel(viewModel: HintViewModel) {
        // An imageResId of 0 means no image, so the icon keeps whatever the layout set.
        if (viewModel.imageResId != 0) {
            hintViewGraphic.setImageResource(viewModel.imageResId)
        }
        getContentView().textAlignment = viewModel.textAlignment
        okButton.visibility = viewModel.buttonVisibility
        UiEventTracker.setTextSafely(mBinding.primaryButton, viewModel.buttonText)
        // The companion helper records the click before it finishes the activity.
        okButton.setOnClickListener { onOkClicked(this, it) }
        // Runs last, so the base class sees views this class has already set.
        super.bindViewModel(viewModel)
    }

    override fun inflateContentView(): View {
        mBinding = DetailPanelTwoBinding.inflate(layoutInflater)
        // A new BrandingTheme is created on each inflation to read the brand color.
        val primaryColor = BrandingTheme().brandColor
        mBinding.primaryButton.backgroundTintList = ColorStateList.valueOf(primaryColor)
        return mBinding.root
    }

    override fun hideViews() {
        hintViewGraphic.visibility = View.GONE
        super.hideViews()
    }

    companion object {
        private fun onOkClicked(view: GraphicalHintActivity, it: View) {
            UiEventTracker.onViewClick(it)
            view.finishWithAction()
        }
    }
}
