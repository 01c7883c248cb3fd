package com.almedor.resident.fragment.dashboard

import android.content.Context
import androidx.fragment.app.Fragment
import app.api.HistoryQuery
import app.lease.RecurrenceFrequency
import app.resources2.DrawableIds
import app.session2.CurrentAgreementStorage
import app.session2.IPaymentSettingsStorage
import app.session2.SiteSettingsStorage
import com.almedor.resident.activity.payments.EditScheduledPaymentActivity
import com.almedor.resident.activity.payments.NewPaymentActivity
import com.almedor.resident.data.ScheduledPaymentDTO
import org.koin.android.ext.android.get

/**
 * Opens the payment form (NewPaymentActivity) for the current lease: a one-time payment that starts
 * at the lease's balance, or autopay at [frequency]. Nothing opens without a context or before the
 * site settings are stored.
 */
fun Fragment.startPayment(context: Context?, frequency: RecurrenceFrequency = RecurrenceFrequency.ONE_TIME) {
    val siteSettings = get<SiteSettingsStorage>().getSiteSettings() ?: return
    val balance = get<CurrentAgreementStorage>().getCurrentUnitAgreement()?.details?.balance ?: 0.0
    context ?: return
    // The confirm screen shows the payment's details only with the payment settings stored (the payments and More
    // tabs store them as they load): from the dashboard, before either tab opened, they are fetched (and stored) now.
    if (get<IPaymentSettingsStorage>().getPaymentSettings() == null) get<HistoryQuery>().getHistory().stop()
    startActivity(NewPaymentActivity.createIntent(context, siteSettings, balance, frequency, null, DrawableIds.DEFAULT_ENTRY_POINT))
}

/** Opens the editor of [scheduledPayment] (EditScheduledPaymentActivity), once the site settings are stored. */
fun Fragment.editScheduledPayment(scheduledPayment: ScheduledPaymentDTO) {
    val siteSettings = get<SiteSettingsStorage>().getSiteSettings() ?: return
    val context = context ?: return
    startActivity(EditScheduledPaymentActivity.createIntent(context, siteSettings, scheduledPayment))
}

/** A scheduled payment is shown in its editor. */
fun Fragment.viewScheduledPayment(scheduledPayment: ScheduledPaymentDTO) = editScheduledPayment(scheduledPayment)
