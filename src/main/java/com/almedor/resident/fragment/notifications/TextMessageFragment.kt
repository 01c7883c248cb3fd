/*
 * Shows text-message settings by inflating one of two layouts, chosen by whether the user is opted
 * in. The opt-in layout has an opt-in button, a secondary button that either invites or dismisses,
 * and a learn-more button. The opt-out layout has a confirm button and a message with clickable
 * links and bold text. onCreate asks the view model to refresh, and onCreateView then reads
 * isOptedIn once to pick the layout. Button handlers log the click, then either call the view
 * model or start another screen. Results return through three view-model streams subscribed in
 * onStart.
 */
package com.almedor.resident.fragment.notifications

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics2.ComplianceEvents
import app.branding.BrandingTheme
import app.browser.ExternalLinkOpener
import app.core.ActionLauncher
import app.emailsettings.TextMessageSettingsContract
import app.epoxy.showFragmentError
import app.epoxy.showMessage
import app.epoxy.boldText
import app.epoxy.formatWithSpans
import app.listmodels.ApiError
import app.share.IntentHelper
import databinding.TextMessageOptInBinding
import databinding.TextMessageOptOutBinding
import app.util3.UiEventTracker
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.fragment.generic.ViewTextFragment
import events.ErrorEvent
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class TextMessageFragment : BaseFragment() {
    /**
     * Only one of these two lateinit bindings is assigned in a given onCreateView, so reading the
     * other one throws UninitializedPropertyAccessException.
     */
    private lateinit var optOutBinding: TextMessageOptOutBinding
    private lateinit var optInBinding: TextMessageOptInBinding
    /**
     * Holds the injected ActionLauncher, which only the privacy-policy and terms spans use to
     * record a compliance event before opening their link.
     */
    private val preferences: ActionLauncher by inject()
    val viewModel: TextMessageSettingsContract.TextMessageSettingsViewModel by viewModel()

    companion object {
        // Passes this fragment's fully qualified class name so FragmentActivity can host it.
        fun createIntent(context: Context): Intent {
            val fragmentName: String = TextMessageFragment::class.java.name
            return FragmentActivity.createIntent(context, fragmentName)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The refresh is requested before onCreateView reads isOptedIn, and the layout is built
        // from whatever value is present at that moment; nothing here rebuilds it later.
        viewModel.onRefresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // false selects the opt-in layout and true selects the opt-out layout; both set the same
        // action-bar title.
        val isOptedIn = viewModel.isOptedIn
        return if (!isOptedIn) {
            val binding = TextMessageOptInBinding.inflate(inflater, container, false)
            getActionBarCompat()?.setTitle(com.almedor.resident.R.string.text_message_settings_title)
            setupOptInView(binding)
            optInBinding = binding
            binding.root
        } else {
            val binding = TextMessageOptOutBinding.inflate(inflater, container, false)
            getActionBarCompat()?.setTitle(com.almedor.resident.R.string.text_message_settings_title)
            setupOptOutView(binding)
            optOutBinding = binding
            binding.root
        }
    }

    private fun setupOptInView(binding: TextMessageOptInBinding) {
        // The message view shows the user's phone number as plain text.
        UiEventTracker.setTextSafely(binding.message, viewModel.userPhone)

        // Set up button click listeners
        binding.optInButton.setOnClickListener(this::onOptInClick)
        
        // A non-blank textMessageNumber makes the secondary button open an SMS composer addressed
        // to that number; an empty or whitespace-only one turns it into a dismiss button instead.
        if (!viewModel.textMessageNumber.isBlank()) {
            UiEventTracker.setTextSafely(binding.secondaryButton, getString(com.almedor.resident.R.string.text_message_settings_invite_contact))
            binding.secondaryButton.setOnClickListener(this::onInviteClick)
        } else {
            UiEventTracker.setTextSafely(binding.secondaryButton, getString(com.almedor.resident.R.string.dismiss))
            binding.secondaryButton.setOnClickListener(this::onDismissClick)
        }
        
        binding.learnMoreButton.setOnClickListener(this::onLearnMoreClick)
    }

    private fun onOptInClick(v: View) {
        UiEventTracker.trackClick(v)
        // The outcome arrives later through optInSuccessStream or optInStream, not from this call.
        viewModel.resendOptIn()
    }

    private fun onInviteClick(v: View) {
        UiEventTracker.trackClick(v)
        navigateToInvite()
    }

    private fun onDismissClick(v: View) {
        UiEventTracker.trackClick(v)
        closeAndNavigateHome()
    }

    private fun onLearnMoreClick(v: View) {
        UiEventTracker.trackClick(v)
        openHelpArticle()
    }

    private fun setupOptOutView(binding: TextMessageOptOutBinding) {
        // Build opt-out message with links
        val context = binding.root.context
        UiEventTracker.setTextSafely(binding.message, buildOptOutMessage(context))
        // Without LinkMovementMethod, the ClickableSpans in the message would render but ignore
        // taps.
        binding.message.movementMethod = LinkMovementMethod.getInstance()
        binding.confirmButton.setOnClickListener(this::onOptOutConfirmClick)
    }

    private fun onOptOutConfirmClick(v: View) {
        UiEventTracker.trackClick(v)
        viewModel.resendOptOut()
    }

    private fun openHelpArticle() {
        // Returns without doing anything if the fragment is not attached to a context.
        val context = context ?: return
        val title = getString(com.almedor.resident.R.string.text_message_help_title)
        val text = getString(com.almedor.resident.R.string.text_message_help_text)
        startActivity(ViewTextFragment.createIntent(context, text, true, title))
    }

    private fun makePrivacyPolicySpan(): SpannableString {
        val text = getString(com.almedor.resident.R.string.text_message_opt_out_privacy_policy)
        val spannable = SpannableString(text)
        // The span covers the whole string, from 0 to its length. A tap logs the span click,
        // launches the privacy-policy compliance event, then opens the URL through callbackHost.
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                UiEventTracker.trackSpanClick(this, widget)
                val url = "https://www.residentportal.example/privacy-policy/"
                // Track event, then open external link
                preferences.launchAction(ComplianceEvents.INSTANCE.viewedPrivacyPolicy)
                ExternalLinkOpener.openUrl(callbackHost, url)
            }

            override fun updateDrawState(ds: TextPaint) {
                // Replaces ClickableSpan's default link drawing with the brand colour and no
                // underline.
                applyLinkStyle(ds)
            }
        }, 0, spannable.length, 0)
        return spannable
    }

    private fun makeTermsSpan(): SpannableString {
        val text = getString(com.almedor.resident.R.string.text_message_opt_out_terms_of_service)
        val spannable = SpannableString(text)
        // Same pattern as the privacy span, but records the terms-of-service event and opens the
        // terms URL.
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                UiEventTracker.trackSpanClick(this, widget)
                val url = "https://www.residentportal.example/resident-site-terms-of-service/"
                preferences.launchAction(ComplianceEvents.INSTANCE.viewedTermsOfService)
                ExternalLinkOpener.openUrl(callbackHost, url)
            }

            override fun updateDrawState(ds: TextPaint) {
                applyLinkStyle(ds)
            }
        }, 0, spannable.length, 0)
        return spannable
    }

    private fun makeHelpLinkSpan(): SpannableString {
        val text = getString(com.almedor.resident.R.string.text_message_help_text)
        val spannable = SpannableString(text)
        // Tapping this span opens the same help article as the learn-more button.
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                UiEventTracker.trackSpanClick(this, widget)
                openHelpArticle()
            }

            override fun updateDrawState(ds: TextPaint) {
                applyLinkStyle(ds)
            }
        }, 0, spannable.length, 0)
        return spannable
    }

    private fun applyLinkStyle(ds: TextPaint) {
        // A new BrandingTheme is created on every draw-state update.
        val theme = BrandingTheme()
        ds.color = theme.brandColor
        ds.isUnderlineText = false
    }

    private fun buildOptOutMessage(context: Context): Spanned {
        val formatResId = com.almedor.resident.R.string.text_message_opt_out_message
        val phone = viewModel.userPhone
        val terms = makeTermsSpan()
        val help = makeHelpLinkSpan()
        val privacy = makePrivacyPolicySpan()
        val firstBoldText = boldText(resources.getString(com.almedor.resident.R.string.text_message_opt_out_bold_first))
        val secondBoldText = boldText(resources.getString(com.almedor.resident.R.string.text_message_opt_out_bold_second))
        // formatWithSpans fills the format resource in this argument order: phone, terms, help,
        // privacy, first bold, second bold. Reordering the arguments moves the links and bold text
        // to other placeholders.
        return context.formatWithSpans(
            formatResId, phone, terms, help, privacy,
            firstBoldText, secondBoldText
        )
    }

    override fun onStart() {
        // The attach is tracked before super.onStart runs.
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        // The subscriptions are made again on every onStart and kept in viewStore. Opt-in success
        // leads to the invite-sent screen, opt-out success leads to showErrorAndFinish, and opt-in
        // errors are shown on the fragment.
        viewStore.add(
            viewModel.optInSuccessStream.subscribe { onInviteSentEvent() },
            viewModel.optOutSuccessStream.subscribe { showErrorAndFinish() },
            viewModel.optInStream.subscribe { error: ErrorEvent<ApiError> ->
                error.handle { error: ApiError -> showError(error) }
            }
        )
    }

    private fun onInviteSentEvent() {
        // The activity is captured first, so it remains usable as the intent context after finish
        // is called.
        val activity = activity ?: return
        activity.finish()
        startActivity(TextMessageInviteSentFragment.createIntent(activity, viewModel.userPhone))
    }

    private fun showErrorAndFinish() {
        // Runs on opt-out success. It shows this string resource as a message, then finishes the
        // host activity.
        val message = getString(com.almedor.resident.R.string.demo_mode_error)
        showMessage(message)
        activity?.finish()
    }

    private fun showError(error: ApiError) {
        // Delegates display of the ApiError to the epoxy showFragmentError helper.
        showFragmentError(error)
    }

    private fun navigateToInvite() {
        // Builds an SMS-composer launch addressed to textMessageNumber and runs it through
        // callbackHost.
        val event = IntentHelper.SmsIntents.sendSms(viewModel.textMessageNumber)
        event.launch(callbackHost)
    }

    private fun closeAndNavigateHome() {
        // Finishes the host activity first, then launches the messaging app through callbackHost.
        activity?.finish()
        val event = IntentHelper.MessagingIntents.openMessagingApp()
        event.launch(callbackHost)
    }
}
