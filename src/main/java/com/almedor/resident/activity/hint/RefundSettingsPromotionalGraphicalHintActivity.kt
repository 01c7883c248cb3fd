/*
 * Shows a hint dialog built from ListDialogBinding and filled from a HintViewModel, driven by
 * HintBaseActivity through the overrides. inflateContentView creates the binding, and the view
 * getters, bindViewModel and hideViews all read that binding, so inflation has to come first. The
 * close button finishes with action code 0 and the secondary button with code 2. Each logs its
 * click through UiEventTracker first.
 */
package com.almedor.resident.activity.hint

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import app.ui.binding.ListDialogBinding
import app.util3.UiEventTracker
import app.hint.HintViewModel

class RefundSettingsPromotionalGraphicalHintActivity : HintBaseActivity() {

    companion object IntentFactory {
        /**
         * Builds the launch intent through HintBaseActivity.createIntent, passing this class so
         * the shared factory targets this screen.
         */
        fun createIntent(
            context: Context,
            viewModel: HintViewModel,
        ): Intent {

            return HintBaseActivity.createIntent(
                context,
                viewModel,
                RefundSettingsPromotionalGraphicalHintActivity::class.java
            )
        }
    }

    /**
     * Set only in inflateContentView; any getter used before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ListDialogBinding

    override fun getContainerView(): View = binding.bodyLayout

    override fun getBackgroundView(): View = binding.containerFrame

    override fun getTitleView(): TextView = binding.captionText

    override fun getContentView(): TextView = binding.titleText

    override fun getActionView(): View = binding.actionButton

    private fun getHintViewGraphic(): ImageView = binding.iconImage

    private fun getCloseButton(): ImageButton = binding.closeButton

    private fun onCloseClicked(activity: RefundSettingsPromotionalGraphicalHintActivity, view: View) {
        //trace click and perform action
        UiEventTracker.onViewClick(view)
        activity.finishWithAction(0)
    }

    private fun onActionClicked(activity: RefundSettingsPromotionalGraphicalHintActivity, view: View) {
        //trace click and perform action
        UiEventTracker.onViewClick(view)
        activity.finishWithAction(2)
    }

    override fun bindViewModel(viewModel: HintViewModel) {

        //icon
        if (viewModel.graphicResId != 0) {
            getHintViewGraphic().setImageResource(viewModel.graphicResId)
        }

        //close button
        getCloseButton().visibility = viewModel.closeVisibility
        val activity = this
        getCloseButton().setOnClickListener { onCloseClicked(activity, it) }

        //action text
        UiEventTracker.setTextSafely(binding.actionButton, viewModel.actionText)

        //button
        UiEventTracker.setTextSafely(binding.actionButton, viewModel.actionText)
        binding
            .secondaryButton
            .also {
                it.visibility = viewModel.secondaryActionVisibility
                UiEventTracker.setTextSafely(it, viewModel.secondaryActionText)
                // This inner it is the clicked view, so the click is logged against the secondary
                // button itself.
                it.setOnClickListener { onActionClicked(activity, it) }
            }

        super.bindViewModel(viewModel)
    }

    override fun inflateContentView(): View {
        binding = ListDialogBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Hides the two views only this subclass reaches, the graphic and the close button, then hands
     * on to HintBaseActivity.hideViews.
     */
    override fun hideViews() {
        //hide icon and close button
        getHintViewGraphic().visibility = View.GONE
        getCloseButton().visibility = View.GONE
        super.hideViews()
    }


}
