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
    /**
     * Settings, subscription and auto-subscription loaders are looked up by agreement id, so each
     * agreement keeps its own loader and state.
     */
    override val workOrderDetail: StoppableResult
        get() = settingsCache.get(currentAgreementId)

    /**
     * Built on every call rather than cached. subscriptionId picks the subscription the trial-seen
     * update is sent for.
     */
    override fun workOrder(subscriptionId: Long): FormModal<ModifyTrialSeenRentReportingSubscriptionDTO, RentReportingSubscriptionDTO, Unit> =
        FormModal(
            "TrialSeenSubscriptionModal",
            { rentReportingApi.updateTrialSeenSubscription(subscriptionId, it) },
            { },
        )
    override val workOrderTotals: UpdatableStoppable
        get() = subscriptionCache.get(currentAgreementId)
    override val workOrderStatus: StoppableResult
        get() = autoSubscriptionCache.get(currentAgreementId)
    override val workOrderList: FormModal<ModifyCancelRentReportingSubscriptionDTO, Unit, Unit>
        get() = FormModal(
            "CancelSubscriptionModal",
            { rentReportingApi.cancelAutoSubscription(it) },
            { },
        )

    /**
     * Looked up by payment intent id. The factory captures that id, so each editor only ever
     * updates that one payment intent.
     */
    override fun workOrderByNumber(paymentIntentId: String): Updatable<EditPaymentIntentDTO, Unit, String> =
        paymentIntentEditorCache.get(paymentIntentId)
    /**
     * A new loader on every read. Each one creates a payment intent from the default DTO.
     */
    override val workOrderNotes: SingleItemLoader<Unit, CreatePaymentIntentDTO>
        get() = SingleItemLoader(
            "PaymentIntentCreator"
        ) {
            paymentIntentApi.createPaymentIntent(CreatePaymentIntentDTO.createDefault())
        }
    /**
     * A new loader on every read. Each one requests a new setup intent.
     */
    override val workOrderHistory: SingleItemLoader<*, *>
        get() = SingleItemLoader(
            "SetupIntentCreator",
        ) {
            setupIntentApi.createSetupIntent()
        }
    override val workOrders: FormModal<ModifyRentReportingScheduledPaymentDTO, Unit, Unit>
        get() = FormModal(
            "ScheduledPaymentUpdater",
            { rentReportingApi.updateScheduledPayment(it) },
            { },
        )
    /**
     * Falls back to 0 when no agreement address or agreement is stored, so all such sessions share
     * key 0.
     */
    private val currentAgreementId: Long
        get() {
            return sessionStorage.getUserUnitAgreementAddress()?.userUnitAgreement?.userUnitAgreementId
                ?: 0L
        }
    private val settingsCache = CachedSectionFactory { _: Long ->
        SingleItemLoader("RentReportingSettings") {
            rentReportingApi.getRentReportingSettings()
        }
    }
    /**
     * The update sends the DTO's own id as the subscription id, so the object passed in must carry
     * the id of the subscription it modifies.
     */
    private val subscriptionCache = CachedSectionFactory { _: Long ->
        UpdatableLoader<ModifyRentReportingSubscriptionDTO, RentReportingSubscriptionDTO>(
            "RentReportingSubscription",
            { rentReportingApi.getRentReportingSubscription() },
            {
                rentReportingApi.updateRentReportingSubscription(
                    it.id,
                    it
                )
            },
            {
                // The third callback stops whichever subscription loader the cache currently
                // holds.
                stopSubscription()
            })
    }
    private val autoSubscriptionCache = CachedSectionFactory { _: Long ->
        SingleItemLoader("RentReportingAutoSubscription") {
            rentReportingApi.getAutoSubscription()
        }
    }
    private val paymentIntentEditorCache = CachedSectionFactory { paymentIntentId: String ->
        FormModal<EditPaymentIntentDTO, Unit, String>(
            "PaymentIntentEditor",
            { paymentIntentApi.updatePaymentIntent(paymentIntentId, it) },
            { },
        )
    }

    /**
     * Does nothing when the cache has no current loader.
     */
    private fun stopSubscription() {
        subscriptionCache.current?.stop()
    }
}
