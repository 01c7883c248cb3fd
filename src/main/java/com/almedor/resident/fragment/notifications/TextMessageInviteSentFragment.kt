/*
 * Shows a confirmation screen after a text-message invite is sent, with the action bar hidden. The
 * mobile number travels in the fragment arguments under MOBILE_NUMBER_KEY. It is placed, bold and
 * in the theme's highlight colour, between two string resources to form the title. One button
 * opens the messaging app and closes the screen; the other replaces the screen with the
 * notifications screen.
 */
package com.almedor.resident.fragment.notifications

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.BaseFragment
import app.ui.binding.ActionButtonsBinding
import app.epoxy.getThemeAttrData
import app.share.IntentHelper
import app.resources2.AttrIds
import app.resources2.ResourceIds
import app.util3.UiEventTracker

class TextMessageInviteSentFragment : BaseFragment() {

    companion object {
        val MOBILE_NUMBER_KEY = "mobileNumber"

        fun createIntent(context: Context, mobileNumber: String): Intent {
            val bundle = Bundle().apply { putString(MOBILE_NUMBER_KEY, mobileNumber) }
            return FragmentActivity.createIntent(
                context,
                TextMessageInviteSentFragment::class.java.name,
                fragmentArgs = bundle
            )
        }
    }

    private val mobileNumber: String
        get() = arguments?.getString(MOBILE_NUMBER_KEY) ?: ""
    private lateinit var binding: ActionButtonsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActionButtonsBinding.inflate(inflater, container, false)
        getActionBarCompat()?.hide()
        with(binding) {
            UiEventTracker.setTextSafely(titleText, buildInviteMessage(binding.root.context))
            secondaryButton.setOnClickListener(::onDoneClick)
            primaryButton.setOnClickListener(::onNotificationsClick)
        }
        return binding.root
    }

    private fun buildInviteMessage(context: Context): Spanned {
        val phoneNumberColor = context.getThemeAttrData(AttrIds.highlightColor)
        val builder = SpannableStringBuilder()
        builder.append(getString(ResourceIds.inviteSentMessageStart))
        builder.append(" ")
        val phoneNumber = SpannableString(mobileNumber)
        // Both spans run from 0 to the number's length, for example 0 to 8 for "555 0100", so the
        // colour and bold cover exactly the number and nothing around it.
        phoneNumber.setSpan(ForegroundColorSpan(phoneNumberColor), 0, mobileNumber.length, 0)
        phoneNumber.setSpan(StyleSpan(Typeface.BOLD), 0, mobileNumber.length, 0)
        builder.append(phoneNumber)
        // The finished text reads: start text, a space, the number, ". ", then the end text.
        builder.append(". ")
        builder.append(getString(ResourceIds.inviteSentMessageEnd))
        return builder
    }

    private fun onDoneClick(v: View) {
        UiEventTracker.onViewClick(v)
        finishWithTracking()
    }

    private fun openNotifications() {
        context?.let {
            // The current activity finishes before the notifications screen starts; if context is
            // null, neither happens.
            activity?.finish()
            val intent = NotificationsFragment.createIntent(it)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
    }

    private fun onNotificationsClick(v: View) {
        UiEventTracker.onViewClick(v)
        openNotifications()
    }

    private fun finishWithTracking() {
        // The messaging app is launched first and the hosting activity then finishes, so returning
        // from messaging does not land back on this screen.
        IntentHelper.MessagingIntents.openMessagingApp().launch(callbackHost)
        activity?.finish()
    }
}
