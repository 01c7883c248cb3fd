/*
 * Shows the resident's saved payment methods in a list and lets the user add a method, open one,
 * or confirm disabling or deleting one. onCreate asks the presenter to refresh. onCreateView
 * builds the list, the pull-to-refresh layout and the add button. onStart subscribes to the
 * presenter's streams, stores the subscriptions in viewStore, and then calls presenter.start().
 * Each stream's value is cast here to the type the view needs: visibility constants, the item
 * list, or ErrorEvent payloads. Both confirmation dialogs send their answer back through
 * presenter.refresh(), and the inner Adapter renders whatever list listStream last delivered.
 */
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
import dialogs.errorDialog
import app.epoxy.getThemeAttrData
import app.epoxy.showMessage
import app.di3.isFlagEnabled
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.payment3.PaymentSettingsView
import app.payment3.PaymentMethodsSource
import app.resources2.AttrIds
import app.resources2.ResourceIds
import app.listmodels.ApiError
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import events.ErrorEvent
import tracking.onViewClick
import tracking.setTextSafely
import tracking.trackFragmentAttached

class ViewPaymentMethodsFragment : BaseFragment() {
    /**
     * Obtained through Koin's viewModel delegate, so the presenter is scoped to this fragment
     * rather than created per view.
     */
    private val presenter: PaymentSettingsView.BasePresenter by viewModel()

    private val adapter = Adapter()
    private lateinit var mBinding: ViewPaymentMethodsBinding
    private var refreshing = false

    /**
     * Used only to launch the analytics event for the add button.
     */
    private val viewModel: ActionLauncher by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment creation, before any view exists; results reach the screen
        // through the streams subscribed in onStart.
        presenter.onRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = ViewPaymentMethodsBinding.inflate(inflater, container, false)

        val context = context
        // The layout manager is attached only while the fragment has a context.
        if (context != null) {
            mBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        }
        mBinding.recyclerView.adapter = adapter
        // Kept disabled until contentStream or emptyStateStream emits, because both call
        // setRefreshingState(true), which enables it.
        mBinding.refreshLayout.isEnabled = false
        // A pull from the top asks the presenter to reload through showPaymentMethods with the TOP
        // direction.
        mBinding.refreshLayout.setOnRefreshListener { presenter.showPaymentMethods(SwipyRefreshLayoutDirection.TOP) }
        // Hidden until titleStream emits a visibility value for it.
        mBinding.addButton.visibility = View.GONE
        mBinding.addButton.setOnClickListener { view ->
            view.onViewClick()
            // The analytics action is launched before navigating, so the event is recorded even
            // though the screen changes.
            viewModel.launchAction(PaymentMethodsEvents.INSTANCE.addNewPaymentMethod)
            openNewPaymentMethod()
        }
        return mBinding.root
    }

    override fun onStart() {
        trackFragmentAttached(this)
        super.onStart()
        // Every subscription below is added to this store in one call after all of them are
        // created.
        val subscriptions = viewStore

        val progressSubscription = presenter.loadingVisibilityStream.subscribe { mBinding.progressView.visibility = it }

        // The list arrives untyped and is cast unchecked, so any element of another type would
        // fail only when the adapter reads it.
        val paymentMethodsSubscription = presenter.listStream.subscribe { @Suppress("UNCHECKED_CAST") setPaymentMethods(it as List<PaymentMethodsSource.PaymentMethodItem>) }

        // Each emission is a View visibility constant for the list container, and it also
        // re-enables pull-to-refresh and stops its spinner.
        val loadingSubscription = presenter.contentStream.subscribe {
            setRefreshingState(true)
            mBinding.refreshLayout.visibility = it as Int
        }

        // The same Int visibility is applied to both the empty title and the empty message.
        val statusSubscription = presenter.emptyStateStream.subscribe {
            setRefreshingState(true)
            setEmptyState(it as Int)
        }

        val addButtonSubscription = presenter.titleStream.subscribe { mBinding.addButton.visibility = it as Int }

        // The event's Int payload is a string resource id, handed through consume as the dialog
        // body.
        val disableSubscription = presenter.rentReportingStream.subscribe { event -> event as ErrorEvent<Int>
            event.consume { showDisableDialog(it) }
        }

        val deleteSubscription = presenter.scheduledCountStream.subscribe { event -> event as ErrorEvent<Int>
            event.consume { showDeleteDialog(it) }
        }

        // The payload is ignored, and a fixed error message is shown instead.
        val errorMessageSubscription = presenter.creditCardStream.subscribe { event -> event as ErrorEvent<*>
            event.consume {
                val string = getString(ResourceIds.errorMessage)
                showMessage(string)
            }
        }

        val successMessageSubscription = presenter.bankAccountStream.subscribe { event -> event as ErrorEvent<*>
            event.consume {
                val string = getString(ResourceIds.successMessage)
                showMessage(string)
            }
        }

        // API errors from this stream are shown in a dialog through errorDialog.
        val errorSubscription = presenter.selectedMethodStream.subscribe { event -> event as ErrorEvent<ApiError>
            event.consume(this::errorDialog)
        }

        subscriptions.add(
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

        // Called after the subscriptions are registered.
        presenter.start()
    }

    private fun showDeleteDialog(messageId: Int) {
        // With no factory, the method returns quietly and no dialog is shown.
        val factory = createNetworkFactory() ?: return
        val cache = getRequestCache()

        // Both dialogs confirm through the same presenter.refresh(), so the presenter has to
        // remember whether a disable or a delete is pending.
        cache.addDialogs(DialogBuilders.createBuilder(factory)
                .title(ResourceIds.deletePaymentMethodTitle)
                .content(messageId)
                .positiveText(ResourceIds.delete)
                .negativeText(ResourceIds.cancel)
                .setPositiveCallbackWithDialog { presenter.refresh() }
                .show())
    }

    private fun showDisableDialog(messageId: Int) {
        // Same shape as showDeleteDialog, differing only in the title and the positive button
        // text.
        val factory = createNetworkFactory() ?: return
        val cache = getRequestCache()

        cache.addDialogs(DialogBuilders.createBuilder(factory)
                .title(ResourceIds.disablePaymentMethodTitle)
                .content(messageId)
                .positiveText(ResourceIds.disable)
                .negativeText(ResourceIds.cancel)
                .setPositiveCallbackWithDialog { presenter.refresh() }
                .show())
    }

    /**
     * Used by each row's close button; the summary may be null and is passed through unchanged.
     */
    private fun choosePaymentMethod(paymentMethod: PaymentMethodSummaryDTO?) {
        presenter.showPaymentMethod(paymentMethod)
    }

    private fun openNewPaymentMethod() {
        val context = context

        if (context != null) {
            // The new-method screen is started only while the fragment is attached.
            startActivity(NewPaymentMethodFragment.createIntent(context, true))
        }
    }

    /**
     * true enables the refresh layout and clears its spinner, while false only records the flag.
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

    /**
     * The whole list is replaced, so every row is rebound rather than diffed.
     */
    private fun setPaymentMethods(paymentMethods: List<PaymentMethodsSource.PaymentMethodItem>) {
        adapter.setItems(paymentMethods)
        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * The host activity receives this fragment's class name and the payment methods title.
         */
        fun createIntent(context: Context): Intent {
            return FragmentActivity.createIntent(context, ViewPaymentMethodsFragment::class.java.name, context.getString(ResourceIds.paymentMethodsTitle))
        }
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Starts empty, so the list shows zero rows until listStream first emits.
         */
        private var items = emptyList<PaymentMethodsSource.PaymentMethodItem>()

        fun setItems(items: List<PaymentMethodsSource.PaymentMethodItem>) {
            this.items = items
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Holders whose binding is not a CheckedItemBinding are left untouched.
            val binding = (holder as? BindingViewHolder)?.binding as? CheckedItemBinding

            if (binding != null) {
                val item = items[position]

                // icon is converted to an Int drawable resource id; a null icon clears the image.
                val drawable = item.icon?.let { ContextCompat.getDrawable(binding.root.context, it.toInt()) }
                binding.iconImage.setImageDrawable(drawable)

                val summaryDTO = item.summaryDto

                // With the flag on and a summary present, credit cards get an expiration suffix,
                // other types get plain text, and the close button is shown; otherwise the close
                // button is hidden and plain text is used.
                if (getSessionViewModel().isFlagEnabled(FeatureFlag.ADDITIONAL_PAYMENT_FIELDS) && summaryDTO != null) {
                    if (summaryDTO.paymentMethodType == PaymentMethod.CREDIT_CARD.id) {
                        // For example, a card label becomes its text, then " • ", then the
                        // formatted expiration string built from the month and year arguments.
                        val expirationText = " • " + getString(ResourceIds.expirationDate, summaryDTO.expirationMonth, summaryDTO.expirationYear)
                        val context = context

                        // The label is set here only while the fragment has a context.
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

                // The listener is set even when the button is hidden, and it forwards the row's
                // summary to the presenter.
                binding.closeButton.setOnClickListener {
                    it.onViewClick()
                    choosePaymentMethod(item.summaryDto)
                }

                binding.root.setOnClickListener { view ->
                    view.onViewClick()

                    val summary = item.summaryDto

                    // A row without a summary acts as the add-new entry.
                    if (summary == null) {
                        openNewPaymentMethod()
                        return@setOnClickListener
                    }

                    // Tapping a row opens a detail screen only when the flag is off; with it on,
                    // the tap only tracks the click, and the close button drives the action.
                    if (!getSessionViewModel().isFlagEnabled(FeatureFlag.ADDITIONAL_PAYMENT_FIELDS)) {

                        val paymentMethodSummaryID = summary.paymentMethodSummaryId.toInt()

                        // accountTypeShort is mapped through PaymentMethodType.fromValue to its
                        // PaymentMethod; a null type or any other method makes the tap do nothing.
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
            // Rows are inflated with the fragment's context, not the parent's.
            return CheckedItemBinding.inflate(LayoutInflater.from(context), parent, false).createBindingHolder()
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }
}
