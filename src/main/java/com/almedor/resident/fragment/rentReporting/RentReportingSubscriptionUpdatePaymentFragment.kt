/*
 * Lets a resident replace the autopay payment method of a rent-reporting subscription by
 * confirming a Stripe SetupIntent through PaymentSheet's FlowController and then asking an
 * injected presenter to update the method. The launching intent carries a parcelable view model
 * with the SetupIntent client secret, last four card digits, an image URL and a visibility value,
 * and both onCreateView and onViewCreated read it again from the arguments. The payment-method
 * fields start disabled and are enabled only after the flow controller is configured. Presenter
 * streams subscribed in onStart drive the field text, the submit button, progress, errors and the
 * success path, which refreshes payment data and finishes the activity. An isConfirmed flag, kept
 * in saved state, lets a later submit skip a second confirmation.
 */
package com.almedor.resident.fragment.rentReporting

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.BaseFragment
import com.stripe.android.core.exception.APIConnectionException
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.stripe.android.paymentsheet.model.PaymentOption
import app.branding.BrandingTheme
import app.branding.OptionalValue
import databinding.FragmentRentReportingSubscriptionUpdatePaymentBinding
import app.ui.helpers.DialogBuilders
import app.ui.helpers.setPositiveCallbackWithDialog as onConfirmed
import events.ErrorEvent
import dialogs.errorDialog
import app.epoxy.setEndIconClickListener
import dialogs.showToast
import app.payment.ImageLoader
import app.auth.support.ScrubbingLogger
import model.SubscriptionPaymentViewModel
import navigation.BackPressHandler
import org.koin.android.ext.android.inject
import payments.PaymentsViewModel
import progress.ProgressDialogHost
import progress.showProgress
import app.util3.UiEventTracker
import app.rent.payment.ScheduledPaymentContract
import app.listmodels.ApiError

class RentReportingSubscriptionUpdatePaymentFragment : BaseFragment(), ProgressDialogHost, BackPressHandler {

    companion object {
        /**
         * Hosts this fragment by class name inside FragmentActivity, titled with the
         * update_autopay string, and passes onBackPressedHandling = true alongside this fragment's
         * BackPressHandler implementation.
         */
        fun createIntent(context: Context, viewModel: SubscriptionPaymentViewModel): Intent =
            FragmentActivity.createIntent(
                context,
                RentReportingSubscriptionUpdatePaymentFragment::class.java.name,
                context.getString(R.string.update_autopay),
                fragmentArgs = Bundle().apply {
                    // The "viewModel" key must match the getParcelable reads in onCreateView and
                    // onViewCreated, or both read null.
                    putParcelable("viewModel", viewModel)
                },
                onBackPressedHandling = true,
            )

    }

    override var materialDialog: MaterialDialog? = null
    /**
     * Returns false when the presenter allows leaving without confirmation; otherwise it shows a
     * back-confirmation dialog whose confirm finishes the activity, and returns true, so every
     * read in that state opens a new dialog.
     */
    override val isReady: Boolean
        get() {
            if (subscriptionViewModel.canLeaveWithoutConfirmation()) {
                return false
            }
            dialogBag().add(
                DialogBuilders
                    .backConfirmationBuilder(dialogContext())
                    .onConfirmed { onDialogDismissed() }
                    .show(),
            )
            return true
        }

    private lateinit var mBinding: FragmentRentReportingSubscriptionUpdatePaymentBinding
    private lateinit var mPaymentFlowController: PaymentSheet.FlowController

    private val themeProvider = BrandingTheme()
    private val errorLogger: ScrubbingLogger by inject()
    private val subscriptionViewModel: ScheduledPaymentContract.ScheduledPaymentPresenterBase by inject()
    private val paymentViewModel: PaymentsViewModel by inject()
    /**
     * Set to true when PaymentSheet reports Completed, and restored from saved state so that after
     * recreation submit goes straight to updatePaymentMethod instead of confirming again.
     */
    private var isConfirmed = false

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isConfirmed", isConfirmed)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // API 33 and up use the typed getParcelable and older versions use the deprecated one; the
        // result is null when there are no arguments or no entry.
        val viewModel: SubscriptionPaymentViewModel? =
            arguments?.let { arguments ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arguments.getParcelable("viewModel", SubscriptionPaymentViewModel::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    arguments.getParcelable<SubscriptionPaymentViewModel>("viewModel")
                }
            }
        mBinding = FragmentRentReportingSubscriptionUpdatePaymentBinding.inflate(inflater, container, false).apply {
            rentReportingPaymentMethod.setEndIconClickListener(
                rentReportingPaymentMethodTextLayout,
            ) { view -> onPaymentMethodClicked(view) }
            // The parsed view model is captured by this lambda, so submit uses the client secret
            // read here.
            submit.setOnClickListener { view -> onSubmitClicked(viewModel, view) }
        }
        return mBinding.root
    }

    override fun onStart() {
        UiEventTracker.onStart(this)
        super.onStart()
        // Each presenter stream feeds exactly one UI handler, and the subscriptions go into
        // disposables() alongside one another.
        disposables().addAll(
            subscriptionViewModel.paymentMethodText().subscribe {
                showPaymentMethodText(it)
            }, subscriptionViewModel.submitEnabled().subscribe {
                setSubmitEnabled(it)
            }, subscriptionViewModel.updateSucceeded().subscribe {
                onPaymentSucceeded()
            }, subscriptionViewModel.progressMessage().subscribe {
                showStatusMessage(it)
            }, subscriptionViewModel.errors().subscribe {
                startErrorDialog(it)
            },
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel: SubscriptionPaymentViewModel? =
            arguments?.let { arguments ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arguments.getParcelable("viewModel", SubscriptionPaymentViewModel::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    arguments.getParcelable<SubscriptionPaymentViewModel>("viewModel")
                }
            }
        // False on first creation because savedInstanceState is null then; true only if it was
        // saved as true.
        isConfirmed = savedInstanceState?.getBoolean("isConfirmed") == true
        // Selection results come back through applySelectedMethod, and confirm results through
        // handlePaymentResult with this call's view model.
        mPaymentFlowController =
            PaymentSheet.FlowController.create(
                this,
                ::applySelectedMethod,
                { handlePaymentResult(viewModel, it) },
            )
        // Runs only when both the image URL and a context are present.
        viewModel?.imageUrl?.let {
            context?.let { context ->
                ImageLoader.load(context, it)
            }
        }
        mBinding.let {
            listOf(it.rentReportingPaymentMethod, it.rentReportingPaymentMethodTextLayout).apply {
                // Disabled until the payment flow controller has been configured
                forEach { field ->
                    field.isEnabled = false
                }
                // Without a client secret the controller is never configured and both fields stay
                // disabled. The theme's primary color is used for the light and dark palettes and
                // the button background, and the configure callback decides whether the fields are
                // enabled.
                viewModel?.setupIntent?.clientSecret?.let { clientSecret ->
                    PaymentSheet.Configuration(
                        merchantDisplayName = getString(R.string.app_name),
                        allowsDelayedPaymentMethods = true,
                        appearance = PaymentSheet.Appearance(
                            colorsLight = PaymentSheet.Colors.defaultLight.copy(
                                primary = themeProvider.primaryColor(),
                            ),
                            colorsDark = PaymentSheet.Colors.defaultDark.copy(
                                primary = themeProvider.primaryColor(),
                            ),
                            primaryButton = PaymentSheet.PrimaryButton(
                                colorsLight = PaymentSheet.PrimaryButtonColors.defaultLight.copy(
                                    background = themeProvider.primaryColor(),
                                ),
                                colorsDark = PaymentSheet.PrimaryButtonColors.defaultDark.copy(
                                    background = themeProvider.primaryColor(),
                                ),
                                shape = PaymentSheet.PrimaryButtonShape(
                                    cornerRadiusDp = 4f,
                                ),
                                typography = PaymentSheet.PrimaryButtonTypography(
                                    fontSizeSp = 14f,
                                ),
                            ),
                        ),
                        primaryButtonLabel = getString(R.string.update_autopay),
                    ).let { configuration ->
                        mPaymentFlowController.configureWithSetupIntent(
                            clientSecret,
                            configuration,
                        ) { isSuccess, error ->
                            setViewsEnabled(
                                isSuccess = isSuccess,
                                error = error,
                            )
                        }
                    }
                }
            }
        }
        viewModel?.lastFourDigits?.let {
            // Shows four bullets before the digits, so "1234" becomes "••••1234".
            mBinding.rentReportingPaymentMethod.hint =
                "${Typography.bullet}${Typography.bullet}${Typography.bullet}${Typography.bullet}$it"
        }
        viewModel?.paymentMethodVisibility?.let {
            // The value is used directly as a View visibility constant.
            mBinding.rentReportingPaymentMethodVisibility.visibility = it
        }
    }

    /**
     * Enables both fields only when configureWithSetupIntent succeeded, and logs any error it
     * reports under this fragment's tag; on failure the fields stay disabled.
     */
    private fun setViewsEnabled(
        isSuccess: Boolean,
        error: Throwable?,
    ) {
        mBinding.let {
            listOf(it.rentReportingPaymentMethod, it.rentReportingPaymentMethodTextLayout).apply {
                forEach { field ->
                    field.isEnabled = isSuccess
                }
                error?.let { throwable ->
                    errorLogger.logError(
                        throwable,
                        "RentReportingSubscriptionUpdatePaymentFragment",
                        "error after configureWithSetupIntent",
                    )
                }
            }
        }
    }

    private fun onDialogDismissed() {
        // Reached from the back-confirmation dialog's confirm button.
        activity?.finish()
    }

    private fun onPaymentMethodClicked(view: View) {
        UiEventTracker.onClick(view)
        // Opens PaymentSheet's option picker; the chosen option comes back through
        // applySelectedMethod.
        mPaymentFlowController.presentPaymentOptions()
    }

    private fun onSubmitClicked(viewModel: SubscriptionPaymentViewModel?, view: View) {
        UiEventTracker.onClick(view)
        // After a completed confirmation only the presenter update is retried; otherwise
        // PaymentSheet confirms first, and handlePaymentResult then calls updatePaymentMethod.
        if (isConfirmed) {
            subscriptionViewModel.updatePaymentMethod(viewModel?.setupIntent?.clientSecret)
        } else {
            // The progress shown here is hidden again at the start of handlePaymentResult.
            showProgress(true, getString(R.string.confirming_payment_please_wait))
            mPaymentFlowController.confirm()
        }
    }

    private fun showPaymentMethodText(text: String?) {
        UiEventTracker.setText(mBinding.rentReportingPaymentMethod, text)
    }

    private fun setSubmitEnabled(isEnabled: Boolean) {
        mBinding.submit.isEnabled = isEnabled
    }

    private fun onPaymentSucceeded() {
        showToast(getString(R.string.update_autopay_successful))
        // Refreshes the payment methods and subscriptions before finishing, so screens that read
        // them from the shared PaymentsViewModel see the new method.
        paymentViewModel.paymentMethods().refresh()
        paymentViewModel.subscriptions().refresh()
        activity?.finish()
    }

    /**
     * A null value hides progress with an empty message; a non-null value is a string resource id
     * that is resolved and shown.
     */
    private fun showStatusMessage(progress: OptionalValue<Int>) {
        showProgress(
            progress.value != null,
            progress.value?.let { getString(it) }.orEmpty(),
        )
    }

    private fun startErrorDialog(event: ErrorEvent<ApiError>) {
        event.handle(this::errorDialog)
    }

    private fun applySelectedMethod(option: PaymentOption?) {
        // A null option sends an empty label to the presenter.
        subscriptionViewModel.selectPaymentMethod(option?.label.orEmpty())
    }

    private fun handlePaymentResult(viewModel: SubscriptionPaymentViewModel?, result: PaymentSheetResult) {
        // Progress is hidden for every result, including cancellation.
        showProgress(false)
        when (result) {
            is PaymentSheetResult.Completed -> {
                // Set before the update call, so if the update fails a later submit retries only
                // the update and does not confirm the SetupIntent again.
                isConfirmed = true
                subscriptionViewModel.updatePaymentMethod(viewModel?.setupIntent?.clientSecret)
            }

            is PaymentSheetResult.Canceled -> {}
            is PaymentSheetResult.Failed -> {
                // Connection failures are logged as a plain message without the throwable; every
                // other error is logged with it. Both cases then show the error dialog.
                when (result.error) {
                    is APIConnectionException -> {
                        errorLogger.logMessage(
                            "RentReportingSubscriptionUpdatePaymentFragment",
                            "PaymentSheetResult.Failed after PaymentSheet.FlowController.create due to network error",
                        )
                    }

                    else -> {
                        errorLogger.logError(
                            result.error,
                            "RentReportingSubscriptionUpdatePaymentFragment",
                            "PaymentSheetResult.Failed after PaymentSheet.FlowController.create" +
                                "due to other error",
                        )
                    }
                }
                showErrorDialog(result)
            }
        }
    }

    private fun showErrorDialog(result: PaymentSheetResult.Failed) {
        // Uses the error's localized message, or the unknown_error string when that is null.
        dialogBag().add(
            DialogBuilders
                .errorBuilder(dialogContext())
                .content(result.error.localizedMessage ?: getString(R.string.unknown_error))
                .show(),
        )
    }
}
