package com.almedor.resident.fragment.payments

import android.content.Context
import androidx.fragment.app.Fragment
import app.lease.RecurrenceFrequency
import com.almedor.resident.fragment.dashboard.startPayment

/** The payments tab's name for [startPayment]: the payment form, one-time or autopay at [frequency]. */
fun Fragment.showPaymentForm(context: Context?, frequency: RecurrenceFrequency = RecurrenceFrequency.ONE_TIME) =
    startPayment(context, frequency)
