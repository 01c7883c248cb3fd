/*
 * Shows the payment methods the presenter supplies and, on the first tap, opens the screen for
 * adding that kind of method, then finishes its own activity. The presenter provides the header
 * text and, through statusClicks, the list items, which are cast to method and subtitle pairs and
 * handed to an inline adapter. The adapter collects every radio button it binds so that one click
 * can disable them all, and its selectionMade flag lets only the first click select anything. The
 * alwaysSave flag enters through createIntent's argument bundle and is forwarded to the next
 * screen.
 */
package com.almedor.resident.fragment.payments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lease.PaymentMethod
import app.payment3.PaymentMethodPresenter
import com.almedor.resident.R
import app.store.finishDelayed
import app.store.startActivityDelayed
import app.ui.BindingViewHolder
import app.ui.binding.PaymentMethodItemBinding
import app.ui.binding.RecyclerPanelBinding
import app.ui.createBindingHolder
import app.util3.UiEventTracker
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.fragment.payments.bankAccount.SaveBankAccountPaymentMethodFragment
import com.almedor.resident.view.custom.updateStrokeColor
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Bundle key for the alwaysSave flag; createIntent writes it and shouldAlwaysSave reads it back.
 */
private const val KEY_ALWAYS_SAVE = "alwaysSave"

class NewPaymentMethodFragment : BaseFragment() {
    private val viewModel: PaymentMethodPresenter by viewModel()
    private var binding: RecyclerPanelBinding? = null

    companion object {
        /**
         * Hosts this fragment in FragmentActivity by class name, with the add-new-payment-method
         * title and a bundle holding alwaysSave.
         */
        fun createIntent(context: Context, alwaysSave: Boolean) = FragmentActivity.createIntent(
            context,
            NewPaymentMethodFragment::class.java.name,
            context.getString(R.string.add_new_payment_method),
            fragmentArgs = Bundle().apply { putBoolean(KEY_ALWAYS_SAVE, alwaysSave) }
        )
    }

    private fun shouldAlwaysSave(): Boolean {
        // With no arguments bundle the result is null, and null != false gives true; a bundle
        // without the key gives false, since getBoolean then returns false.
        return arguments?.getBoolean(KEY_ALWAYS_SAVE) != false
    }

    private val mAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var items: List<Pair<PaymentMethod, CharSequence>> = emptyList()

        // Every radio button seen while binding, so a click can turn off clickability on all rows
        // at once.
        private val radioButtons = mutableListOf<RadioButton>()
        // Set after the first selection; the cards keep their click listeners, so this flag is
        // what stops a second tap on a card from selecting again.
        private var selectionMade = false

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return PaymentMethodItemBinding.inflate(layoutInflater, parent, false).createBindingHolder()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            ((holder as? BindingViewHolder)?.binding as? PaymentMethodItemBinding)
                ?.let { binding ->
                    UiEventTracker.setTextSafely(binding.titleText, getString(item.first.labelRes))
                    UiEventTracker.setTextSafely(binding.subtitleText, item.second)

                    val paymentMethodRadioButton = binding.paymentMethodRadioButton
                    // Recycled holders bring back the same button, so the membership check keeps
                    // the list free of duplicates.
                    if (paymentMethodRadioButton !in radioButtons) radioButtons.add(paymentMethodRadioButton)

                    // The listener captures this row's binding and item, so the click marks and
                    // selects exactly this row.
                    val clickListener = View.OnClickListener { view ->
                        onMethodClicked(binding, item, view)
                    }

                    listOf(
                        binding.paymentMethodCard,
                        binding.paymentMethodRadioButton
                    ).forEach {
                        it.setOnClickListener(clickListener)
                    }
                }
        }

        // Only the first click selects a method; afterwards all radio buttons stop reacting.
        private fun onMethodClicked(
            binding: PaymentMethodItemBinding,
            item: Pair<PaymentMethod, CharSequence>,
            view: View
        ) {
            UiEventTracker.trackClick(view)
            // Runs on every click, even after a selection, so all collected radio buttons stay
            // unclickable from then on.
            radioButtons.forEach { it.isClickable = false }
            if (!selectionMade) {
                binding.paymentMethodCard.updateStrokeColor(true)
                UiEventTracker.setCheckedSafely(binding.paymentMethodRadioButton, true)
                selectPaymentMethod(item.first)
                selectionMade = true
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = RecyclerPanelBinding.inflate(inflater, container, false).apply {
            // The presenter picks the header string from the alwaysSave flag.
            UiEventTracker.setTextResourceSafely(this.headerText, viewModel.getStatusResId(shouldAlwaysSave()))
            this.recyclerList.layoutManager = LinearLayoutManager(this.root.context)
            this.recyclerList.adapter = mAdapter
            binding = this
        }.root
        return view
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        // Each emission replaces the whole list and redraws it. Subscribing before
        // viewModel.start() lets the adapter receive what start produces.
        viewStore.add(viewModel.statusClicks().subscribe {
            @Suppress("UNCHECKED_CAST")
            mAdapter.items = it as List<Pair<PaymentMethod, CharSequence>>
            mAdapter.notifyDataSetChanged()
        })
        viewModel.start()
    }

    private fun selectPaymentMethod(paymentMethod: PaymentMethod) {
        // Only BANK_ACCOUNT and CREDIT_CARD open a follow-up screen, each given the alwaysSave
        // flag; every other method opens nothing.
        when (paymentMethod) {
            PaymentMethod.BANK_ACCOUNT -> context?.let { context ->
                activity?.let { activity ->
                    val destinationIntent = SaveBankAccountPaymentMethodFragment.newIntent(
                        context,
                        shouldAlwaysSave()
                    )
                    activity.startActivityDelayed(destinationIntent, true)
                }
            }

            PaymentMethod.CREDIT_CARD -> context?.let { context ->
                activity?.let { activity ->
                    val destinationIntent = NewCreditCardPaymentMethodFragment.newIntent(
                        context,
                        shouldAlwaysSave()
                    )
                    activity.startActivityDelayed(destinationIntent, true)
                }
            }

            else -> {/** Do nothing **/
            }
        }
        // Reached for every method and even when context or activity is null, so this activity
        // finishes after any first selection, whether or not a new screen was started.
        activity?.finishDelayed(true)
    }
}
