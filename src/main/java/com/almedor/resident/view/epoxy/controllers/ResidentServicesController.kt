/*
 * Turns the resident services view model into Epoxy card models, one card per service item,
 * choosing the card type by the item's runtime class. Each card gets the service's ordinal, icon,
 * title and badge visibility, plus fields specific to its kind, and a callback that forwards user
 * actions to the controller's listener. The collapsed card calls residentServiceClicked, the rent
 * reporting cards call onSelectedIndexChanged, and the renters insurance cards call
 * onUnreadCountChanged. The listener is lateinit and read only when a callback fires, so it must
 * be assigned before the user touches a card, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package com.almedor.resident.view.epoxy.controllers

import android.content.Context
import com.airbnb.epoxy.TypedEpoxyController
import app.form.listener.ResidentServiceListener
import app.ui.models.ExpandedSubscriptionProcessingCardModel
import app.ui.models.RentReportingCardModel
import app.ui.models.RentReportingCardModel2
import app.ui.models.RentReportingExpandedCancelledSubscriptionCardModel
import app.ui.models.RentReportingExpandedCardModel
import app.ui.models.RentReportingExpandedServiceUnavailableCardModel
import app.ui.models.RentersInsuranceCardModel
import app.ui.models.RentersInsuranceCardModel2
import app.ui.models.RentersInsuranceExpandedModel
import app.ui.models.ResidentServiceCollapsedCard as ResidentServiceCollapsedCardModel
import app.ui.models.ExpandableCardModel
import app.ui.models.InsuranceSummaryModel
import app.ui.models.RentReportingInfoModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.subscription.RentReportingExpandedActiveSubscriptionCard
import app.subscription.RentReportingExpandedCancelledSubscriptionCard
import app.subscription.RentReportingSubscriptionCard
import app.subscription.RentersInsuranceExpandedPurchasedCard
import app.subscription.RentersInsuranceExpandedWithMasterInsuranceCard
import app.subscription.ResidentServiceCollapsedCard
import app.subscription.ResidentServicesViewModel
import app.subscription.RentReportingExpandedSignUpCard as ServiceLinkItem
import app.subscription.RentReportingExpandedNoStripeCard as ServiceSectionItem
import app.subscription.RentersInsuranceExpandedCard as ServiceSectionTitleItem
import app.subscription.RentReportingExpandedProcessingCard as ServiceToggleItem

class ResidentServicesController : TypedEpoxyController<ResidentServicesViewModel>(), KoinComponent {
    /**
     * Injected lazily through Koin and used only to resolve plan and status string resources.
     */
    private val mContext by inject<Context>()

    lateinit var listener: ResidentServiceListener

    override fun buildModels(viewModel: ResidentServicesViewModel?) {
        // A null view model, or a null services list on the next line, produces no models at all.
        viewModel ?: return

        viewModel.services?.forEach {
            // Branches are tested top to bottom, and only the first matching type adds a card. An
            // item whose class matches no branch is skipped without a card.
            when (it) {
                is ResidentServiceCollapsedCard -> add(ResidentServiceCollapsedCardModel().apply {
                    // The ordinal of residentService serves as the model id, so a card keeps the
                    // same id across rebuilds as long as its service does.
                    setId(it.residentService.ordinal)
                    setIconRes(it.residentService.iconRes)
                    setTitleRes(it.residentService.titleRes)
                    setIndicatorVisibility(it.badgeVisibility)
                    setOnIconClick {
                        // Every icon tap reports this service with the flag false.
                        listener.residentServiceClicked(it.residentService, false)
                    }
                })

                is ServiceLinkItem -> add(RentReportingCardModel().apply {
                    // This card type receives the ordinal through setPrices rather than an id
                    // setter, and its title through setTitleRes3.
                    setPrices(it.residentService.ordinal)
                    setIconRes7(it.residentService.iconRes)
                    setTitleRes3(it.residentService.titleRes)
                    setIndicatorVisibility(it.badgeVisibility)
                    // The qualified this points the call at the controller's listener property,
                    // not at a member of the model being configured.
                    setListener2 { index ->
                        this@ResidentServicesController.listener.onSelectedIndexChanged(index)
                    }
                })

                is RentReportingExpandedActiveSubscriptionCard -> add(RentReportingExpandedCardModel().apply {
                    id(it.residentService.ordinal)
                    iconRes(it.residentService.iconRes)
                    titleRes(it.residentService.titleRes)
                    indicatorVisibility(it.badgeVisibility)
                    user(it.user)
                    useLastPaymentText(it.useLastPaymentDate)
                    paymentDeclinedVisibility(it.paymentDeclinedVisibility)
                    cardNumber(it.cardNumber)
                    paymentOnDate(it.paymentOnDate)
                    costPerMonth(it.costPerMonth)
                    updatePaymentMethodVisibility(it.updatePaymentMethodVisibility)
                    accountNumber(it.accountNumber)
                    // A non-null planResId is resolved to its string through the injected context,
                    // while a null one shows "-".
                    planText(it.planResId?.let { resId -> mContext.getString(resId) } ?: "-")
                    statusText(it.status)
                    selectionListener { index ->
                        this@ResidentServicesController.listener.onSelectedIndexChanged(index)
                    }
                })

                is RentReportingSubscriptionCard -> add(RentReportingCardModel2().apply {
                    id(it.residentService.ordinal)
                    iconRes(it.residentService.iconRes)
                    titleRes(it.residentService.titleRes)
                    indicatorVisibility(it.badgeVisibility)
                    user(it.user)
                    // Unlike the active subscription card, this one takes the payment method as
                    // methodResId and methodLast4, and it also carries free-trial and
                    // payment-processing visibility flags.
                    freeTrialEndsOnDate(it.freeTrialEndsOnDate)
                    freeTrialEndsOnVisibility(it.freeTrialEndsOnVisibility)
                    useLastPaymentDate(it.useLastPaymentDate)
                    paymentDeclinedVisibility(it.paymentDeclinedVisibility)
                    methodResId(it.methodResId)
                    methodLast4(it.methodLast4)
                    paymentProcessingInfoVisibility(it.paymentProcessingInfoVisibility)
                    paymentOnDate(it.paymentOnDate)
                    costPerMonth(it.costPerMonth)
                    manageSubscriptionVisibility(it.manageSubscriptionVisibility)
                    accountNumber(it.accountNumber)
                    planText(it.planResId?.let { resId -> mContext.getString(resId) } ?: "-")
                    statusText(it.status)
                    selectionListener { index ->
                        listener.onSelectedIndexChanged(index)
                    }
                })

                is RentReportingExpandedCancelledSubscriptionCard -> add(RentReportingExpandedCancelledSubscriptionCardModel().apply {
                    id(it.residentService.ordinal)
                    iconRes(it.residentService.iconRes)
                    titleRes(it.residentService.titleRes)
                    indicatorVisibility(it.badgeVisibility)
                    accountNumber(it.accountNumber)
                    // statusResId is passed straight to getString with no null fallback, unlike
                    // planResId in the branches above.
                    status(mContext.getString(it.statusResId))
                    signUpButtonVisibility(it.signUpButtonVisibility)
                    lastPaymentMade(it.lastPaymentMade)
                    selectionListener { index ->
                        this@ResidentServicesController.listener.onSelectedIndexChanged(index)
                    }
                })

                is ServiceSectionItem -> add(RentReportingExpandedServiceUnavailableCardModel().apply {
                    // The ordinal goes to spanSizes here, the same value other branches pass as
                    // the id.
                    spanSizes(it.residentService.ordinal)
                    iconRes(it.residentService.iconRes)
                    titleRes(it.residentService.titleRes)
                    indicatorVisibility(it.badgeVisibility)
                    // The anonymous SelectionListener adapts the model's onSelected(textRes) into
                    // onSelectedIndexChanged and passes the nullable value through unchanged.
                    listener(object : RentReportingInfoModel.SelectionListener {
                        override fun onSelected(textRes: Int?) = listener.onSelectedIndexChanged(textRes)
                    })
                })

                is ServiceToggleItem -> add(ExpandedSubscriptionProcessingCardModel().apply {
                    spanSizes(it.residentService.ordinal)
                    iconRes(it.residentService.iconRes)
                    titleRes(it.residentService.titleRes)
                    indicatorVisibility(it.badgeVisibility)
                    selectionListener { index ->
                        this@ResidentServicesController.listener.onSelectedIndexChanged(index)
                    }
                })

                is RentersInsuranceExpandedWithMasterInsuranceCard -> add(RentersInsuranceExpandedModel().apply {
                    id(it.residentService.ordinal)
                    iconRes(it.residentService.iconRes)
                    titleRes(it.residentService.titleRes)
                    indicatorVisibility(it.badgeVisibility)
                    rentersInsuranceAmountPerMonth(it.monthlyCost)
                    rentersInsurancePersonalPropertyCoverageAmount(it.personalPropertyCoverage)
                    rentersInsuranceLiabilityCoverageAmount(it.liabilityCoverage)
                    rentersInsuranceGuestMedicalExpensesAmount(it.guestMedicalExpenses)
                    rentersInsuranceEmergencyLivingExpensesAmount(it.emergencyLivingExpected)
                    rentersInsuranceCtaTextRes(it.ctaTextRes)
                    rentersInsurancePurchasePolicyButtonVisibility(it.purchasePolicyButtonVisibility)
                    // The insurance action listener forwards its nullable resId to
                    // onUnreadCountChanged on the controller's listener.
                    listener(object : InsuranceSummaryModel.ActionListener {
                        override fun onAction(resId: Int?) = this@ResidentServicesController.listener.onUnreadCountChanged(resId)
                    })
                })

                is ServiceSectionTitleItem -> add(RentersInsuranceCardModel().apply {
                    // ids receives the ordinal in both renters insurance card models.
                    ids(it.residentService.ordinal)
                    iconRes(it.residentService.iconRes)
                    titleRes(it.residentService.titleRes)
                    indicatorVisibility(it.badgeVisibility)
                    rentersInsuranceCtaTextRes(it.ctaTextRes)
                    // The CTA click passes its value straight to onUnreadCountChanged.
                    ctaClickListener { index -> listener.onUnreadCountChanged(index) }
                })

                is RentersInsuranceExpandedPurchasedCard -> add(RentersInsuranceCardModel2().apply {
                    ids(it.residentService.ordinal)
                    iconRes(it.residentService.iconRes)
                    titleRes(it.residentService.titleRes)
                    indicatorVisibility(it.badgeVisibility)
                    // The purchased card maps carrier text to subtitle, effective date text to
                    // title, and expiration date text to description.
                    subtitle(it.carrierText)
                    title(it.effectiveDateText)
                    description(it.expirationDateText)
                    // The ExpandableCardModel selection listener is supplied through textStyle and
                    // forwards its value to onUnreadCountChanged.
                    textStyle(object : ExpandableCardModel.SelectionListener {
                        override fun onSelected(selected: Int?) = listener.onUnreadCountChanged(selected)
                    })
                })
            }
        }
    }
}
