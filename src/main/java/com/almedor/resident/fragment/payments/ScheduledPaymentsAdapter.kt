/*
 * Lists scheduled payments as rows of the scheduled_payment_item layout, each ScheduledPaymentDTO
 * bound into the ScheduledPaymentItemBinding carried by its view holder. bindItem fills the date,
 * title and a details line, then the payment method and position. The details line is built from a
 * frequency label and a payment method text. describeItem reads its text back from views that
 * binding has already filled. The owning fragment supplies string lookup, context, site settings
 * and activity launching, and a row click opens EditScheduledPaymentActivity through it.
 */
package com.almedor.resident.fragment.payments

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.lease.PaymentMethod
import app.lease.RecurrenceFrequency
import app.resources2.ResourceIds
import app.ui.BindingViewHolder
import app.ui.FileAdapter
import app.ui.createBindingHolder
import com.almedor.resident.R
import binding.ScheduledPaymentItemBinding
import app.util3.UiEventTracker
import com.almedor.resident.activity.payments.EditScheduledPaymentActivity
import com.almedor.resident.data.ScheduledPaymentDTO

internal class ScheduledPaymentsAdapter(
    private val owner: ViewPaymentListFragment
) : FileAdapter<ScheduledPaymentDTO>(R.layout.scheduled_payment_item) {
    override fun createViewHolder(view: View) = ScheduledPaymentItemBinding.bind(view).createBindingHolder()

    override fun describeItem(holder: RecyclerView.ViewHolder, position: Int, data: ScheduledPaymentDTO): CharSequence {
        // Gives an empty string when the holder does not wrap this binding; otherwise the text
        // reflects whatever the date, amount and payee views last showed.
        return ((holder as? BindingViewHolder)?.binding as? ScheduledPaymentItemBinding)?.let {
            "${it.dateText.text} ${it.amountText.text} ${it.payeeText.text}"
        } ?: ""
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, data: ScheduledPaymentDTO) {
        val owner = this.owner
        ((holder as? BindingViewHolder)?.binding as? ScheduledPaymentItemBinding)?.let {
            // Running inside the fragment makes getString resolve against it.
            with(owner) {
                // click on root
                it.root.setOnClickListener {
                    // Here it is the clicked View, not the binding.
                    startEditScheduledPayment(owner, data, it)
                }

                // payment date
                data.paymentDate?.let { date -> it.bindDate(date) }

                // title
                UiEventTracker.setTextSafely(it.titleText, getString(ResourceIds.edit_scheduled_payment_label))

                // schedule and payment method
                val frequencyText = RecurrenceFrequency.fromCode(data.frequency)?.let {
                    // An unrecognized code yields null and so an empty text; any known frequency
                    // other than ONE_TIME gets the daily label.
                    getString(when (it) {
                        RecurrenceFrequency.ONE_TIME -> ResourceIds.edit_scheduled_payment_once_label
                        else -> ResourceIds.edit_scheduled_payment_daily_label
                    })
                } ?: ""
                val paymentMethodId = data.paymentMethodDisplayNumber
                // Both parts must be non-blank, e.g. number "1234" with name "Checking" gives
                // "1234 Checking"; if either is blank the text is empty.
                val paymentMethodText = if (paymentMethodId.isNullOrBlank()) {
                    ""
                } else {
                    val paymentMethodType = data.paymentMethodName
                    if(paymentMethodType.isNullOrBlank()) {
                        ""
                    } else {
                        "$paymentMethodId $paymentMethodType"
                    }
                }
                // Reset first because a recycled holder may have been hidden by an earlier bind.
                it.detailsText.visibility = View.VISIBLE
                // When hidden, detailsText keeps its previous text; the four branches cover every
                // empty/non-empty pairing.
                if (frequencyText.isEmpty() && paymentMethodText.isEmpty()) {
                    it.detailsText.visibility = View.GONE
                } else if (frequencyText.isEmpty() && paymentMethodText.isNotEmpty()) {
                    UiEventTracker.setTextSafely(it.detailsText, paymentMethodText)
                } else if (frequencyText.isNotEmpty() && paymentMethodText.isEmpty()) {
                    UiEventTracker.setTextSafely(it.detailsText, frequencyText)
                } else if (frequencyText.isNotEmpty() && paymentMethodText.isNotEmpty()) {
                    // E.g. "Once ・ 1234 Checking".
                    UiEventTracker.setTextSafely(it.detailsText, "$frequencyText \u30fb $paymentMethodText")
                }

                // payment method
                val paymentMethod = PaymentMethod.fromId(data.paymentMethodType)
                it.bindPaymentMethod(data, paymentMethod)

                // position
                it.bindPosition(position)
            }
        }
    }

    private fun startEditScheduledPayment(fragment: ViewPaymentListFragment, dto: ScheduledPaymentDTO, view: View) {
        UiEventTracker.onViewClick(view)
        // The click is recorded first; nothing opens when the fragment has no context or
        // getSiteSettings returns null.
        fragment.context?.let { context ->
            fragment.siteSettings.getSiteSettings()?.let { siteSettings ->
                val intent = EditScheduledPaymentActivity.createIntent(
                    context,
                    siteSettings,
                    dto
                )
                fragment.startActivity(intent)
            }
        }
    }
}
