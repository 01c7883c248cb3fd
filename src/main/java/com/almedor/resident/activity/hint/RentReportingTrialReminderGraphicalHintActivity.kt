/*
 * Shows a reminder hint sheet whose content line is a caller-supplied string, with a highlighted,
 * underlined phrase that can be tapped. createIntent stores that string and the view model in the
 * intent. The base onCreate inflates and binds, then this class's onCreate restyles the content
 * view and sets its click. Taps on the secondary button, the background or the primary button
 * finish with action 1, and taps on the content text finish with action 2; the result is returned
 * once the exit animation ends.
 */
package com.almedor.resident.activity.hint

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ui.binding.FrameSheetBinding
import app.resources2.ColorIds
import app.resources2.ResourceIds
import app.epoxy.buildStyledText
import app.util3.UiEventTracker
import app.hint.HintViewModel

class RentReportingTrialReminderGraphicalHintActivity : HintBaseActivity() {

    companion object IntentFactory {
        fun createIntent(
            context: Context,
            content: String,
            viewModel: HintViewModel,
        ): Intent {

            // Builds the intent directly rather than through the base factory, adding "content"
            // beside the view model under the key the base reads.
            return Intent(context, RentReportingTrialReminderGraphicalHintActivity::class.java)
                .putExtra("content", content)
                .putExtra("viewModel", viewModel as Parcelable)
        }

    }

    private lateinit var binding: FrameSheetBinding

    override fun getContainerView(): View = binding.bodyLayout

    override fun getBackgroundView(): View = binding.frameContainer

    override fun getTitleView(): TextView = binding.captionText

    override fun getContentView(): TextView = binding.titleText

    override fun getActionView(): Button = binding.primaryButton

    private fun getHintViewGraphic(): ImageView = binding.iconImage

    private fun onActionClicked(activity: RentReportingTrialReminderGraphicalHintActivity, view: View) {
        //trace click and perform action
        UiEventTracker.onViewClick(view)
        // Action 2 comes only from tapping the content text.
        activity.finishWithAction(2)
    }

    private fun onPrimaryClicked(activity: RentReportingTrialReminderGraphicalHintActivity, view: View) {
        //trace click and perform action
        UiEventTracker.onViewClick(view)
        activity.finishWithAction(1)
    }

    private fun onSecondaryClicked(activity: RentReportingTrialReminderGraphicalHintActivity, view: View) {
        //trace click and perform action
        UiEventTracker.onViewClick(view)
        // Uses the same code as the primary handler, so a background tap and a secondary tap give
        // the caller the same result.
        activity.finishWithAction(1)
    }

    override fun bindViewModel(viewModel: HintViewModel) {

        //icon
        if (viewModel.graphicResId != 0) {
            getHintViewGraphic().setImageResource(viewModel.graphicResId)
        }

        // The base call sets the title and content, gives primaryButton and frameContainer its own
        // click handler, and plays the enter animation.
        super.bindViewModel(viewModel)

        binding
            .secondaryButton
            .also {
                UiEventTracker.setTextSafely(it, viewModel.secondaryActionText)
                val activity = this
                // Secondary taps go through the primary handler, so they also return action 1.
                it.setOnClickListener { onPrimaryClicked(activity, it) }
            }

        val activity = this
        // This is set after the base call so it replaces the base background listener. A
        // background tap now returns action 1 with RESULT_OK, instead of action 0, which sets no
        // result.
        binding.frameContainer.setOnClickListener { onSecondaryClicked(activity, it) }
    }

    override fun inflateContentView(): View {
        binding = FrameSheetBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun hideViews() {
        //hide icon
        getHintViewGraphic().visibility = View.GONE
        super.hideViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // super.onCreate inflates the binding and binds the view model, so the binding is ready
        // for the lines below.
        super.onCreate(savedInstanceState)

        //custom content text passed by the caller
        val content = intent.getStringExtra("content") ?: ""

        //handle click on the content text
        val activity = this
        // Applied after the base bind of viewModel.content. A missing "content" extra becomes an
        // empty string, and the highlight phrase is both underlined and colored.
        binding.titleText.setOnClickListener { onActionClicked(activity, it) }
        UiEventTracker.setTextSafely( binding.titleText, buildStyledText(
            content,
            underlinedText = listOf(ResourceIds.rentReportingTrialReminderHighlight).map { getString(it) },
            coloredText = listOf(ResourceIds.rentReportingTrialReminderHighlight).map { getString(it) },
            color = getColor(ColorIds.hintHighlight)
        ))

    }

}
