/*
 * Shows a promotional hint on a ControlPanelBinding layout, with an optional image, a close
 * button, a primary button and a secondary action button. createIntent builds the launch intent
 * through the base class with this activity's class. The binding is lateinit, so
 * inflateContentView must run before bindViewModel, hideViews or any view getter. Closing finishes
 * through finishWithAction with no argument, while the secondary button finishes with result code
 * 2.
 */
package com.almedor.resident.activity.hint

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import app.hint.HintViewModel
import app.ui.binding.ControlPanelBinding
import app.util3.UiEventTracker

class PromotionalGraphicalHintActivity : HintBaseActivity() {

    override fun getBackgroundView(): View = mBinding.frame
    override fun getContainerView(): View = mBinding.layout
    override fun getContentView(): TextView = mBinding.statusText
    override fun getTitleView(): TextView = mBinding.titleText
    private val hintViewGraphic: ImageView
        get() = mBinding.icon
    private val closeButton: ImageButton
        get() = mBinding.imageButton
    override fun getActionView(): View = mBinding.primaryButton

    private lateinit var mBinding: ControlPanelBinding

    override fun bindViewModel(viewModel: HintViewModel) {
        if (viewModel.imageResId != 0) {
            hintViewGraphic.setImageResource(viewModel.imageResId)
        }
        // The close button follows buttonVisibility and the secondary button follows
        // actionVisibility, so each can be shown or hidden on its own.
        closeButton.visibility = viewModel.buttonVisibility
        closeButton.setOnClickListener { onCloseClicked(this, it) }
        UiEventTracker.setTextSafely(mBinding.primaryButton, viewModel.buttonText)
        // Inside apply, this is the secondary button, which is why the click handler needs the
        // qualified activity reference.
        mBinding.secondaryButton.apply {
            visibility = viewModel.actionVisibility
            UiEventTracker.setTextSafely( this, viewModel.actionText)
            setOnClickListener { onActionClicked(this@PromotionalGraphicalHintActivity, it) }
        }
        super.bindViewModel(viewModel)
    }

    override fun inflateContentView(): View {
        // Unlike the other binding setup, no tint is applied here, so the primary button keeps the
        // layout's styling.
        mBinding = ControlPanelBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun hideViews() {
        hintViewGraphic.visibility = View.GONE
        // Both views known only to this class are hidden before the base class hides its own
        // views.
        closeButton.visibility = View.GONE
        super.hideViews()
    }

    companion object {
        fun createIntent(context: Context, viewModel: HintViewModel): Intent {
            // Passing this class lets the shared base helper build the intent for this screen.
            return HintBaseActivity.createIntent(context, viewModel, PromotionalGraphicalHintActivity::class.java)
        }

        private fun onCloseClicked(view: PromotionalGraphicalHintActivity, it: View) {
            UiEventTracker.onViewClick(it)
            view.finishWithAction()
        }

        private fun onActionClicked(view: PromotionalGraphicalHintActivity, it: View) {
            UiEventTracker.onViewClick(it)
            // Result code 2 marks the secondary action
            view.finishWithAction(2)
        }
    }
}
