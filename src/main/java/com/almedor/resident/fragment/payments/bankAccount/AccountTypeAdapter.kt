/*
 * Adapter for a list of account type strings. Each row is inflated as a checked item using the
 * fragment's layoutInflater. The first entry is hidden while no payment method type has been
 * picked.
 */
package com.almedor.resident.fragment.payments.bankAccount

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import databinding.CheckedItemBinding
import app.lease.PaymentMethodType
import tracking.setTextSafely

class AccountTypeAdapter(
    private val context: Context,
    private val items: List<String>,
    private val paymentMethodType: PaymentMethodType,
    private val fragment: SaveBankAccountPaymentMethodFragment,
    resource: Int,
) : ArrayAdapter<String>(context, resource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A zero-height TextView keeps position 0 in the list but gives it no visible height. Once
        // paymentMethodType is anything other than NONE, position 0 renders like every other row.
        if (paymentMethodType == PaymentMethodType.NONE && position == 0) {
            // Hide the placeholder entry while no type has been chosen
            return TextView(context).apply {
                height = 0
            }
        }

        val binding = CheckedItemBinding.inflate(fragment.layoutInflater, parent, false)
        binding.text.setTextSafely(items[position])
        return binding.root
    }
}
