/*
 * Shows a fixed payment confirmation screen with no payment details. onCreate inflates and sets
 * the layout, then writes a message ending in the user's bold email into messageView when an email
 * is known. It also makes the root and back button finish the activity after a tracked click.
 */
package com.almedor.resident.activity.payments

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import app.store.BaseActivity
import com.almedor.resident.R
import databinding.PaymentSuccessBinding
import org.koin.android.ext.android.inject
import app.session2.ICurrentUserProvider
import app.epoxy.boldText
import app.util3.UiEventTracker

class PaymentSuccessActivity : BaseActivity() {

    private val userRepository: ICurrentUserProvider by inject()

    private lateinit var mBinding: PaymentSuccessBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = PaymentSuccessBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // If there is no user or no email, messageView keeps whatever text the layout gives it.
        userRepository.getCurrentUser()?.email?.let { email ->
            UiEventTracker.setTextSafely(mBinding.messageView, buildEmailMessage(email))
        }

        val backButton = mBinding.goBack
        listOf(mBinding.root, backButton).forEach { view ->
            view.setOnClickListener(this::finishOnClick)
        }
    }

    private fun finishOnClick(view: View) {
        UiEventTracker.trackClick(view)
        finish()
    }

    private fun buildEmailMessage(email: String): Spanned {
        val paymentSuccessMessage = getString(R.string.payment_success_message)
        return SpannableStringBuilder().apply {
            append(paymentSuccessMessage)
            append(" ")
            append(boldText(email))
            append(".")
        }
    }

    companion object
}
