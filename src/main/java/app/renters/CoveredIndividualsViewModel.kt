package app.renters

import app.listmodels.ListViewModel
import app.viewmodels.BaseListView
import app.viewmodels.StartableFetcher
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * A presenter whose stream ends when its owner clears it: [getDisposables] completes after
 * [clearDisposables].
 *
 * It also backs the covered-individuals list screen: [setCoveredIndividuals] takes the names as
 * the policy screens show them (joined with ", ", see RentersInsurancePolicyFormats) and the list
 * shows one row per name.
 */
abstract class CoveredIndividualsViewModel : BaseListView(), StartableFetcher {
    abstract fun clearDisposables()
    abstract fun getDisposables(): Observable<Any>

    protected fun <T : Any> asFlowable(subject: Subject<T>): Observable<T> = asStream(subject)

    private val coveredIndividuals = BehaviorSubject.createDefault<List<String>>(emptyList())

    /** Blank names are dropped, so an empty string gives an empty list. */
    fun setCoveredIndividuals(names: String) {
        coveredIndividuals.onNext(names.split(",").map { it.trim() }.filter { it.isNotEmpty() })
    }

    override fun fetch(): Observable<List<String>> = asStream(coveredIndividuals)

    override fun getStartSettings(): Observable<ListViewModel> = fetch().map { ListViewModel(it) }
}
