package app.rent.payment

import app.rentreporting.RentReportingSubscriptionModel
import app.store.BaseListener
import app.viewmodels.BaseListView
import com.almedor.resident.fragment.IWizardChild
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The rent-reporting sign-up's payment step: the payment method chosen on the payment sheet, the
 * terms the resident must accept once a method is chosen, and whether the payment may be confirmed.
 */
interface RentPaymentViewModel {

    abstract class Contract : BaseListView(), IWizardChild<RentReportingSubscriptionModel> {
        /** The wizard's state, whose payment intent is the one to confirm. */
        abstract fun setupState(): BaseListener<RentReportingSubscriptionModel>?
        abstract fun paymentMethodLabel(): Observable<String>
        abstract fun setPaymentMethodLabel(label: String)
        abstract fun termsEnabled(): Observable<Boolean>
        abstract fun termsChecked(): Observable<Boolean>
        abstract fun setTermsChecked(checked: Boolean)
        abstract fun confirmEnabled(): Observable<Boolean>
    }
}

class RentPaymentPresenter : RentPaymentViewModel.Contract() {
    private var wizardHost: BaseListener<RentReportingSubscriptionModel>? = null
    private val labelSubject = BehaviorSubject.createDefault("")
    private val termsSubject = BehaviorSubject.createDefault(false)

    override fun setWizardHost(wizardHost: BaseListener<*>?) {
        @Suppress("UNCHECKED_CAST")
        this.wizardHost = wizardHost as BaseListener<RentReportingSubscriptionModel>?
    }

    override fun getWizardHost(): BaseListener<*>? = wizardHost

    override fun setupState(): BaseListener<RentReportingSubscriptionModel>? = wizardHost

    override fun paymentMethodLabel(): Observable<String> = asStream(labelSubject)

    override fun setPaymentMethodLabel(label: String) {
        val previous = labelSubject.value
        labelSubject.onNext(label)
        // Another method (or none) asks for the terms again.
        if (label.isBlank() || label != previous) termsSubject.onNext(false)
    }

    /** The terms can be accepted only once a payment method is chosen. */
    override fun termsEnabled(): Observable<Boolean> = labelSubject.map { it.isNotBlank() }.distinctUntilChanged()

    override fun termsChecked(): Observable<Boolean> = asStream(termsSubject)

    override fun setTermsChecked(checked: Boolean) {
        termsSubject.onNext(checked && labelSubject.value.orEmpty().isNotBlank())
    }

    /** Confirm needs a payment method and the accepted terms. */
    override fun confirmEnabled(): Observable<Boolean> =
        Observable.combineLatest(labelSubject, termsSubject) { label, terms -> label.isNotBlank() && terms }
            .distinctUntilChanged()
}
