/*
 * Serves the payments screens by handing out loaders and savers that fetch, create, edit and
 * delete payments, scheduled payments and payment methods through PaymentApi, doing the work on
 * the IO scheduler and delivering results on the UI scheduler, with this model as error handler.
 * Lists, pagers and editors are cached in fields keyed by the current unit agreement id or by the
 * ids they edit, and are rebuilt when those keys change. A card or bank account kept via
 * updatePaymentMethod or addPaymentMethod is stored with its agreement id, appended to summary
 * lists, and sent inline when a payment uses payment method id 0. Most create and update calls
 * pick a V4 or V3 endpoint by the ADDITIONAL_PAYMENT_FIELDS flag. Card tokenizing chains Forte
 * requests for the merchant, optional deposit trust and optional rent reporting accounts, then
 * publishes the tokens together.
 */
package app.api

import app.auth.support.ErrorParser as ErrorMessages
import app.auth.support.ResponseParser
import app.di3.isFlagEnabled
import app.display.splitPair
import app.display.toSummary
import app.lease.AccountKind
import app.lease.FeatureFlag
import app.lease.PaymentMethod
import app.core.FeatureFlagManager2
import app.api.DeletableObjectLoader as BaseDeleteModel
import app.api.ObjectLoader as BaseLoadModel
import app.api.EditableObjectLoader as BaseSaveDeleteModel
import app.presenter.base.FullSession as EditableResult
import app.api.TypedListLoader as ListLoader
import app.presenter.base.ObjectSaver
import app.api.OffsetPagedLoader as PagedLoader
import app.presenter.base.Controllable as PagedResult
import app.api.ReloadableList as ReloadableStoppable
import app.presenter.base.ReloadableStoppable as ScheduledPaymentResult
import app.presenter.base.StoppableResult
import app.presenter.base.UpdatableResult
import app.batchupload.BaseAuthStateHolder
import app.session2.SessionStorage
import app.api.PaymentMethodApi as ReviewContracts
import app.viewmodel.ErrorViewModel
import app.api2.PaymentApi
import payment.forte.ForteCard
import payment.forte.ForteCardToken
import payment.forte.ForteClient
import payment.forte.ForteEnvironment
import payment.forte.ForteFailure
import payment.forte.ICreditCardValidator
import com.almedor.resident.data.PaymentMethodRequestDTO
import com.almedor.resident.data.PaymentMethodSummaryDTO
import com.almedor.resident.data.PaymentRequestDTO
import com.almedor.resident.data.PaymentResponseDTO
import com.almedor.resident.data.ScheduledPaymentDTO
import android.content.Context
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response
import java.util.ArrayList
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.ReplaySubject

/**
 * The superclass is built from the response parser's error parser, and this instance is passed as
 * error handler to every loader and saver below. createForteCardTokenizer builds one card
 * validator per Forte API login id; the default makes a ForteClient, and another factory can be
 * passed to swap the tokenizer without touching the flow.
 */
class PaymentsModel(
    private val mPaymentsApi: PaymentApi,
    private val mSessionStorage: SessionStorage,
    private val mIOScheduler: Scheduler,
    private val mUIScheduler: Scheduler,
    private val mResponseParser: ResponseParser,
    private val pageSize: Int,
    private val mContext: Context,
    private val mFeatureFlagManager: FeatureFlagManager2,
    private val mForteEnvironment: ForteEnvironment,
    val createForteCardTokenizer: (ForteEnvironment, String) -> ICreditCardValidator = { env, apiId ->
        ForteClient(env, apiId)
    }
) : BaseAuthStateHolder(mResponseParser.getErrorParser()), ReviewContracts {

    // Cached loaders and editors; each getter below checks whether the cached one still fits, by
    // agreement id or by the ids it was made for, and otherwise replaces it.
    private var pastPayments: PastPaymentsPager? = null
    private var scheduledPayments: ScheduledPaymentsList? = null
    private var scheduledPayment: ScheduledPaymentEditor? = null
    private var paymentMethodDetailEditor: PaymentMethodDetailEditor? = null
    private var userSummaries: UserPaymentMethodSummaries? = null
    private var paymentMethodSummaries: PaymentMethodSummaries? = null

    // Each entry is paired with the unit agreement id that was current when it was stored. Readers
    // compare that id with the current one, so after an agreement switch the entry is hidden but
    // not cleared, and it shows again if the user switches back.
    private var cachedCard: Pair<Long, PaymentMethodRequestDTO>? = null
    private var cachedBankAccount: Pair<Long, PaymentMethodRequestDTO>? = null

    // These are created once per model, so their getters always hand out the same instance and the
    // same state.
    private val cardTokenizer: UpdatableResult = ForteCardTokenizer()
    // Verifies a bank account through verifyBankAccount; success triggers no follow-up reload.
    private val bankAccountVerifier = ObjectSaver(
        ioScheduler = mIOScheduler,
        uiScheduler = mUIScheduler,
        errorHandler = this,
        responseParser = mResponseParser,
        tag = "BankAccountVerifier",
        fetchSource = mPaymentsApi::verifyBankAccount,
        onSuccess = {}
    )
    // Submits payments via submitPayment; on success it reloads the past payments pager only if
    // one has already been created.
    private val paymentCreator = ObjectSaver(
        ioScheduler = mIOScheduler,
        uiScheduler = mUIScheduler,
        errorHandler = this,
        responseParser = mResponseParser,
        tag = "PaymentCreator2",
        fetchSource = ::submitPayment,
        onSuccess = { pastPayments?.reload() }
    )
    // On success it reloads the scheduled payments list, which getAutoPayList builds first if none
    // exists for the current agreement.
    private val paymentMethodCreator = ObjectSaver(
        ioScheduler = mIOScheduler,
        uiScheduler = mUIScheduler,
        errorHandler = this,
        responseParser = mResponseParser,
        tag = "PaymentMethodCreator",
        fetchSource = ::createPaymentMethod,
        onSuccess = { getAutoPayList().reload() }
    )
    // Shared loader for credit card BIN ranges, returned by getPaymentStatus.
    private val creditCardBinRanges: StoppableResult = CreditCardBinRanges()

    // Reuses the cached scheduled payments list only if it was built for the current agreement id;
    // otherwise it builds and caches a new one. Example: the list is cached for agreement 12 and
    // the current agreement is 15, so a new list for 15 replaces it.
    override fun getAutoPayList(): ReloadableStoppable {
        val current = scheduledPayments?.takeIf { it.agreementId == findUnitAgreementId() }
        if (current != null) return current
        return ScheduledPaymentsList(findUnitAgreementId()).also { scheduledPayments = it }
    }

    // Same caching rule as getAutoPayList; this list also carries the kept card and bank account.
    override fun getPaymentOptions(): ReloadableStoppable {
        val current = userSummaries?.takeIf { it.agreementId == findUnitAgreementId() }
        if (current != null) return current
        return UserPaymentMethodSummaries(findUnitAgreementId()).also { userSummaries = it }
    }

    // Unlike the getters above, this builds a fresh summaries loader on every call and overwrites
    // the field, so only the last one is kept.
    override fun getPaymentMethods(): ReloadableStoppable {
        return PaymentMethodSummaries().also { paymentMethodSummaries = it }
    }

    // Returns the shared card tokenizer; its update takes a ForteCard.
    override fun getPaymentRefunds(): UpdatableResult = cardTokenizer

    // Keeps one scheduled payment editor, reused only when both the type code and the id match.
    // Example: editing payment 7 and then payment 8 replaces the editor for 7.
    override fun getPaymentSchedule(paymentTypeCode: Int, scheduledPaymentId: Long): EditableResult {
        val current = scheduledPayment
            ?.takeIf { it.paymentTypeCode == paymentTypeCode && it.scheduledPaymentId == scheduledPaymentId }
        if (current != null) return current

        scheduledPayment = ScheduledPaymentEditor(paymentTypeCode, scheduledPaymentId)
        return scheduledPayment!!
    }

    // Builds a new, uncached loader on each call for the transaction at the given page.
    override fun getPaymentByIndex(page: Int): BaseLoadModel =
        BaseLoadModel(mIOScheduler, mUIScheduler, this, mResponseParser, "Payment") {
            mPaymentsApi.getPaymentTransaction(page)
        }

    // Past payments pager, cached per agreement id by the same rule as getAutoPayList.
    override fun getPaymentSummary(): PagedResult {
        val current = pastPayments?.takeIf { it.agreementId == findUnitAgreementId() }
        if (current != null) return current

        pastPayments = PastPaymentsPager(findUnitAgreementId())
        return pastPayments!!
    }

    // Returns the shared payment method creator.
    override fun getPaymentCount(): ObjectSaver {
        return paymentMethodCreator
    }

    // Returns the shared payment saver, which routes through submitPayment.
    override fun getAutoPaySettings(): ObjectSaver {
        return paymentCreator
    }

    // Returns the shared bank account verifier.
    override fun getPaymentPlans(): ObjectSaver {
        return bankAccountVerifier
    }

    // Stores the card under the current agreement id, replacing any earlier one, and reloads the
    // user summaries if they exist so the card is appended to them.
    override fun updatePaymentMethod(card: PaymentMethodRequestDTO) {
        cachedCard = findUnitAgreementId() to card
        userSummaries?.reload()
    }

    // Drops both kept entries whatever their agreement id, then reloads the user summaries so the
    // entries leave the list.
    override fun clearPaymentMethod() {
        cachedCard = null
        cachedBankAccount = null
        userSummaries?.reload()
    }

    // Builds a new saver on each call; saveScheduledPayment creates or updates by id, and success
    // reloads the cached scheduled payments list if there is one.
    override fun getPaymentFees(): ObjectSaver =
        ObjectSaver(
            ioScheduler = mIOScheduler,
            uiScheduler = mUIScheduler,
            errorHandler = this,
            responseParser = mResponseParser,
            tag = "ScheduledPaymentCreator",
            fetchSource = ::saveScheduledPayment,
            onSuccess = {
                scheduledPayments?.reload()
            }
        )

    // Stores the bank account the same way updatePaymentMethod stores a card.
    override fun addPaymentMethod(bankAccount: PaymentMethodRequestDTO) {
        cachedBankAccount = findUnitAgreementId() to bankAccount
        userSummaries?.reload()
    }

    // Builds a new saver bound to this payment method id; each save sends the request as an edit
    // of that id, then reloads the scheduled payments list.
    override fun getPaymentHistory(id: Long): ObjectSaver =
        ObjectSaver(
            ioScheduler = mIOScheduler,
            uiScheduler = mUIScheduler,
            errorHandler = this,
            responseParser = mResponseParser,
            tag = "PaymentMethodEditor",
            fetchSource = { it: PaymentMethodRequestDTO -> submitPaymentMethodEdit(id, it) },
            onSuccess = { getAutoPayList().reload() }
        )

    // Wraps the credit card scheduled payments request for this method, with true as the second
    // argument, in a count loader; nothing is sent until stop() is called.
    override fun getPaymentDetail(paymentMethodId: Long): StoppableResult =
        ScheduledPaymentsCountLoader { mPaymentsApi.deleteScheduledCreditCardPayments(paymentMethodId, true) }

    // Same as getPaymentDetail, but with the bank scheduled payments request.
    override fun getPaymentMethod(paymentMethodId: Long): StoppableResult =
        ScheduledPaymentsCountLoader { mPaymentsApi.deleteScheduledBankPayments(paymentMethodId, true) }

    // The detail editor is cached by both payment method id and refresh flag; asking for the same
    // id with the other flag builds a new editor.
    override fun getPaymentResult(paymentMethodId: Long, refresh: Boolean): ScheduledPaymentResult {
        val current = paymentMethodDetailEditor
            ?.takeIf { it.paymentMethodId == paymentMethodId && it.refreshRequired == refresh }
        if (current != null) return current

        paymentMethodDetailEditor = PaymentMethodDetailEditor(paymentMethodId, refresh)
        return paymentMethodDetailEditor!!
    }

    // Builds an uncached scheduled payments list on each call; it is not stored in the field, so
    // the reloads triggered by the savers never reach it.
    override fun getPaymentList(): ReloadableStoppable {
        return ScheduledPaymentsList(findUnitAgreementId())
    }

    // New saver on each call that posts through createPaymentInfoAllocation, with no follow-up on
    // success.
    override fun getPaymentQueue(): UpdatableResult {
        return ObjectSaver(
            ioScheduler = mIOScheduler,
            uiScheduler = mUIScheduler,
            errorHandler = this,
            responseParser = mResponseParser,
            tag = "PaymentInfoAllocator",
            fetchSource = mPaymentsApi::createPaymentInfoAllocation,
            onSuccess = {}
        )
    }

    // Returns the kept bank account only when it was stored under the current agreement id;
    // otherwise returns null.
    override fun getPaymentMethodDto(): PaymentMethodRequestDTO? {
        return cachedBankAccount?.takeIf { it.first == findUnitAgreementId() }?.second
    }

    // Card counterpart of getPaymentMethodDto, with the same agreement check.
    override fun getPaymentMethodRequest(): PaymentMethodRequestDTO? {
        return cachedCard?.takeIf { it.first == findUnitAgreementId() }?.second
    }

    override fun getPaymentStatus(): StoppableResult {
        return creditCardBinRanges
    }

    // With no current agreement or no unit agreement, this falls back to 0, and every
    // agreement-keyed cache then keys on 0.
    private fun findUnitAgreementId(): Long {
        return (mSessionStorage.getCurrentAgreement()?.userUnitAgreement?.id ?: 0L)
    }

    private fun deleteScheduledPayment(scheduledPaymentId: Long) =
        mPaymentsApi.deleteScheduledPayment(scheduledPaymentId)

    // Returns a failing Single instead of throwing, so callers see the failure through the normal
    // Rx error path.
    private fun <T : Any> unsupportedOperation(): Single<T> {
        return Single.error(Error("Not supported"))
    }

    private fun fetchScheduledPayment(scheduledPaymentId: Long) =
        mPaymentsApi.getScheduledPayment(scheduledPaymentId)

    // Pays with the bank account kept via selectBankAccount
    private fun submitWithSelectedBankAccount(request: PaymentRequestDTO): Single<Response<PaymentResponseDTO>> {
        // Without a bank account kept for the current agreement, the payment fails via
        // unsupportedOperation.
        val bankAccount = getPaymentMethodDto() ?: return unsupportedOperation()
        val paymentMethod = bankAccount.achPaymentType
        // Clears paymentMethodId and fills in the routing number, account number and ACH type from
        // the kept account; every other field stays as given.
        val payment = request.copy(
            paymentMethodId = null,
            routingNumber = bankAccount.routingNumber,
            accountNumber = bankAccount.accountNumber,
            achPaymentType = paymentMethod
        )
        // Because paymentMethodId was just set to null, the second condition always holds here, so
        // the flag alone chooses V4 over V3.
        return if (isFlagEnabled(mFeatureFlagManager, FeatureFlag.ADDITIONAL_PAYMENT_FIELDS) &&
            (payment.billingAddress != null || payment.paymentMethodId in listOf(null, 0L))
        ) {
            mPaymentsApi.createPaymentV4(payment)
        } else {
            mPaymentsApi.createPaymentV3(payment)
        }
    }

    // Pays with the card kept via updatePaymentMethod
    private fun submitWithSelectedCard(request: PaymentRequestDTO): Single<Response<PaymentResponseDTO>> {
        // Fails unless a card is kept for the current agreement.
        val card = getPaymentMethodRequest() ?: return unsupportedOperation()
        // A card with no name also fails; otherwise the first and second parts from splitPair
        // become firstName and lastName below.
        val nameParts = card.cardName?.let { it.splitPair() } ?: return unsupportedOperation()
        // Copies expiry, postal code, both one-time tokens and the last four digits from the kept
        // card, and clears paymentMethodId.
        val payment = request.copy(
            paymentMethodId = null,
            firstName = nameParts.first,
            lastName = nameParts.second,
            expirationMonth = card.expirationMonth,
            expirationYear = card.expirationYear,
            postalCode = card.postalCode,
            depositAccountCCOneTimeToken = card.depositAccountCCOneTimeToken,
            operatingAccountCCOneTimeToken = card.operatingAccountCCOneTimeToken,
            last4Digits = card.last4Digits
        )
        // As in the bank account path, the null id leaves the flag as the only deciding factor.
        return if (isFlagEnabled(mFeatureFlagManager, FeatureFlag.ADDITIONAL_PAYMENT_FIELDS) &&
            (payment.billingAddress != null || payment.paymentMethodId in listOf(null, 0L))
        ) {
            mPaymentsApi.createPaymentV4(payment)
        } else {
            mPaymentsApi.createPaymentV3(payment)
        }
    }

    // Routes by payment method type: a saved method goes straight to the API, id 0 uses the kept
    // card or bank account, and any other type fails. A null id is not 0, so a null id also goes
    // straight to the API.
    private fun submitPayment(request: PaymentRequestDTO): Single<Response<PaymentResponseDTO>> {
        val paymentMethodType = request.paymentMethodType
        if (paymentMethodType == PaymentMethod.CREDIT_CARD.id) {
            // A payment method id of 0 means the selected card is sent along with the payment
            return if (request.paymentMethodId != 0L) {
                // Uses V4 when the flag is on and V3 otherwise.
                if (isFlagEnabled(mFeatureFlagManager, FeatureFlag.ADDITIONAL_PAYMENT_FIELDS)) {
                    mPaymentsApi.createPaymentV4(request)
                } else {
                    mPaymentsApi.createPaymentV3(request)
                }
            } else {
                submitWithSelectedCard(request)
            }
        }
        if (paymentMethodType == PaymentMethod.BANK_ACCOUNT.id) {
            // A payment method id of 0 means the selected bank account is sent along with the payment
            return if (request.paymentMethodId != 0L) {
                if (isFlagEnabled(mFeatureFlagManager, FeatureFlag.ADDITIONAL_PAYMENT_FIELDS)) {
                    mPaymentsApi.createPaymentV4(request)
                } else {
                    mPaymentsApi.createPaymentV3(request)
                }
            } else {
                submitWithSelectedBankAccount(request)
            }
        }
        // Any type other than credit card or bank account ends as a failing Single.
        return unsupportedOperation()
    }

    // Creates the payment method on the V4 or V3 endpoint, chosen by the flag.
    private fun createPaymentMethod(request: PaymentMethodRequestDTO): Single<Response<PaymentMethodSummaryDTO>> {
        return if (isFlagEnabled(mFeatureFlagManager, FeatureFlag.ADDITIONAL_PAYMENT_FIELDS)) {
            mPaymentsApi.createPaymentMethodV4(request)
        } else {
            mPaymentsApi.createPaymentMethodV3(request)
        }
    }

    private fun submitPaymentMethodEdit(
        paymentMethodId: Long,
        request: PaymentMethodRequestDTO
    ): Single<Response<PaymentMethodSummaryDTO>> {
        return if (isFlagEnabled(mFeatureFlagManager, FeatureFlag.ADDITIONAL_PAYMENT_FIELDS)) {
            mPaymentsApi.updatePaymentMethodV4(paymentMethodId, request)
        } else {
            mPaymentsApi.updatePaymentMethodV3(paymentMethodId, request)
        }
    }

    // An id of 0 marks a new scheduled payment. Example: id 0 is created, while id 42 is sent as
    // an update of 42.
    private fun saveScheduledPayment(request: ScheduledPaymentDTO): Single<Response<ScheduledPaymentDTO>> {
        return if (request.id == 0L) {
            mPaymentsApi.createScheduledPayment(request)
        } else {
            mPaymentsApi.updateScheduledPayment(request.id, request)
        }
    }

    // Loads the detail of one payment method and deletes it with refreshRequired passed through;
    // after a delete it reloads the user summaries if they exist.
    private inner class PaymentMethodDetailEditor(
        val paymentMethodId: Long,
        val refreshRequired: Boolean
    ) : BaseDeleteModel(
        ioScheduler = mIOScheduler,
        uiScheduler = mUIScheduler,
        errorHandler = this@PaymentsModel,
        responseParser = mResponseParser,
        tag = "PaymentMethodDetailEditor",
        fetchSource = { mPaymentsApi.getPaymentMethodDetail(paymentMethodId) },
        deleteSource = { mPaymentsApi.deletePaymentMethod(paymentMethodId, refreshRequired) }
    ) {
        override fun onDeleteFinished() {
            userSummaries?.reload()
        }
    }

    // Loads summaries from the Direction1 endpoint chosen by the flag and unwraps the response's
    // results into a plain list response.
    inner class PaymentMethodSummaries : ListLoader<PaymentMethodSummaryDTO>(
        ioScheduler = mIOScheduler,
        uiScheduler = mUIScheduler,
        errorHandler = this@PaymentsModel,
        responseParser = mResponseParser,
        tag = "PaymentMethodSummaries",
        fetchSource = {
            val api = if (isFlagEnabled(mFeatureFlagManager, FeatureFlag.ADDITIONAL_PAYMENT_FIELDS)) {
                mPaymentsApi.getPaymentMethodSummariesV4Direction1()
            } else {
                mPaymentsApi.getPaymentMethodSummariesV3Direction1()
            }
            api.map { response ->
                if (response.isSuccessful) {
                    val data = response.body()
                    // A successful response with no body, or with no results, becomes an empty
                    // list rather than an error.
                    Response.success<MutableList<PaymentMethodSummaryDTO>>(data?.results ?: ArrayList())
                } else {
                    // Failures keep the status and the raw response; a missing error body is
                    // replaced by an empty one, because Response.error needs a body.
                    Response.error<MutableList<PaymentMethodSummaryDTO>>(
                        response.errorBody() ?: "".toResponseBody(),
                        response.raw()
                    )
                }
            }
        }
    ) {
        // Each list delivered through pause() gets the kept bank account appended.
        override fun pause() = super.pause().map(this::appendSelectedBankAccount)

        private fun appendSelectedBankAccount(items: MutableList<PaymentMethodSummaryDTO>)
                : MutableList<PaymentMethodSummaryDTO> {
            // Only a bank account kept for the current agreement is turned into a summary, using
            // the context's strings.
            val selectedBankAccount = cachedBankAccount?.takeIf {
                it.first == findUnitAgreementId()
            }?.second?.toSummary(mContext::getString)
            // The contains check relies on the summary's equality, so an equal item from the
            // server is not added twice; the list is changed in place.
            if (selectedBankAccount != null && selectedBankAccount !in items) {
                items.add(selectedBankAccount)
            }
            return items
        }
    }

    // Same unwrapping as PaymentMethodSummaries, but from the Direction0 endpoints; agreementId
    // serves the cache check in getPaymentOptions.
    inner class UserPaymentMethodSummaries(val agreementId: Long) : ListLoader<PaymentMethodSummaryDTO>(
        ioScheduler = mIOScheduler,
        uiScheduler = mUIScheduler,
        errorHandler = this@PaymentsModel,
        responseParser = mResponseParser,
        tag = "PaymentMethodSummaries",
        fetchSource = {
            val api = if (isFlagEnabled(mFeatureFlagManager, FeatureFlag.ADDITIONAL_PAYMENT_FIELDS)) {
                mPaymentsApi.getPaymentMethodSummariesV4Direction0()
            } else {
                mPaymentsApi.getPaymentMethodSummariesV3Direction0()
            }
            api.map { response ->
                if (response.isSuccessful) {
                    val data = response.body()
                    Response.success<MutableList<PaymentMethodSummaryDTO>>(data?.results ?: ArrayList())
                } else {
                    Response.error<MutableList<PaymentMethodSummaryDTO>>(
                        response.errorBody() ?: "".toResponseBody(),
                        response.raw()
                    )
                }
            }
        }
    ) {
        // The kept card is appended first, then the kept bank account, so when both are new they
        // end up as the last two items in that order.
        override fun pause() = super.pause()
            .map(this::appendSelectedCard)
            .map(this::appendSelectedBankAccount)

        private fun appendSelectedCard(items: MutableList<PaymentMethodSummaryDTO>)
                : MutableList<PaymentMethodSummaryDTO> {
            // Same agreement check and duplicate check as the bank account step.
            val selectedCard = cachedCard?.takeIf {
                it.first == findUnitAgreementId()
            }?.second?.toSummary(mContext::getString)
            if (selectedCard != null && selectedCard !in items) {
                items.add(selectedCard)
            }
            return items
        }

        private fun appendSelectedBankAccount(items: MutableList<PaymentMethodSummaryDTO>)
                : MutableList<PaymentMethodSummaryDTO> {
            val selectedBankAccount = cachedBankAccount?.takeIf {
                it.first == findUnitAgreementId()
            }?.second?.toSummary(mContext::getString)
            if (selectedBankAccount != null && selectedBankAccount !in items) {
                items.add(selectedBankAccount)
            }
            return items
        }
    }

    // Pages past payment transactions with the configured page size; agreementId only decides
    // whether the cached pager still fits.
    private inner class PastPaymentsPager(val agreementId: Long) : PagedLoader(
        pageSize = pageSize,
        ioScheduler = mIOScheduler,
        uiScheduler = mUIScheduler,
        errorHandler = this@PaymentsModel,
        responseParser = mResponseParser,
        tag = "PastPayments"
    ) {
        override fun createRequest(offset: Int, limit: Int, refresh: Boolean): Single<*> {
            // The API call takes limit first and offset second, the reverse of this method's
            // parameter order.
            return mPaymentsApi.getPaymentTransactions(limit, offset, refresh)
        }
    }

    // Loads all scheduled payments; agreementId only serves the cache check in getAutoPayList.
    private inner class ScheduledPaymentsList(val agreementId: Long) :
        ListLoader<ScheduledPaymentDTO>(
            ioScheduler = mIOScheduler,
            uiScheduler = mUIScheduler,
            errorHandler = this@PaymentsModel,
            responseParser = mResponseParser,
            tag = "ScheduledPayments",
            fetchSource = { mPaymentsApi.getScheduledPayments() }
        ) {

        // The last list seen from pause(), used to seed editors without a fetch; it stays null
        // until the first list arrives.
        private var scheduledPayments: List<ScheduledPaymentDTO>? = null

        init {
            // Subscribes once at construction and discards the returned Disposable, so the latest
            // list is kept for the life of this object.
            pause().subscribe {
                scheduledPayments = it
            }
        }

        fun findScheduledPayment(type: Int, id: Long): ScheduledPaymentDTO? {
            // Matches on both paymentMethodType and id; returns null before any list has arrived
            // or when nothing matches.
            return scheduledPayments?.firstOrNull { it.paymentMethodType == type && it.id == id }
        }
    }

    // Fetches, saves and deletes one scheduled payment, and after a save or delete reloads the
    // cached scheduled payments list if there is one. saveSource casts its input to
    // ScheduledPaymentDTO, so it must be given one.
    private inner class ScheduledPaymentEditor(
        val paymentTypeCode: Int,
        val scheduledPaymentId: Long
    ) : BaseSaveDeleteModel(
        ioScheduler = mIOScheduler,
        uiScheduler = mUIScheduler,
        errorHandler = this@PaymentsModel,
        responseParser = mResponseParser,
        tag = "ScheduledPayment",
        fetchSource = { fetchScheduledPayment(scheduledPaymentId) },
        saveSource = { saveScheduledPayment(it as ScheduledPaymentDTO) },
        deleteSource = { deleteScheduledPayment(scheduledPaymentId) },
        onSaved = { scheduledPayments?.reload() },
        onDeleted = { scheduledPayments?.reload() }
    ) {
        init {
            // Start from the copy already in the loaded list, if there is one
            scheduledPayments?.findScheduledPayment(paymentTypeCode, scheduledPaymentId)?.let {
                // objectSubject gets the listed copy at once, before any fetch result arrives.
                objectSubject.onNext(it)
            }
        }
    }

    // Runs a request whose response carries a count and publishes that count; the request is sent
    // only when stop() is called, once per call.
    private inner class ScheduledPaymentsCountLoader(
        private val mFetchObject: () -> Single<Response<Void>>
    ) : StoppableResult {

        /**
         * A PublishSubject, so only subscribers present when the count arrives receive it;
         * subscribe to result() before calling stop().
         */
        private val countSubject = PublishSubject.create<Int>()

        override fun stop() {
            getProgressFor(true)
            // The request runs on the IO scheduler and its result is handled on the UI scheduler;
            // failures are reported under a fixed tag.
            mFetchObject()
                .subscribeOn(mIOScheduler)
                .observeOn(mUIScheduler)
                .subscribe({ renderCount(it) }, {
                    reportError("ScheduledPaymentsCount:reload", it)
                })
        }

        override fun result() = countSubject

        private fun renderCount(result: Response<Void>) {
            // parseCount hands back a count or null; null is published as 0, and the error branch
            // goes to emitState.
            mResponseParser.parseCount(result, {
                countSubject.onNext(it ?: 0)
            }, { emitState(it) })
        }
    }

    // Plain loader over getCreditCardBinRanges; one instance is shared for the life of the model.
    private inner class CreditCardBinRanges : BaseLoadModel(
        ioScheduler = mIOScheduler,
        uiScheduler = mUIScheduler,
        errorHandler = this@PaymentsModel,
        responseParser = mResponseParser,
        tag = "CreditCardBinRanges",
        fetchSource = { mPaymentsApi.getCreditCardBinRanges() }
    )

    // Tokenizes a ForteCard for up to three accounts and publishes the tokens as one map. Steps go
    // to stepSubject: 0 on start, 1 when all tokens are ready, and 4 on a Forte failure.
    inner class ForteCardTokenizer : UpdatableResult {

        // Replaced on every tokenize run, so subscribers must fetch it again through load(); as a
        // replay subject, it still shows late subscribers the steps of the current run.
        private var stepSubject = ReplaySubject.create<Int>()
        // Holds the latest token map and replays it to new subscribers; it is never replaced.
        private var tokenSubject = BehaviorSubject.create<Any>()

        // load(true) swaps in a fresh step subject and returns it; load(false) returns the current
        // one.
        override fun load(force: Boolean) = if (force) {
            stepSubject = ReplaySubject.create()
            stepSubject
        } else {
            stepSubject
        }

        override fun result() = tokenSubject

        override fun update(value: Any?) {
            // update accepts only a ForteCard; any other value fails the cast.
            tokenizeCard(value as ForteCard)
        }

        // The card is tokenized for the merchant account first, then for the optional
        // deposit trust and rent reporting accounts
        private fun tokenizeCard(forteCard: ForteCard) {
            // With no payment settings or no merchant login id, it returns without emitting a step
            // and without calling getProgressFor.
            val paymentSettings = mSessionStorage.getPaymentSettings() ?: return
            val merchantApiLoginId = paymentSettings.merchantApiLoginId ?: return

            getProgressFor(true)
            // A fresh step subject is made before step 0, so steps from earlier runs are not
            // replayed.
            load(true)
            // Step 0: tokenizing started
            stepSubject.onNext(0)

            // Each later token is requested only from the previous success callback, so the calls
            // run one after another; a failure callback goes to onError, which starts no further
            // stage.
            tokenizeWithForte(forteCard, merchantApiLoginId) { merchantToken ->
                val depositApiLoginId = paymentSettings.depositTrustBankAccountApiLoginId
                // A blank deposit trust login id counts as absent, the same as null.
                if (!depositApiLoginId.isNullOrBlank()) {
                    logTokenizing("Has depositTrustBankAccountApiLoginId: YES")
                    tokenizeWithForte(forteCard, depositApiLoginId) { dtaToken ->
                        tokenizeRentReporting(forteCard, merchantToken, dtaToken)
                    }
                } else {
                    logTokenizing("Has depositTrustBankAccountApiLoginId: NO")
                    tokenizeRentReporting(forteCard, merchantToken, null)
                }
            }
        }

        private fun tokenizeRentReporting(
            forteCard: ForteCard,
            merchantToken: ForteCardToken,
            dtaToken: ForteCardToken?
        ) {
            // Reads the payment settings again; if they are gone by now, the rent reporting step
            // is skipped.
            val paymentSettings = mSessionStorage.getPaymentSettings()
            val rentReportingAutoSubscriptionMerchantApiLoginId = paymentSettings
                ?.rentReportingAutoSubscriptionMerchantApiLoginId
            if (!rentReportingAutoSubscriptionMerchantApiLoginId.isNullOrBlank()) {
                logTokenizing("Has rentReportingAutoSubscriptionMerchantApiLoginId: YES")
                tokenizeWithForte(forteCard, rentReportingAutoSubscriptionMerchantApiLoginId) { rentToken ->
                    saveMerchantTokens(merchantToken, dtaToken, rentToken)
                }
            } else {
                logTokenizing("Has rentReportingAutoSubscriptionMerchantApiLoginId: NO")
                saveMerchantTokens(merchantToken, dtaToken, null)
            }
        }

        private fun saveMerchantTokens(
            merchantToken: ForteCardToken,
            dtaToken: ForteCardToken?,
            rentToken: ForteCardToken?
        ) {
            // The merchant token is always present, and the others are added only when their step
            // ran. Example: with a deposit id set and a blank rent id, the map holds MERCHANT and
            // DEPOSIT_TRUST_ACCOUNT.
            val merchantTokensByAccount = mutableMapOf(
                AccountKind.MERCHANT to merchantToken
            )
            if (dtaToken != null) {
                merchantTokensByAccount[AccountKind.DEPOSIT_TRUST_ACCOUNT] = dtaToken
            }
            if (rentToken != null) {
                merchantTokensByAccount[AccountKind.RENT_REPORTING_ACCOUNT] = rentToken
            }
            // The tokens are published before step 1, so a listener reacting to step 1 can already
            // read them from result().
            tokenSubject.onNext(merchantTokensByAccount)
            // Step 1: all tokens are ready
            stepSubject.onNext(1)
        }

        private fun logTokenizing(message: String) {
            mResponseParser.getLogger().debug("PaymentsModel", "Tokenizing card - $message")
        }

        private fun tokenizeWithForte(
            forteCard: ForteCard,
            merchantApiLoginId: String,
            onSuccess: (ForteCardToken) -> Unit
        ) {
            // Builds a new tokenizer for each login id through the injectable factory, then
            // submits the card with the given success callback.
            createForteCardTokenizer(mForteEnvironment, merchantApiLoginId).submit(
                forteCard,
                onSuccess,
                ::onError
            )
        }

        private fun onError(failure: ForteFailure) {
            // Step 4: tokenizing failed
            stepSubject.onNext(4)
            // Chooses the error message in order: a Forte error code mapped through statusToCode,
            // else the throwable parsed by the error parser, else ErrorViewModel(5).
            val statusCode = failure.errorCode?.toInt()
            val message = statusCode
                ?.let { ErrorViewModel(ErrorMessages.statusToCode(it)) }
                ?: failure.throwable?.let { mResponseParser.getErrorParser().fromException(null, it) }
                ?: ErrorViewModel(5)
            emitState(message)
        }
    }

}
