/*
 * Runs the payment step of a rent reporting subscription wizard. The screen shows fee, total and
 * net amounts, lets the user pick a payment method through a Stripe PaymentSheet flow controller,
 * asks for agreement to the terms, and then confirms payment. The injected wizardChild view model
 * holds the state: onStart subscribes to its streams to drive the views, and user actions go back
 * to it through setTermsChecked and setPaymentMethodLabel. onViewCreated creates the flow
 * controller and configures it from the setup state's payment intent. A completed payment
 * refreshes household and subscription data, records analytics, sends an event and finishes the
 * activity.
 */
package com.almedor.resident.fragment.rentReporting

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.R
import com.almedor.resident.fragment.BaseWizardFragment
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import app.analytics2.RentReportingEvents
import app.api.WorkOrderQuery
import app.auth.support.ScrubbingLogger
import app.branding.BrandingTheme
import app.core.ActionLauncher
import termsdialog.createTermsDialog
import app.display.formatFees
import app.display.formatNetAmount
import app.display.formatTotal
import app.epoxy.buildStyledText
import app.epoxy.setEndIconClickListener
import app.epoxy.showMessage
import app.events.ErrorEvent
import app.events.Event
import app.payment.ImageLoader
import app.rent.payment.RentPaymentViewModel
import app.rentreporting.RentReportingSubscriptionModel
import app.ui.binding.FormCardBinding
import app.ui.helpers.DialogBuilders
import app.util3.UiEventTracker.onFragmentStart
import app.util3.UiEventTracker.onViewClicked
import tracking.setCheckedSafely
import tracking.setTextSafely
import app.dialogs.DialogOwner
import app.dialogs.showLoading
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import publishers.ResidentTopicsPublisher
import java.text.NumberFormat

class CreateRentReportingSubscriptionEnterPaymentFragment : BaseWizardFragment<RentReportingSubscriptionModel>(), DialogOwner {

    companion object {
        fun newInstance() =
            CreateRentReportingSubscriptionEnterPaymentFragment()
    }

    /**
     * Holds the terms, confirm-button and payment-label state that this fragment only reflects, so
     * the views never decide these values themselves.
     */
    override val wizardChild by inject<RentPaymentViewModel.Contract>()
    override var dialog: MaterialDialog? = null

    /**
     * Assigned at the end of onCreateView, so it can be used from onViewCreated and onStart
     * onward.
     */
    private lateinit var mBinding: FormCardBinding
    /**
     * Created in onViewCreated, after the click listeners that call it are attached in
     * onCreateView. A tap before that point would hit an uninitialized lateinit property.
     */
    private lateinit var mPaymentFlowController: PaymentSheet.FlowController

    /**
     * The named qualifier selects the formatter used for all three amount labels.
     */
    private val currencyFormat: NumberFormat by inject(named("withCentsCurrencyFormatter"))
    private val subscriptionRepository: ResidentTopicsPublisher by inject()
    private val rentReportingStore: WorkOrderQuery by inject()
    private val errorReporter: ScrubbingLogger by inject()
    private val analyticsTracker: ActionLauncher by inject()
    private val themeProvider = BrandingTheme()

    override fun onShown() {
        super.onShown()
        analyticsTracker.trackScreen(this, "Rent Reporting Signup - Payment Details")
    }

    /**
     * The checkbox touch listener consumes ACTION_UP without calling performClick, which is why
     * this lint check is suppressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FormCardBinding.inflate(inflater, container, false)

        binding.rentReportingPaymentMethod.setEndIconClickListener(binding.rentReportingPaymentMethodTextLayout) {
            onViewClicked(it)
            mPaymentFlowController.presentPaymentOptions()
        }

        // Returning true on ACTION_UP stops the checkbox from toggling itself, so its checked
        // state changes only through the termsChecked stream. Unchecking clears the flag in the
        // view model. Checking opens the terms dialog instead. Other touch actions return false
        // and keep default handling.
        binding.checkBox.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (binding.checkBox.isChecked) {
                    // Posts the update as a later main-thread message instead of running it during
                    // touch dispatch.
                    Handler(Looper.getMainLooper()).post {
                        wizardChild.setTermsChecked(false)
                    }
                } else {
                    showDiscardDialog()
                }
                true
            } else {
                false
            }
        }

        // Without LinkMovementMethod, link spans in the styled terms text would not respond to
        // taps.
        binding.hintView.movementMethod = LinkMovementMethod.getInstance()
        binding.hintView.setTextSafely(context?.buildStyledText(getString(R.string.terms_of_service_text), boldedText = listOf(getString(R.string.terms_of_service_highlighted))))

        // A tap on the hint text opens the same terms dialog that an unchecked checkbox tap opens.
        binding.hintView.setOnClickListener {
            onViewClicked(it)
            showDiscardDialog()
        }

        binding.actionButton.setOnClickListener {
            onViewClicked(it)
            analyticsTracker.launchAction(RentReportingEvents.INSTANCE.confirmPayment)
            // The loading dialog stays up until paymentResultCallback calls showLoading(false),
            // whatever the outcome.
            showLoading(true, getString(R.string.creating_subscription))
            mPaymentFlowController.confirm()
        }

        this.mBinding = binding
        return binding.root
    }

    override fun onStart() {
        onFragmentStart(this)
        super.onStart()

        // Payment amounts
        val setupIntent = wizardChild.setupState()
        // If there is no setup state, the amount labels are never filled.
        if (setupIntent != null) {
            stopFlows.add(
                setupIntent.observe().filter {
                    it.paymentIntent != null
                }.map {
                    it.paymentIntent!!
                }.subscribe {
                    mBinding.labelTwo.setTextSafely(it.formatFees(currencyFormat))
                    mBinding.labelOne.setTextSafely(it.formatTotal(currencyFormat))
                    mBinding.labelThree.setTextSafely(it.formatNetAmount(currencyFormat))
                }
            )
        }

        stopFlows.add(
            // Payment method label
            wizardChild.paymentMethodLabel().subscribe {
                mBinding.rentReportingPaymentMethod.setTextSafely(it)
            },
            // Enable the terms checkbox and text
            wizardChild.termsEnabled().subscribe { enabled ->
                listOf(mBinding.checkBox, mBinding.hintView).forEach {
                    it.isEnabled = enabled
                }
            },
            // Terms checked state
            wizardChild.termsChecked().subscribe {
                mBinding.checkBox.setCheckedSafely(it)
            },
            // Enable the confirm button
            wizardChild.confirmEnabled().subscribe {
                // Whether the button is enabled comes entirely from the view model, which keeps
                // confirm unusable until it reports ready.
                mBinding.actionButton.isEnabled = it
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Configure Stripe flow
        mPaymentFlowController = PaymentSheet.FlowController.create(
            fragment = this,
            paymentOptionCallback = {
                wizardChild.setPaymentMethodLabel(
                    it?.label ?: ""
                )
            },
            paymentResultCallback = {
                showLoading(false)
                when (it) {
                    is PaymentSheetResult.Canceled -> {
                        // Customer canceled.
                        Unit
                    }
                    is PaymentSheetResult.Completed -> {
                        showMessage(getString(R.string.rent_reporting_subscription_created))
                        // Refreshes household and subscription details so other screens see the
                        // new subscription.
                        rentReportingStore.household().refresh()
                        rentReportingStore.subscriptionDetails().refresh()

                        analyticsTracker.launchAction(RentReportingEvents.INSTANCE.subscriptionCreated)
                        // Sends an event built from subscriptionRepository.subjectC after a
                        // completed payment.
                        ErrorEvent(Event.INSTANCE, subscriptionRepository.subjectC).send()

                        // Finishing the activity closes the whole wizard, not just this step.
                        activity?.finish()
                    }
                    is PaymentSheetResult.Failed -> {
                        showPaymentError(it)
                    }
                }
            }
        )

        // Preload the image of the current state
        wizardChild.setupState()?.value?.imageUrl?.let { url ->
            context?.let {
                ImageLoader.preload(it, url)
            }
        }

        // Disable payment fields
        val paymentFields = listOf(mBinding.rentReportingPaymentMethod, mBinding.rentReportingPaymentMethodTextLayout)
        paymentFields.forEach {
            it.isEnabled = false
        }

        // Init payment method
        wizardChild.setupState()?.value?.paymentIntent?.clientSecret?.let {
            // Both the light and dark palettes use the brand primary color for the sheet and its
            // primary button.
            mPaymentFlowController.configureWithPaymentIntent(
                paymentIntentClientSecret = it,
                configuration = PaymentSheet.Configuration(
                    merchantDisplayName = getString(R.string.merchant_display_name),
                    allowsDelayedPaymentMethods = true,
                    primaryButtonLabel = getString(R.string.purchase),
                    appearance = PaymentSheet.Appearance(
                        colorsLight = PaymentSheet.Colors.defaultLight.copy(primary = themeProvider.primaryColor()),
                        colorsDark = PaymentSheet.Colors.defaultDark.copy(primary = themeProvider.primaryColor()),
                        primaryButton = PaymentSheet.PrimaryButton(
                            colorsLight = PaymentSheet.PrimaryButtonColors.defaultLight.copy(background = themeProvider.primaryColor()),
                            colorsDark = PaymentSheet.PrimaryButtonColors.defaultDark.copy(background = themeProvider.primaryColor()),
                            shape = PaymentSheet.PrimaryButtonShape(cornerRadiusDp = 4f),
                            typography = PaymentSheet.PrimaryButtonTypography(fontSizeSp = 14f)
                        )
                    )
                ),
                callback = { success, error ->
                    paymentFields.forEach {
                        // The payment fields become usable only when configuration succeeds. On
                        // failure they stay disabled and the error is reported.
                        it.isEnabled = success
                    }
                    if (error != null) {
                        errorReporter.report(error)
                    }
                }
            )
        }
    }

    /**
     * Falls back to the unknown_error string when the Stripe error has no localized message.
     */
    private fun showPaymentError(it: PaymentSheetResult.Failed){
        dialogs().add(
            DialogBuilders.errorBuilder(dialogContext())
                .content(it.error.localizedMessage ?: getString(R.string.unknown_error))
                .show()
        )
    }

    /**
     * Opens the terms dialog, not a discard prompt. Only its accept callback sets the terms as
     * checked. The dialog is added to dialogs() along with the error dialog.
     */
    private fun showDiscardDialog(){
        dialogs().add(
            createTermsDialog(
                DialogBuilders.defaultBuilder(dialogContext()),
                uiHost
            ) {
                wizardChild.setTermsChecked(true)
            }
        )
    }

}
