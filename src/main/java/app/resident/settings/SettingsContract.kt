package app.resident.settings

import android.view.View
import app.batchupload.UploadProgressSource
import app.branding.DisposableBag2
import app.branding.OptionalValue
import app.events.ErrorEvent
import app.events.Event
import app.form.listener.ResidentServiceListener
import app.listmodels.ApiError
import app.rentreporting.RentReportingSubscriptionModel
import app.subscription.ResidentServicesViewModel
import app.viewmodels.BaseListView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import model.SubscriptionPaymentViewModel

/**
 * The resident-services hub (ResidentServicesFragment): the service cards, and the screens,
 * links and dialogs their buttons ask for.
 */
interface SettingsContract {

    /**
     * Its subscriptions go into one bag; each model it observes reports its errors once to
     * [errors], which also ends the refreshing state.
     */
    abstract class ResidentHomeViewModel : BaseListView(), ResidentServiceListener {
        private val refreshingSubject = BehaviorSubject.createDefault(false)
        private val errorSubject = PublishSubject.create<ErrorEvent<ApiError>>()
        private val resourceMessageSubject = PublishSubject.create<Int>()
        private val observedModels = HashSet<UploadProgressSource>()

        /** The loading message (a string resource; none hides it). */
        abstract fun getRentReportingErrors(): Observable<OptionalValue<Int>>
        /** The rent-reporting welcome dialog: title and message. */
        abstract fun getLoginErrors(): Observable<ErrorEvent<Pair<String, String>>>
        /** Open the MSI purchase. */
        abstract fun getMasterInsuranceStream(): Observable<Event>
        /** The cards. */
        abstract fun getRentersInsuranceErrors(): Observable<ResidentServicesViewModel>
        /** The subscription was cancelled. */
        abstract fun getRentersInsuranceStream(): Observable<Event>
        /** Open the renters-insurance status. */
        abstract fun getRentReportingStream(): Observable<Event>
        /** A link to open. */
        abstract fun getLoginSettingsErrors(): Observable<String>
        /** Ask before cancelling the subscription. */
        abstract fun getRentReportingAccountStream(): Observable<Event>
        /** Open the card update with this setup intent. */
        abstract fun getServiceItemsStream(): Observable<SubscriptionPaymentViewModel>
        /** VISIBLE while no card is listed, else GONE. */
        abstract fun getServiceStream(): Observable<Int>
        /** Open the sign-up wizard with this payment intent. */
        abstract fun getRentersInsurancePolicyStreamOut(): Observable<RentReportingSubscriptionModel>
        /** Open the form for a policy of another carrier. */
        abstract fun getMasterInsuranceDetails(): Observable<Event>

        abstract fun start()
        abstract fun onStart()
        abstract fun onResumeFlow()
        abstract fun onCancelSubscriptionRequested()

        fun refreshState(): Observable<Boolean> = asStream(refreshingSubject)

        fun recyclerVisibility(): Observable<Int> =
            getServiceStream().map { if (it == View.VISIBLE) View.GONE else View.VISIBLE }

        fun errors(): Observable<ErrorEvent<ApiError>> = asStream(errorSubject)

        fun resourceMessages(): Observable<Int> = asStream(resourceMessageSubject)

        protected fun showResourceMessage(resId: Int) = resourceMessageSubject.onNext(resId)

        protected fun <T : Any> toEventStream(subject: Subject<T>): Observable<T> = asStream(subject)

        protected fun <T : Any> toStateStream(subject: Subject<T>): Observable<T> = asStream(subject)

        protected fun subscriptionBag(): DisposableBag2 = disposables

        protected fun setRefreshing(refreshing: Boolean) = refreshingSubject.onNext(refreshing)

        protected fun observeModel(model: UploadProgressSource) {
            if (observedModels.add(model)) {
                subscriptionBag().add(subscribeErrors(model.getProgressFor(false)))
            }
        }

        protected fun subscribeErrors(errors: Observable<*>): Disposable =
            errors.subscribe { showError(it as UploadProgressSource.UploadHandle) }

        protected fun showError(handle: UploadProgressSource.UploadHandle) {
            setRefreshing(false)
            handle.cancel()
            ErrorEvent(handle.request, errorSubject).send()
        }
    }
}
