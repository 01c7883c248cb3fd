package app.renters

import androidx.lifecycle.ViewModel
import app.branding.DisposableBag
import app.branding.DisposableBag2
import app.listmodels.ListViewModel
import app.viewmodels.StartableFetcher
import com.almedor.resident.data.RentersInsurancePolicyUserDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * A list of a policy's people: the screen shows [usersStream], sent again by [refreshView] after
 * each change.
 */
abstract class PolicyListBase : ViewModel(), StartableFetcher {

    private val subscriptions = DisposableBag()
    private val usersSubject = BehaviorSubject.create<List<RentersInsurancePolicyUserDTO>>()

    open fun onStart() {
    }

    abstract fun getUsers(): List<RentersInsurancePolicyUserDTO>

    fun usersStream(): Observable<List<RentersInsurancePolicyUserDTO>> = usersSubject.hide()

    /** As a list screen's fetcher: the users are its rows, and the screen's start is [onStart]. */
    override fun fetch(): Observable<List<RentersInsurancePolicyUserDTO>> = usersStream()

    override fun getStartSettings(): Observable<ListViewModel> = fetch().map { ListViewModel(it) }

    override fun start() = onStart()

    /** Sends the users as they stand now (a copy, so later edits do not reach the screen). */
    fun refreshView() {
        usersSubject.onNext(getUsers().toList())
    }

    fun getSubscriptions(): DisposableBag2 = subscriptions

    protected fun <T : Any> asObservable(subject: Subject<T>): Observable<T> = subject.hide()

    protected fun <T : Any> asFlowable(subject: Subject<T>): Observable<T> = subject.hide()

    override fun onCleared() {
        subscriptions.clear()
        super.onCleared()
    }
}
