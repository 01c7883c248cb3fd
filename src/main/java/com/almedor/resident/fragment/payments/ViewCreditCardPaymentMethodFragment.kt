/*
 * Shows a saved credit card payment method as a read-only form filled from
 * PaymentMethodDetailPresenter. createIntent puts the method id into the fragment arguments, and
 * onCreate reads it back, gives it to the presenter and asks for a refresh. onCreateView inflates
 * mBinding and disables the inputs. onStart then starts the presenter and subscribes each of its
 * streams to a setter that writes into mBinding. That order matters, because every setter needs
 * mBinding to exist. Error, message and reload streams go to the error display, to a dialog, and
 * to closing the host activity.
 */
package com.almedor.resident.fragment.payments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.listmodels.ApiError
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.BaseFragment
import app.core.FeatureFlagManager2
import app.ui.binding.CreditCardDetailBinding
import delegates.FragmentLifecycleDelegate
import app.ui.helpers.DialogBuilders
import app.ui.helpers.setPositiveCallbackWithDialog
import events.Event
import events.Signal
import resources.DrawableResources
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.payment3.PaymentMethodDetailPresenter
import com.almedor.resident.R
import tracking.setTextSafely
import tracking.trackFragmentAttached
import app.epoxy.showFragmentError
import app.epoxy.FieldValidator
import app.epoxy.showMessage
import app.epoxy.getThemeAttrData
import app.epoxy.moveCursorToEnd

class ViewCreditCardPaymentMethodFragment : BaseFragment(), FragmentLifecycleDelegate {

    private val viewModel: PaymentMethodDetailPresenter by viewModel()
    private val errorReporter = FieldValidator()

    private val injectedService: FeatureFlagManager2 by inject()

    /**
     * Falls back to 0 when no arguments were set; Bundle.getInt also returns 0 for a missing key,
     * so a fragment not built through createIntent asks the presenter for id 0.
     */
    private val paymentMethodId: Int
        get() = arguments?.getInt(ARGUMENT_PAYMENT_METHOD_ID) ?: 0

    /**
     * Set only in onCreateView; loadingView and every view setter below throw
     * UninitializedPropertyAccessException if used before it.
     */
    private lateinit var mBinding: CreditCardDetailBinding

    override val loadingView: View
        get() = mBinding.loading

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The id must be set before onRefresh, so the refresh loads the right payment method.
        viewModel.setPaymentMethodId(paymentMethodId)
        viewModel.onRefresh()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears entries left by earlier inflations so the discard item appears only once.
        menu.clear()
        inflater.inflate(R.menu.payments_scheduled_form, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.discard -> {
            // The discard item does not ask for confirmation; it tells the presenter to reload
            // straight away.
            viewModel.reload()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = CreditCardDetailBinding.inflate(inflater, container, false)

        // The form is for viewing only: the four text inputs are disabled, and the card type field
        // loses its end icon. Its text takes the theme's colorOnSurface, so it keeps that colour
        // when the other fields are disabled.
        with (mBinding.creditCardForm) {
            listOf(
                cardNumber,
                cardExpirationDate,
                securityCode,
                postalCode
            ).forEach {
                it.isEnabled = false
            }

            cardTypeLayout.isEndIconVisible = false
            cardType.setTextColor(
                mBinding.root.context.getThemeAttrData(com.google.android.material.R.attr.colorOnSurface)
            )
        }

        // Without this call, onCreateOptionsMenu is not invoked and the discard item never shows.
        setHasOptionsMenu(true)

        return mBinding.root
    }

    override fun onStart() {
        trackFragmentAttached(this)
        super.onStart()

        viewModel.start()

        // The subscriptions are kept in viewStore. They are made in onStart, after onCreateView,
        // so mBinding is ready when the first value arrives.
        viewStore.add(
            viewModel.contentVisibility.subscribe(::updateLoadingIndicatorVisibility),
            viewModel.progressVisibility.subscribe(::updateFormVisibility),
            viewModel.errorText.subscribe { @Suppress("UNCHECKED_CAST") observeErrors(it as Event<ApiError>) },
            viewModel.messageText.subscribe(::observeMessageRequests),
            viewModel.reloadTrigger.subscribe {
                // A reload trigger shows the removal message and then finishes the host activity;
                // if the fragment is detached, activity is null and only the message is shown.
                val message = getString(R.string.scheduled_payment_removed)
                showMessage(message)
                activity?.finish()
            },
            viewModel.maskedNumberText.subscribe(::showCardNumber),
            viewModel.expirationText.subscribe(::showExpirationDate),
            viewModel.cvvText.subscribe(::showSecurityCode),
            viewModel.nicknameText.subscribe(::showPostalCode),
            viewModel.nameText.subscribe(::showCardType)
        )
    }

    private fun updateFormVisibility(visibility: Int) {
        mBinding.scrollableContainer.visibility = visibility
    }

    private fun showDiscardDialog() {
        val context = createNetworkFactory() ?: return
        val dialog = DialogBuilders.create(context)
            .title(R.string.discard_changes)
            .content(R.string.button_discard_confirmation)
            .positiveText(R.string.button_cancel)
            .negativeText(R.string.discard)
        getRequestCache().addDialogs(dialog.setPositiveCallbackWithDialog {
            viewModel.onResume()
        }.show())
    }

    private fun showMessageDialog(@StringRes message: Int) {
        // Returns without showing anything when createNetworkFactory yields null. Otherwise the
        // shown dialog is passed to getRequestCache().addDialogs, and its positive button calls
        // viewModel.onResume.
        val context = createNetworkFactory() ?: return
        val dialog = DialogBuilders.create(context)
            .title(R.string.notification_title)
            .content(message)
            .positiveText(R.string.button_cancel)
            .negativeText(R.string.dismiss)
        getRequestCache().addDialogs(dialog.setPositiveCallbackWithDialog {
            viewModel.onResume()
        }.show())
    }

    private fun showCardNumber(cardNumber: String) {
        with (mBinding.creditCardForm.cardNumber) {
            setTextSafely(cardNumber)
            // Puts the cursor after the last character of the new text.
            moveCursorToEnd()
        }
    }

    private fun showCardIcon(@DrawableRes iconId: Int?) {
        context?.let {
            mBinding.creditCardForm.cardNumber.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                DrawableResources.getDrawable(it, iconId!!),
                null
            )
        }

    }

    private fun showExpirationDate(text: String) {
        mBinding.creditCardForm.cardExpirationDate.run {
            setTextSafely(text)
            moveCursorToEnd()
        }
    }

    private fun showSecurityCode(text: String) {
        mBinding.creditCardForm.securityCode.setTextSafely(text)
    }

    private fun showPostalCode(text: String) {
        mBinding.creditCardForm.postalCode.setTextSafely(text)
    }

    private fun showCardType(cardType: String) {
        // The false argument matches AutoCompleteTextView.setText(text, filter), which sets the
        // text without filtering or opening a dropdown.
        mBinding.creditCardForm.cardType.setText(cardType, false)
    }

    private fun observeErrors(error: Event<ApiError>) {
        // Field errors go to errorReporter, and the whole ApiError goes to showFragmentError.
        error.handle {
            errorReporter.showErrors(it.fieldErrors)
            showFragmentError(it)
        }
    }

    private fun observeDiscardRequests(ignored: Event<Signal>) {
        ignored.handle { showDiscardDialog() }
    }

    private fun observeMessageRequests(message: Event<Int>) {
        message.handle { showMessageDialog(it) }
    }

    companion object {
        private const val ARGUMENT_PAYMENT_METHOD_ID = "id"

        /**
         * The Bundle key written here is the one the paymentMethodId getter reads;
         * FragmentActivity gets the fragment by class name, along with a title from resources.
         */
        fun createIntent(context: Context, paymentMethodId: Int): Intent {
            val activityTitle = context.getString(R.string.activity_title_credit_card)
            return FragmentActivity.createIntent(
                context,
                ViewCreditCardPaymentMethodFragment::class.java.name,
                activityTitle,
                fragmentArgs = Bundle().apply {
                    putInt(ARGUMENT_PAYMENT_METHOD_ID, paymentMethodId)
                }
            )
        }
    }
}
