/*
 * Confirms a payment that arrives as a PaymentScheduleContract.PaymentState extra. onCreate reads
 * the payment, gives it to the view model and keeps its entry point, then wires the list, the
 * terms text and the pay button. onStart subscribes to the view model's streams, which drive the
 * list data, the loading dialog, the avatar, the name text, failure dialogs and the move to the
 * success screen. The pay button launches analytics events through paymentProcessor and then
 * closes the view model. propertyId and the two constraint sets are shared between setup and the
 * handlers that run later.
 */
package com.almedor.resident.activity.payments

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionManager
import androidx.transition.ChangeBounds
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.view.epoxy.controllers.ConfirmPaymentController
import java.math.BigDecimal
import app.core.ActionLauncher
import app.core.ShortcutManagerHelper
import app.payment3.PaymentScheduleContract
import app.payment3.PaymentScreen
import app.payment3.canEditPayment
import app.resources2.ArrayIds
import app.resources2.DrawableIds
import app.resources2.ViewIds
import app.resources2.ResourceIds
import app.store.BaseActivity
import app.session2.SiteSettingsStorage
import app.analytics2.AppShortcutEvents
import app.analytics2.ComplianceEvents
import app.analytics2.PaymentsEvents
import app.analytics2.SplitPaymentEvents
import app.di3.dismissShortcutIfMatched
import app.ui.binding.ProfileBinding
import app.display.isCreditCard
import app.lease.PaymentPlan
import app.lease.RecurrenceFrequency
import app.dialogs.DialogOwner
import app.dialogs.showLoading
import app.epoxy.linkToPrivacyPolicy
import app.epoxy.linkToTermsOfService
import app.epoxy.TransitionConfig
import app.epoxy.resolveErrorDialog
import androidx.core.content.res.ResourcesCompat
import app.ui.helpers.setCancelAndPositiveCallback
import app.util3.UiEventTracker
import app.ui2.provideForContext
import app.listmodels.ApiError
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ConfirmPaymentActivity : BaseActivity(), DialogOwner {
    companion object Launcher {
        /**
         * Stores the payment under the key "payment". onCreate reads it back with the same key, so
         * both keys must match.
         */
        fun newIntent(context: Context, payment: PaymentScheduleContract.PaymentState): Intent {
            val intent = Intent(context, ConfirmPaymentActivity::class.java)
            intent.putExtra("payment", payment)
            return intent
        }
    }

    /**
     * Overrides the DialogOwner property.
     */
    override var dialog: MaterialDialog? = null
    private lateinit var binding: ProfileBinding
    /**
     * Both sets stay null until setupConstraints runs in onCreate. onStart applies endConstraints
     * with a safe call, so a null set is skipped.
     */
    private var startConstraints: ConstraintSet? = null
    private var endConstraints: ConstraintSet? = null

    private val paymentViewModel: PaymentScreen.PaymentScreenBase by viewModel()
    private val controller = ConfirmPaymentController()
    private val paymentProcessor: ActionLauncher by inject()
    private val analytics: ShortcutManagerHelper by inject()
    private val siteSettings: SiteSettingsStorage by inject()

    /**
     * Keeps the default destination unless the intent carries a payment, which replaces it with
     * that payment's entryPoint. paymentFailed passes this value to MainActivity.
     */
    private var propertyId = DrawableIds.defaultDestination

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProfileBinding.inflate(layoutInflater)
        setContentView(binding.content)
        setupToolbar(binding.toolbar)
        binding.toolbar.setNavigationIcon(DrawableIds.navigationIcon)
        supportActionBar?.setTitle(ResourceIds.confirmPayment)

        // API 33 and newer use the typed overload and older versions use the deprecated untyped
        // call. Both give null when the extra is absent.
        val paymentMethod = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getParcelableExtra("payment", PaymentScheduleContract.PaymentState::class.java)
        else
            @Suppress("DEPRECATION") intent.getParcelableExtra<PaymentScheduleContract.PaymentState>("payment")

        // If the extra is missing, the view model gets no payment method and propertyId keeps its
        // default, but setup still continues.
        paymentMethod?.let {
            paymentViewModel.setPaymentMethod(it)
            propertyId = it.entryPoint
        }

        setupConstraints()
        setupRecycler()
        setupTerms()
        setupPayButton()

        // This runs in onCreate, before onStart subscribes to the view model's streams.
        paymentViewModel.onRefresh()
    }

    private fun setupConstraints() {
        // Both sets clone the inflated layout's current constraints. The submit handler in onStart
        // applies endConstraints under a ChangeBounds transition.
        startConstraints = ConstraintSet().apply {
            clone(binding.content)
        }
        // The presenter's frequency is a string id (its done label), not a layout to load: the
        // end state is the screen's own layout.
        endConstraints = ConstraintSet().apply {
            clone(binding.content)
        }
    }

    private fun setupRecycler() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = controller.adapter
        // The list starts with null data until nextPaymentObservable emits.
        controller.setData(null)
    }

    private fun setupTerms() {
        UiEventTracker.setTextSafely(binding.subtitleText, buildTermsText())
        // Without LinkMovementMethod, the clickable spans from buildTermsText would not respond to
        // taps.
        binding.subtitleText.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setupPayButton() {
        UiEventTracker.setTextResourceSafely(binding.actionButton, paymentViewModel.occurrences)
        binding.actionButton.setOnClickListener { view ->
            UiEventTracker.onViewClick(view)
            val siteSettings = siteSettings.getSiteSettings()

            // Picks the main event. A ONE_TIME payment with a credit card and a split allocation
            // gives a split event, scheduled if canEditPayment holds and one-time if not. Any
            // other ONE_TIME payment gives the plain scheduled or one-time event, and any other
            // frequency gives autopay. For example, ONE_TIME, credit card, split, and
            // canEditPayment false gives submitOneTimeSplitPayment.
            val toDispatch =
                if (paymentViewModel.selectedMethod.frequency == RecurrenceFrequency.ONE_TIME) {
                    val paymentMethodSummary =
                        paymentViewModel.selectedMethod.paymentMethod
                    val selectedPaymentAllocation =
                        paymentViewModel.selectedMethod.paymentInfoAllocation
                    if (
                        paymentMethodSummary != null
                        && paymentMethodSummary.isCreditCard()
                        && selectedPaymentAllocation != null
                        && selectedPaymentAllocation.isSplitPayment
                    ) {
                        // canEditPayment is checked against the site settings read when the button
                        // is clicked.
                        val splitPayment =
                            if (paymentViewModel.selectedMethod.canEditPayment(siteSettings))
                                SplitPaymentEvents.submitScheduledSplitPayment
                            else
                                SplitPaymentEvents.submitOneTimeSplitPayment
                        splitPayment.event()
                    }
                    else if (paymentViewModel.selectedMethod.canEditPayment(siteSettings))
                        PaymentsEvents.INSTANCE.submitScheduledPayment.event()
                    else
                        PaymentsEvents.INSTANCE.submitOneTimePayment.event()
                } else {
                    PaymentsEvents.INSTANCE.submitAutopay.event()
                }

            // Recurring payments launch an extra event first. PAY_IN_FULL with maxAmount zero
            // gives the entire-balance event, and PAY_IN_FULL with maxAmount above zero gives the
            // max-amount event. Everything else gives the fixed-amount event, including
            // PAY_IN_FULL with a negative maxAmount. compareTo ignores scale, so 0.00 counts as
            // zero here where equals would not.
            if (paymentViewModel.selectedMethod.frequency != RecurrenceFrequency.ONE_TIME) {
                if (
                    paymentViewModel.selectedMethod.paymentAmountType == PaymentPlan.PAY_IN_FULL
                    && paymentViewModel.selectedMethod.maxAmount.compareTo(BigDecimal.ZERO) == 0
                ) {
                    paymentProcessor.launchAction(PaymentsEvents.INSTANCE.pbifSubmitAutopayEntireBalance.event())
                }
                else if (
                    paymentViewModel.selectedMethod.paymentAmountType == PaymentPlan.PAY_IN_FULL
                    && paymentViewModel.selectedMethod.maxAmount.compareTo(BigDecimal.ZERO) > 0
                ) {
                    paymentProcessor.launchAction(PaymentsEvents.INSTANCE.pbifSubmitAutopayEntireBalanceMaxAmount.event())
                } else {
                    paymentProcessor.launchAction(PaymentsEvents.INSTANCE.pbifSubmitAutopayFixedAmount.event())
                }
            }

            // The main event is launched after any recurring-plan event.
            paymentProcessor.launchAction(toDispatch)
            // Passes both shortcut ids so that a shortcut matching either one is handled with the
            // madePayment event.
            paymentProcessor.dismissShortcutIfMatched(analytics, listOf("hoaMakePayment", "rentalMakePayment"), AppShortcutEvents.INSTANCE.madePayment.event())
            // Runs last, after every event for this click has been launched.
            paymentViewModel.close()
        }
    }

    override fun onStart() {
        super.onStart()
        // The subscriptions go into the BaseActivity disposables, and start() is called only after
        // all of them are in place.
        disposables.addAll(
            paymentViewModel.submitCompletable.subscribe {
                // beginDelayedTransition must come before applyTo so that the constraint change is
                // animated rather than applied instantly.
                TransitionManager.beginDelayedTransition(binding.content, ChangeBounds().apply {
                    setInterpolator(TransitionConfig.defaultEasing())
                })
                endConstraints?.applyTo(binding.content)
            },
            paymentViewModel.scheduledObservable.subscribe {
                // Passes each scheduledObservable value together with the loading message.
                showLoading(it, getString(ResourceIds.loadingMessage))
            },
            paymentViewModel.nextPaymentObservable.subscribe {
                // Each value from nextPaymentObservable replaces the list's data.
                controller.setData(it)
            },
            paymentViewModel.amountObservable.subscribe {
                provideForContext(it)
                    .loadInto(binding.avatar)
            },
            paymentViewModel.feesObservable.subscribe {
                // The fees stream sets the name text.
                UiEventTracker.setTextSafely(binding.nameText, it as String)
            },
            paymentViewModel.detailsObservable.subscribe {
                (it as app.events.ErrorEvent<Pair<ApiError, Int>>).consume {
                    paymentFailed(it)
                }
            },
            paymentViewModel.cancelCompletable.subscribe {
                // A value on cancelCompletable leads to the success screens.
                startSuccessFlow()
            }
        )
        paymentViewModel.start()
    }

    private fun buildTermsText(): Spanned {
        // The array needs at least two entries. Index 0 goes before the terms link and index 1
        // between the two links, so the text reads "A\n[terms] B [privacy]." for entries A and B.
        val rawLeases = resources.getStringArray(ArrayIds.paymentTerms)
        val text = SpannableStringBuilder()
        text.append(rawLeases[0])
        text.append("\n")
        // A tap on each link also launches its compliance event.
        text.append(linkToTermsOfService(this, ::termsLinkStyle) {
            paymentProcessor.launchAction(ComplianceEvents.INSTANCE.viewedTermsOfService.event())
        })
        text.append(" ")
        text.append(rawLeases[1])
        text.append(" ")
        text.append(linkToPrivacyPolicy(this, ::termsLinkStyle) {
            paymentProcessor.launchAction(ComplianceEvents.INSTANCE.viewedPrivacyPolicy.event())
        })
        text.append(".")
        return text
    }

    /**
     * Styles both link spans with the link font and an underline.
     */
    private fun termsLinkStyle(ds: TextPaint) {
        ds.typeface = ResourcesCompat.getFont(this, ViewIds.linkFont)
        ds.isUnderlineText = true
    }

    private fun startSuccessFlow() {
        // Starts a stack with MainActivity underneath and the success screen on top. CLEAR_TOP and
        // SINGLE_TOP make Back from the success screen return to an existing MainActivity instead
        // of a new copy.
        startActivities(
            arrayOf(MainActivity.createIntent(this).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }, NewPaymentSuccessActivity.createIntent(this, paymentViewModel.selectedMethod))
        )
    }

    /**
     * The pair holds the ApiError first and then a string resource id used as the button text.
     */
    private fun paymentFailed(paymentFailedModel: Pair<ApiError, Int>) {
        val positive = paymentFailedModel.first
        val negative = paymentFailedModel.second
        // Closing the screen when the dialog's button reuses this screen's title text
        val continueToApp = negative == ResourceIds.confirmPayment
        // Takes the dialog builder from the second part of the resolved error dialog before
        // setting its title and button.
        positive.resolveErrorDialog(createDialogHost()).second.get().apply {
            title(ResourceIds.paymentFailed)
            positiveText(negative)
            setCancelAndPositiveCallback {
                if (!continueToApp) {
                    startActivity(MainActivity.createIntent(this@ConfirmPaymentActivity, propertyId))
                } else {
                    finish()
                }
            }.let {
                // The shown dialog is added to dialogs.
                dialogs.add(it.show())
            }
        }
    }

}
