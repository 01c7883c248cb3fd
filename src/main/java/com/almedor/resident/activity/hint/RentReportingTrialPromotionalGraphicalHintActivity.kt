/*
 * Shows a promotional hint sheet with a graphic, a styled primary button and a secondary button,
 * using the base hint activity's bind, animate and finish flow. The binding is created in
 * inflateContentView during onCreate, and every view getter reads from it, so none may be called
 * earlier. bindViewModel fills the graphic and buttons, then hands off to the base for the title,
 * content and enter animation. Each click ends in finishWithAction, which returns the chosen
 * action code once the exit animation ends.
 */
package com.almedor.resident.activity.hint

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ui.binding.ListSheetBinding
import app.resources2.ResourceIds
import app.epoxy.buildStyledText
import app.util3.UiEventTracker
import app.hint.HintViewModel

class RentReportingTrialPromotionalGraphicalHintActivity : HintBaseActivity() {

    companion object IntentFactory {
        fun createIntent(
            context: Context,
            viewModel: HintViewModel,
        ): Intent {

            // Goes through the base factory, so the view model is stored under the same key the
            // base reads back in onCreate.
            return HintBaseActivity.createIntent(
                context,
                viewModel,
                RentReportingTrialPromotionalGraphicalHintActivity::class.java
            )
        }

    }

    private lateinit var binding: ListSheetBinding

    override fun getContainerView(): View = binding.bodyLayout

    override fun getBackgroundView(): View = binding.frameContainer

    override fun getTitleView(): TextView = binding.captionText

    override fun getContentView(): TextView = binding.titleText

    override fun getActionView(): Button = binding.primaryButton

    private fun getHintViewGraphic(): ImageView = binding.iconImage

    private fun onPrimaryClicked(activity: RentReportingTrialPromotionalGraphicalHintActivity, view: View) {
        //trace click and perform action
        UiEventTracker.onViewClick(view)
        // Action 1 marks the primary choice; any code above zero makes the base set RESULT_OK with
        // selectedAction and the view model.
        activity.finishWithAction(1)
    }

    private fun onActionClicked(activity: RentReportingTrialPromotionalGraphicalHintActivity, view: View) {
        //trace click and perform action
        UiEventTracker.onViewClick(view)
        // Action 2 marks the secondary choice; for example, after a secondary tap the caller's
        // parseResult returns the view model paired with 2.
        activity.finishWithAction(2)
    }

    override fun bindViewModel(viewModel: HintViewModel) {

        //icon
        if (viewModel.graphicResId != 0) {
            // A graphicResId of 0 means no graphic, so the image view is left untouched.
            getHintViewGraphic().setImageResource(viewModel.graphicResId)
        }

        //action button
        getActionView()
            .also {
                UiEventTracker.setTextSafely(it, viewModel.actionText)
                val activity = this
                it.setOnClickListener { onPrimaryClicked(activity, it) }
            }

        //styled action text
        UiEventTracker.setTextSafely(
                binding.primaryButton,
                buildStyledText(
                   getString(ResourceIds.rentReportingTrialActionText),
                   underlinedText = listOf(ResourceIds.rentReportingTrialActionText).map { getString(it) }
               )
           )


        binding
            .secondaryButton
            .also {
                UiEventTracker.setTextSafely(it, viewModel.secondaryActionText)
                val activity = this
                it.setOnClickListener { onActionClicked(activity, it) }
            }

        // The base call runs last: it sets the title and content text, sets click listeners on
        // primaryButton and frameContainer, and starts the enter animation.
        super.bindViewModel(viewModel)
    }

    override fun inflateContentView(): View {
        // Called from the base onCreate before bindViewModel, which is what makes the lateinit
        // binding safe to read in the getters.
        binding = ListSheetBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun hideViews() {
        //hide icon
        getHintViewGraphic().visibility = View.GONE
        super.hideViews()
    }

}
