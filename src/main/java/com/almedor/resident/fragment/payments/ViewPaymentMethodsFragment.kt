package com.almedor.resident.fragment.payments

import app.ui.BindingViewHolder
import app.ui.createBindingHolder
import app.analytics2.PaymentMethodsEvents
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.data.PaymentMethodSummaryDTO
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.fragment.payments.bankAccount.ModifyBankAccountPaymentMethodFragment
import app.core.ActionLauncher
import app.ui.binding.CheckedItemBinding
import databinding.ViewPaymentMethodsBinding
import app.ui.helpers.DialogBuilders
import app.ui.helpers.setPositiveCallbackWithDialog
import app.lease.FeatureFlag
import app.lease.PaymentMethod
import app.lease.PaymentMethodType
import extensions.coloredText
import extensions.errorDialog
import app.epoxy.getThemeAttrData
import app.epoxy.showMessage
import features.isFlagEnabled
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.payment3.PaymentMethodsListView
import app.payment3.PaymentMethodsSource
import app.resources2.AttrIds
import app.resources2.ResourceIds
import tracking.onViewClick
import tracking.setTextSafely
import tracking.trackFragmentAttached

class ViewPaymentMethodsFragment : BaseFragment() {
    private val presenter: PaymentMethodsListView.Presenter by viewModel()

    private val adapter = Adapter()
    private lateinit var mBinding: ViewPaymentMethodsBinding
    private var refreshing = false

    private val viewModel: ActionLauncher by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading starts once per fragment creation, not in onStart, so coming back to the screen
        // does not reload the list by itself.
        presenter.onRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = ViewPaymentMethodsBinding.inflate(inflater, container, false)

        val context = context
        if (context != null) {
            mBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        }
        mBinding.recyclerView.adapter = adapter
        // Pull-to-refresh stays off until the presenter reports a loading or status change, which
        // turns it on through setRefreshingState(true).
        mBinding.refreshLayout.isEnabled = false
        mBinding.refreshLayout.setOnRefreshListener(presenter::showPaymentMethods)
        // Hidden until addButtonVisibility() emits, so the button never shows before the presenter
        // decides.
        mBinding.addButton.visibility = View.GONE
        mBinding.addButton.setOnClickListener { view ->
            view.onViewClick()
            viewModel.launchAction(PaymentMethodsEvents.paymentMethods.addNewPaymentMethod)
            openNewPaymentMethod()
        }
        return mBinding.root
    }

    override fun onStart() {
        trackFragmentAttached(this)
        super.onStart()
        val subscriptions = disposables

        val progressSubscription = presenter.progressVisibility().subscribe { mBinding.progressView.visibility = it }

        val paymentMethodsSubscription = presenter.paymentMethods().subscribe { setPaymentMethods(it) }

        val loadingSubscription = presenter.loadingState().subscribe {
            // Any loading update ends the refresh spinner and turns pull-to-refresh on.
            setRefreshingState(true)
            mBinding.refreshLayout.visibility = it
        }

        val statusSubscription = presenter.statusChanges().subscribe {
            setRefreshingState(true)
            setEmptyState(it)
        }

        val addButtonSubscription = presenter.addButtonVisibility().subscribe { mBinding.addButton.visibility = it }

        val disableSubscription = presenter.disableRequests().subscribe { event ->
            event.consume { showDisableDialog(it) }
        }

        val deleteSubscription = presenter.deleteRequests().subscribe { event ->
            event.consume { showDeleteDialog(it) }
        }

        val errorMessageSubscription = presenter.errorMessages().subscribe { event ->
            event.consume {
                val string = getString(ResourceIds.errorMessage)
                showMessage(this, string)
            }
        }

        val successMessageSubscription = presenter.successMessages().subscribe { event ->
            event.consume {
                val string = getString(ResourceIds.successMessage)
                showMessage(this, string)
            }
        }

        val errorSubscription = presenter.errors().subscribe { event ->
            event.consume(this::errorDialog)
        }

        subscriptions.addAll(
                progressSubscription,
                paymentMethodsSubscription,
                loadingSubscription,
                statusSubscription,
                addButtonSubscription,
                disableSubscription,
                deleteSubscription,
                errorMessageSubscription,
                successMessageSubscription,
                errorSubscription
        )

        // Called only after every subscription is in place, so whatever start emits already has a
        // view to reach.
        presenter.start()
    }

    private fun showDeleteDialog(messageId: Int) {
        // With no dialog factory the request is dropped and nothing is confirmed.
        val factory = dialogFactory ?: return
        val cache = requestCache

        // Both dialogs confirm through the same presenter.confirm(), so the presenter has to
        // remember whether a disable or a delete is pending.
        cache.hold(DialogBuilders.createBuilder(factory)
                .title(ResourceIds.deletePaymentMethodTitle)
                .content(messageId)
                .positiveText(ResourceIds.delete)
                .negativeText(ResourceIds.cancel)
                .setPositiveCallbackWithDialog { presenter.confirm() }
                .show())
    }

    private fun showDisableDialog(messageId: Int) {
        val factory = dialogFactory ?: return
        val cache = requestCache

        cache.hold(DialogBuilders.createBuilder(factory)
                .title(ResourceIds.disablePaymentMethodTitle)
                .content(messageId)
                .positiveText(ResourceIds.disable)
                .negativeText(ResourceIds.cancel)
                .setPositiveCallbackWithDialog { presenter.confirm() }
                .show())
    }

    private fun choosePaymentMethod(paymentMethod: PaymentMethodSummaryDTO?) {
        presenter.showPaymentMethod(paymentMethod)
    }

    private fun openNewPaymentMethod() {
        val context = context

        if (context != null) {
            startActivity(NewPaymentMethodFragment.createIntent(context, true))
        }
    }

    /**
     * Only true has a visible effect. It turns the swipe gesture on and clears the spinner. False
     * just records the flag.
     */
    private fun setRefreshingState(value: Boolean) {
        refreshing = value

        if (value) {
            mBinding.refreshLayout.isEnabled = true
            mBinding.refreshLayout.isRefreshing = false
        }
    }

    private fun setEmptyState(visibility: Int) {
        mBinding.emptyTitle.visibility = visibility
        mBinding.emptyMessage.visibility = visibility
    }

    private fun setPaymentMethods(paymentMethods: List<PaymentMethodsSource.PaymentMethodItem>) {
        adapter.setItems(paymentMethods)
        // The whole list is rebound on every emission, since no item diff is computed.
        adapter.notifyDataSetChanged()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            // Hosts this fragment by class name inside FragmentActivity, with the payment methods
            // title.
            return FragmentActivity.createIntent(context, ViewPaymentMethodsFragment::class.java.name, context.getString(ResourceIds.paymentMethodsTitle))
        }
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items = emptyList<PaymentMethodsSource.PaymentMethodItem>()

        fun setItems(items: List<PaymentMethodsSource.PaymentMethodItem>) {
            this.items = items
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Holders that are not CheckedItemBinding are left unbound.
            val binding = (holder as? BindingViewHolder<*>)?.binding as? CheckedItemBinding

            if (binding != null) {
                val item = items[position]

                // The icon is held as a number and used as a drawable resource id. A null icon
                // clears any image left from a recycled row.
                val drawable = item.icon?.let { ContextCompat.getDrawable(binding.root.context, it.toInt()) }
                binding.iconImage.setImageDrawable(drawable)

                val summaryDTO = item.summaryDTO

                // With the flag on and a summary present, the close button shows and credit cards
                // get their expiry added in the secondary text colour. For month 4 and year 2027
                // the label becomes the item text followed by " • " and the formatted expiration
                // string.
                if (sessionViewModel.isFlagEnabled(FeatureFlag.ADDITIONAL_PAYMENT_FIELDS) && summaryDTO != null) {
                    if (summaryDTO.paymentMethodType == PaymentMethod.CREDIT_CARD.id) {
                        val expirationText = " • " + getString(ResourceIds.expirationDate, summaryDTO.expirationMonth, summaryDTO.expirationYear)
                        val context = context

                        // The label is only updated while the fragment still has a context.
                        if (context != null) {
                            val spannableBuilder = SpannableStringBuilder()
                            spannableBuilder.append(item.text)
                            spannableBuilder.append(expirationText.coloredText(context.getThemeAttrData(AttrIds.secondaryTextColor)))
                            binding.checkedLabel.setTextSafely(spannableBuilder)
                        }
                    } else {
                        binding.checkedLabel.setTextSafely(item.text)
                    }

                    binding.closeButton.visibility = View.VISIBLE
                } else {
                    binding.closeButton.visibility = View.GONE
                    binding.checkedLabel.setTextSafely(item.text)
                }

                // Set on every row, including ones whose summary is null, which are passed on to
                // the presenter as null.
                binding.closeButton.setOnClickListener {
                    it.onViewClick()
                    choosePaymentMethod(item.summaryDTO)
                }

                binding.root.setOnClickListener { view ->
                    view.onViewClick()

                    val summary = item.summaryDTO

                    // A row without a summary works as the entry for adding a new payment method.
                    if (summary == null) {
                        openNewPaymentMethod()
                        return@setOnClickListener
                    }

                    // With the flag on, tapping the row does nothing after click tracking, and
                    // editing goes through the close button.
                    if (!sessionViewModel.isFlagEnabled(FeatureFlag.ADDITIONAL_PAYMENT_FIELDS)) {

                        val paymentMethodSummaryID = summary.paymentMethodSummaryId.toInt()

                        // The screen is chosen from accountTypeShort. A missing or unknown type
                        // opens nothing.
                        when (summary.accountTypeShort?.let { PaymentMethodType.fromValue(it) }?.paymentMethod) {

                            PaymentMethod.BANK_ACCOUNT -> {
                                val context = binding.root.context
                                startActivity(ModifyBankAccountPaymentMethodFragment.createIntent(context, paymentMethodSummaryID, summary.accountTypeShort))
                            }
                            PaymentMethod.CREDIT_CARD -> {
                                val context = binding.root.context
                                startActivity(ViewCreditCardPaymentMethodFragment.createIntent(context, paymentMethodSummaryID))
                            }
                            else -> {}
                        }

                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return CheckedItemBinding.inflate(LayoutInflater.from(context), parent, false).createBindingHolder()
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }
}
