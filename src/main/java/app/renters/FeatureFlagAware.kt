package app.renters

import app.branding.DisposableBag2
import app.viewmodels.BaseView
import com.almedor.resident.data.RentersInsuranceEligibilityDTO
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * The renters-insurance entry screen: which screen the resident's eligibility leads to, or, with
 * none to show, the request for a new policy.
 */
interface FeatureFlagAware {

    /** The screens the entry can show. */
    enum class BaseAccountTypePresenter {
        NONE,
        LANDING_SCREEN,
        MSI_DETAILS,
        OTHER_DETAILS
    }

    abstract class BasePresenter : BaseView() {
        abstract val eligibilityStream: Observable<RentersInsuranceEligibilityDTO>
        abstract val screenStream: Observable<BaseAccountTypePresenter>
        /** Completes when there is no policy screen to show, so the screen asks for a new policy. */
        abstract val dismissStream: Completable

        abstract fun loadData()
        abstract fun start()

        fun initialize() = loadData()
        fun progressVisibility(): Observable<Int> = getSettingsSource()
        fun errorVisibility(): Observable<Int> = formVisibility
        fun state(): Observable<BaseAccountTypePresenter> = screenStream
        fun newPolicyRequested(): Completable = dismissStream
        fun errors() = fetch()
        fun eligibility(): Observable<RentersInsuranceEligibilityDTO> = eligibilityStream

        protected fun showLoading(show: Boolean) = showProgress(show)

        protected fun watchErrors(errors: Observable<*>) {
            disposables.add(subscribeToErrors(errors))
        }

        protected fun disposables(): DisposableBag2 = disposables

        protected fun <T : Any> asObservable(subject: Subject<T>): Observable<T> = asStream(subject)

        protected fun asCompletable(subject: CompletableSubject): Completable = asSignal(subject)
    }
}
