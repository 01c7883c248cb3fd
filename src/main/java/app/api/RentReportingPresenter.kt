/*
 * Groups rent reporting operations over RentReportingApi, PaymentIntentApi and SetupIntentApi
 * behind WorkOrderQuery. The settings, subscription and auto-subscription loaders come from caches
 * keyed by the current agreement id. The payment intent editor is cached per payment intent id.
 * The modals and intent creators are built fresh on every call. Once a subscription update
 * finishes, it stops the cached subscription section.
 */
package app.api

import app.api2.PaymentIntentApi
import app.api2.RentReportingApi
import app.api2.SetupIntentApi
import app.batchupload.BasePresenter
import app.presenter.base.StoppableResult
import app.presenter.base.Updatable
import app.presenter.base.UpdatableStoppable
import app.session2.SessionStorage
import com.almedor.resident.data.CreatePaymentIntentDTO
import com.almedor.resident.data.EditPaymentIntentDTO
import com.almedor.resident.data.ModifyCancelRentReportingSubscriptionDTO
import com.almedor.resident.data.ModifyRentReportingScheduledPaymentDTO
import com.almedor.resident.data.ModifyRentReportingSubscriptionDTO
import com.almedor.resident.data.ModifyTrialSeenRentReportingSubscriptionDTO
import com.almedor.resident.data.RentReportingSubscriptionDTO

class RentReportingPresenter(
    dependencies: Dependencies,
    private val rentReportingApi: RentReportingApi,
    private val paymentIntentApi: PaymentIntentApi,
    private val setupIntentApi: SetupIntentApi,
    private val sessionStorage: SessionStorage
) : BasePresenter(dependencies),
    WorkOrderQuery {
    override fun getWorkOrderDetail(): StoppableResult =
        settingsCache.get(currentAgreementId)

    /**
     * The lambda captures subscriptionId, so each modal updates only the subscription it was
     * created for; the body must be a ModifyTrialSeenRentReportingSubscriptionDTO.
     */
    override fun getWorkOrder(subscriptionId: Long): FormModal =
        FormModal(
            "TrialSeenSubscriptionModal",
            { rentReportingApi.updateAutoSubscriptionTrialSeen(subscriptionId, it as ModifyTrialSeenRentReportingSubscriptionDTO) },
            { },
        )
    override fun getWorkOrderTotals(): UpdatableStoppable =
        subscriptionCache.get(currentAgreementId)
    override fun getWorkOrderStatus(): StoppableResult =
        autoSubscriptionCache.get(currentAgreementId)
    /**
     * The body must be a ModifyCancelRentReportingSubscriptionDTO or the cast throws.
     */
    override fun getWorkOrderList(): FormModal =
        FormModal(
            "CancelSubscriptionModal",
            { rentReportingApi.cancelAutoSubscription(it as ModifyCancelRentReportingSubscriptionDTO) },
            { },
        )

    /**
     * Looks up the editor for this id in paymentIntentEditorCache, whose lambda captures the id
     * for the update call.
     */
    override fun getWorkOrderByNumber(paymentIntentId: String): Updatable =
        paymentIntentEditorCache.get(paymentIntentId)
    override fun getWorkOrderNotes(): SingleItemLoader =
        SingleItemLoader(
            "PaymentIntentCreator"
        ) {
            // Each call makes a new loader that sends a default CreatePaymentIntentDTO.
            paymentIntentApi.createPaymentIntent(CreatePaymentIntentDTO.createDefault())
        }
    override fun getWorkOrderHistory(): SingleItemLoader =
        SingleItemLoader(
            "SetupIntentCreator",
        ) {
            setupIntentApi.createSetupIntent()
        }
    override fun getWorkOrders(): FormModal =
        FormModal(
            "ScheduledPaymentUpdater",
            { rentReportingApi.updateScheduledPayment(it as ModifyRentReportingScheduledPaymentDTO) },
            { },
        )
    /**
     * This is a getter, so the session is read on every access and each cache lookup uses the
     * agreement current at that moment; it returns 0 when no agreement is set.
     */
    private val currentAgreementId: Long
        get() {
            return sessionStorage.getCurrentAgreement()?.userUnitAgreement?.id
                ?: 0L
        }
    private val settingsCache = CachedSectionFactory { _: Long ->
        SingleItemLoader("RentReportingSettings") {
            rentReportingApi.getRentReportingSettings()
        }
    }
    private val subscriptionCache = CachedSectionFactory { _: Long ->
        UpdatableLoader(
            "RentReportingSubscription",
            { rentReportingApi.getRentReportingSubscription() },
            {
                // The DTO supplies both arguments, its id and itself; for example, a DTO with id 7
                // goes out as updateRentReportingSubscription(7, dto).
                rentReportingApi.updateRentReportingSubscription(
                    (it as ModifyRentReportingSubscriptionDTO).id,
                    it
                )
            },
            {
                // Passed as the loader's last callback, it stops whatever section
                // subscriptionCache currently holds.
                stopSubscription()
            })
    }
    private val autoSubscriptionCache = CachedSectionFactory { _: Long ->
        SingleItemLoader("RentReportingAutoSubscription") {
            rentReportingApi.getAutoSubscription()
        }
    }
    private val paymentIntentEditorCache = CachedSectionFactory { paymentIntentId: String ->
        FormModal(
            "PaymentIntentEditor",
            { paymentIntentApi.updatePaymentIntent(paymentIntentId, it as EditPaymentIntentDTO) },
            { },
        )
    }

    private fun stopSubscription() {
        // The safe call does nothing when the cache has no current section.
        subscriptionCache.current?.stop()
    }
}
