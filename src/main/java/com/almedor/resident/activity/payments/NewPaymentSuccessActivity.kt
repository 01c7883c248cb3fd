/*
 * Shows a confirmation screen for a payment state passed in the launching intent under the
 * "payment" key, which createIntent puts there. onCreate reads the payment state, the current
 * user's email and two values from SessionStorage. It hands them, with the injected currency and
 * date formatters, to the PaymentScheduleContract extension functions, which produce the title,
 * amount, schedule, message and note contents. Each text goes through the UiEventTracker setters,
 * and tapping the screen or the back button finishes the activity.
 */
package com.almedor.resident.activity.payments

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import app.store.BaseActivity
import databinding.NewPaymentSuccessBinding
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import app.payment3.PaymentScheduleContract
import app.payment3.formatAmountText
import app.payment3.formatScheduleText
import app.payment3.getDescriptionRes
import app.payment3.getEditMessageRes
import app.payment3.getPaymentIconRes
import app.payment3.getPaymentTitleRes
import app.payment3.getRecurrenceType
import app.session2.ICurrentUserProvider
import app.session2.SessionStorage
import app.util3.UiEventTracker
import java.text.DateFormat
import java.text.NumberFormat

class NewPaymentSuccessActivity : BaseActivity() {

    private val currencyFormat: NumberFormat by inject(named("withCentsCurrencyFormatter"))

    private val dateFormat: DateFormat by inject(named("dateMonthDayYear"))

    private val userRepository: ICurrentUserProvider by inject()

    private val settingsRepository: SessionStorage by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no current user or no email, this literal phrase becomes the format argument of the
        // edit message below, so that message still gets an argument.
        val email = userRepository.getCurrentUser()?.email ?: "your email"
        val scale = settingsRepository.getPaymentSettings()
        val isRTL = settingsRepository.getSiteSettings()
        // The typed getParcelableExtra overload only exists from API 33 on.
        val jsonFragment = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("payment", PaymentScheduleContract.PaymentState::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<PaymentScheduleContract.PaymentState>("payment")
        }

        // Without the extra, nothing is inflated or set as content and no click listener is
        // attached, so the activity shows no layout.
        if (jsonFragment != null) {
            val binding = NewPaymentSuccessBinding.inflate(layoutInflater)
            val backButton = binding.goBack
            // Because both the root and the back button get the listener, a tap anywhere on the
            // screen closes the activity.
            listOf(binding.root, backButton).forEach { view ->
                view.setOnClickListener(this::finishOnClick)
            }
            UiEventTracker.setTextResourceSafely(binding.titleView, jsonFragment.getDescriptionRes(isRTL))

            UiEventTracker.setTextSafely(
                binding.amountView,
                jsonFragment.formatAmountText(
                    this::getResourceString,
                    this::formatResourceString,
                    currencyFormat,
                    scale,
                    isRTL
                )
            )

            // Inside apply, this is the view, so the method references need the activity
            // qualifier.
            binding.scheduleView.apply {
                UiEventTracker.setTextSafely(
                    this,
                    jsonFragment.formatScheduleText(
                        this@NewPaymentSuccessActivity::getResourceText,
                        this@NewPaymentSuccessActivity::formatResourceStrings,
                        currencyFormat,
                        dateFormat,
                        isRTL
                    )
                )
                // The Int result of getRecurrenceType is used directly as the view's visibility.
                visibility = jsonFragment.getRecurrenceType(isRTL)
            }

            UiEventTracker.setTextSafely(binding.messageView, getString(jsonFragment.getEditMessageRes(isRTL), email))

            binding.noteView.apply {
                // The Int result of getPaymentIconRes is applied as the note's visibility, not as
                // an image.
                visibility = jsonFragment.getPaymentIconRes()
                UiEventTracker.setTextResourceSafely(this, jsonFragment.getPaymentTitleRes())
            }

            setContentView(binding.root)
        }
    }

    private fun finishOnClick(view: View) {
        UiEventTracker.trackClick(view)
        finish()
    }

    private fun getResourceString(id: Int) = getString(id)
    private fun formatResourceString(id: Int, arg: Any) = getString(id, arg)
    private fun getResourceText(id: Int) = getString(id)
    /**
     * The args value must be an array; it is cast and spread into getString, so passing anything
     * else throws ClassCastException.
     */
    private fun formatResourceStrings(id: Int, args: Any) = getString(id, *(args as Array<*>))

    companion object {

        // Stores the payment under the same key that onCreate reads back.
        fun createIntent(context: Context, payment: PaymentScheduleContract.PaymentState): Intent {
            return Intent(context, NewPaymentSuccessActivity::class.java)
                .putExtra("payment", payment)
        }
    }
}
