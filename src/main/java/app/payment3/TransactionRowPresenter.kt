/*
 * Binds one transaction row of a payment history list. loadTransaction records the journal type
 * and, on its first successful call, requests the transaction at the given index. Each emitted
 * transaction goes through bindTransaction, which picks a payer summary by journal type (PMNT,
 * CHRG, RFND or other), falling back to the signed-in user or the session subscriber, and then
 * pushes name, label, amount, date and optional texts into BehaviorSubjects. mJournalCode is
 * lateinit, so loadTransaction must set it before any transaction is bound, and getTitle reads the
 * initials cached during binding.
 */
package app.payment3

import io.reactivex.rxjava3.core.Observable

import io.reactivex.rxjava3.subjects.BehaviorSubject

import android.view.View
import app.api.PaymentMethodApi
import app.api.ResidentMarker
import app.display.displayNameOf
import app.lease.TransactionType
import app.presenter.base.StoppableResult
import app.session2.SessionStorage
import com.almedor.resident.data.PaymentTransactionDTO
import com.almedor.resident.data.UserSummaryDTO
import java.text.DateFormat
import java.text.NumberFormat

class TransactionRowPresenter(
    private val mPaymentsModel: PaymentMethodApi,
    private val mAuthModel: ResidentMarker,
    private val mSessionStorage: SessionStorage,
    private val mDateFormat: DateFormat,
    private val mNumberFormat: NumberFormat
) : ErrorAction.Base() {

    private val payerNameSubject = BehaviorSubject.create<String>()
    private val accountLabelSubject = BehaviorSubject.create<String>()
    private val amountSubject = BehaviorSubject.create<String>()
    private val refundReasonSubject = BehaviorSubject.create<String>()
    private val paymentNoteSubject = BehaviorSubject.create<String>()
    private val dateSubject = BehaviorSubject.create<String>()
    private val memoSubject = BehaviorSubject.create<String>()

    override val payerNameText = toStream(payerNameSubject)
    override val accountLabelText = toStream(accountLabelSubject)
    override val amountText = toStream(amountSubject)
    override val refundReasonText = toStream(refundReasonSubject)
    override val paymentNoteText = toStream(paymentNoteSubject)
    override val dateText = toStream(dateSubject)
    override val memoText = toStream(memoSubject)

    private var paymentRequest: StoppableResult? = null
    private lateinit var mJournalCode: TransactionType
    private var cachedPayerName: String? = null
    private var isCurrentUser: Boolean = false

    private fun subscribeToTransactions(stream: Observable<PaymentTransactionDTO>) {
        with(disposables) {
            add(stream.subscribe(::bindTransaction))
        }
    }

    /**
     * Used for journal types other than PMNT, CHRG and RFND; falls back to a summary holding only
     * payeeName.
     */
    private fun defaultUserSummary(dto: PaymentTransactionDTO): UserSummaryDTO {
        val payee = dto.payee
        return payee ?: UserSummaryDTO(
            displayName = dto.payeeName
        )
    }

    private fun refundPayerSummary(dto: PaymentTransactionDTO): UserSummaryDTO? {
        val currentSummary = currentUserSummary()
        val currentName = currentSummary.displayName
        val allNames = dto.allPayeeNames
        // Returns null, so the caller uses the signed-in user, when that user has a name and the
        // combined names are missing or begin with it; for example, "Ana Ruiz" against "Ana Ruiz,
        // Ben Lee" gives null.
        return if(currentName != null && (allNames == null || allNames.startsWith(currentName))) {
            null
        } else {
            payerSummaryFromTransaction(dto)
        }
    }

    private fun payerSummaryFromTransaction(dto: PaymentTransactionDTO): UserSummaryDTO? {
        val payee = dto.payee
        // A blank or missing payeeName yields null here, so each caller supplies its own fallback.
        return if(payee == null) {
            dto.payeeName
                ?.takeIf(String::isNotBlank)
                ?.let {
                    UserSummaryDTO(displayName = it)
                }
        } else {
            payee
        }
    }

    private fun transactionReference(dto: PaymentTransactionDTO): String? {
        val allNames = dto.allPayeeNames
        // Prefers the combined payee names and uses the single payeeName only when they are null
        // or blank.
        return if(allNames.isNullOrBlank()) {
            dto.payeeName
        } else {
            dto.allPayeeNames
        }
    }

    private fun matchesAccountType(userId: Int) =
        mAuthModel.getUploadTime().toInt() == userId

    private fun resolvePayerForJournal(dto: PaymentTransactionDTO): UserSummaryDTO {
        // Requires mJournalCode to be set by loadTransaction; reading it earlier throws
        // UninitializedPropertyAccessException.
        return when(mJournalCode) {
            TransactionType.PMNT -> {
                payerSummaryFromTransaction(dto) ?: currentUserSummary()
            }
            TransactionType.CHRG -> {
                payerSummaryFromTransaction(dto) ?: subscriberSummary()
            }
            TransactionType.RFND -> {
                refundPayerSummary(dto) ?: currentUserSummary()
            }
            else -> {
                defaultUserSummary(dto)
            }
        }
    }

    private fun resolveAccountLabel(payerPhoto: String?): String {
        return when(mJournalCode) {
            TransactionType.PMNT,
            TransactionType.RFND -> payerPhoto.orEmpty()
            // Charges show the account's public site logo instead of a person's photo.
            TransactionType.CHRG -> mSessionStorage.getAccountBranding()?.publicSiteLogo.orEmpty()
            else -> ""
        }
    }

    private fun bindTransaction(dto: PaymentTransactionDTO) {
        loadingVisibility.onNext(View.GONE)

        val payer = resolvePayerForJournal(dto)
        // Set before any text is emitted so getTitle and the payment-note check below see the
        // current transaction.
        isCurrentUser = matchesAccountType(dto.payeeUserId)

        // Stores the payer's initials, which may be null; getTitle then falls back.
        setCachedPayerName(payer.initials)

        payer.displayName?.apply {
            payerNameSubject.onNext(this)
        }

        accountLabelSubject.onNext(resolveAccountLabel(payer.profilePhotoUrl))

        // Uses the absolute value, so an amount of -45.5 is formatted as 45.5.
        amountSubject.onNext(mNumberFormat.format(Math.abs(dto.amount)))

        // Optional fields emit nothing when absent, so their BehaviorSubjects keep whatever value
        // they held before.
        if(mJournalCode == TransactionType.RFND) {
            transactionReference(dto)
                ?.takeIf(String::isNotBlank)
                ?.let(refundReasonSubject::onNext)
        }

        // The payment method name is shown only on payments whose payee id matches the current
        // account.
        if(mJournalCode == TransactionType.PMNT && isCurrentUser) {
            dto.paymentMethodDisplayName
                ?.takeIf(String::isNotBlank)
                ?.let {
                    paymentNoteSubject.onNext(dto.paymentMethodDisplayName)
                }
        }

        dto.entryDate?.apply {
            dateSubject.onNext(mDateFormat.format(this))
        }

        dto.journalMemo
            ?.takeIf(String::isNotBlank)
            ?.let {
                memoSubject.onNext(dto.journalMemo)
            }
    }

    private fun currentUserSummary(): UserSummaryDTO {
        val user = mSessionStorage.getCurrentUser()
        return UserSummaryDTO(
            displayName = user?.displayName,
            initials = user?.initials,
            profilePhotoUrl = user?.profilePhotoUrl
        )
    }

    private fun subscriberSummary(): UserSummaryDTO {
        val subscriber = mSessionStorage.getSessionContext()
        return UserSummaryDTO(
            displayName = subscriber?.displayNameOf()
        )
    }

    /**
     * Cached payer initials win; otherwise the signed-in user's initials are returned only when
     * this row belongs to them.
     */
    override fun getTitle() = cachedPayerName ?: if(isCurrentUser) {
        mSessionStorage.getCurrentUser()?.initials
    } else {
        null
    }

    fun setCachedPayerName(name: String?) {
        cachedPayerName = name
    }

    override fun start() {
        loadingVisibility.onNext(View.VISIBLE)
        // Stops any existing request before subscribing to the model again.
        paymentRequest?.stop()

        subscribeToModel(mPaymentsModel)
    }

    override fun loadTransaction(index: Int, journalCode: TransactionType) {
        // Updated on every call, even when the request below already exists.
        mJournalCode = journalCode

        // Only the first call that gets a request from getPaymentByIndex takes effect, so later
        // indexes are ignored; a null result leaves the field null so the next call tries again.
        if(paymentRequest == null) {
            paymentRequest = mPaymentsModel.getPaymentByIndex(index)?.apply {
                // Assigned inside apply so the field is already set before the result stream is
                // subscribed.
                this@TransactionRowPresenter.paymentRequest = this
                result()?.let { subscribeToTransactions(it as Observable<PaymentTransactionDTO>) }
            }
        }
    }
}
