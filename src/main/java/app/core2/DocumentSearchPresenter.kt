/*
 * Drives a document search screen through five BehaviorSubjects: one for the recent-query list and
 * four for View visibility codes of recent searches, results, progress and the empty view. Text
 * passed to isAllowed or isEnabled updates the query, toggles visibility and saves the query into
 * a recent-search set of at most five in SessionStorage. isAllowed saves at once, while isEnabled
 * saves after a debounce. Lists arriving through bindResults switch to the results view and set
 * the list state.
 */
package app.core2

import android.view.View
import app.api.ServiceRequestApi
import app.epoxy.visibilityMap
import app.listmodels.EmptyListViewModel
import app.listmodels.ListViewModel
import app.presenter.base.Controllable
import app.session2.SessionStorage
import java.text.DateFormat
import java.util.concurrent.TimeUnit

/**
 * Presenter for document search functionality.
 *
 * Keeps the last five search queries in [SessionStorage].
 */
class DocumentSearchPresenter(
    override val documentsModel: ServiceRequestApi,
    private val mSessionStorage: SessionStorage,
    override val dateFormat: DateFormat,
    private val debounceMillis: Long,
    private val mIOScheduler: io.reactivex.rxjava3.core.Scheduler,
    private val mUIScheduler: io.reactivex.rxjava3.core.Scheduler,
) : StateHolder.DefaultStateHolder() {

    /**
     * BehaviorSubjects replay their latest value, so a late subscriber still receives the current
     * list or visibility.
     */
    private val recentItemsSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<List<@JvmSuppressWildcards Any>>()
    private val recentVisibilitySubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Int>()
    private val resultsVisibilitySubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Int>()
    private val progressVisibilitySubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Int>()
    private val emptyVisibilitySubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Int>()

    /**
     * Last text seen by isAllowed or isEnabled; the delayed save reads it when it fires, and
     * documentsList reads it through a property reference.
     */
    private var mSearchQuery: String = ""
    /**
     * Pending debounced save; isEnabled disposes it on every call, so only the save scheduled by
     * the latest call can fire.
     */
    private var searchSubscription: io.reactivex.rxjava3.disposables.Disposable? = null

    override fun getCurrent(): io.reactivex.rxjava3.core.Observable<List<@JvmSuppressWildcards Any>> =
        asObservable(recentItemsSubject)

    /**
     * distinctUntilChanged drops repeated visibility codes, so GONE sent twice in a row reaches
     * observers once.
     */
    override fun getResult(): io.reactivex.rxjava3.core.Observable<Int> =
        asObservable(recentVisibilitySubject).distinctUntilChanged()

    override fun getPending(): io.reactivex.rxjava3.core.Observable<Int> =
        asObservable(resultsVisibilitySubject).distinctUntilChanged()

    override fun getSource(): io.reactivex.rxjava3.core.Observable<Int> =
        asObservable(progressVisibilitySubject).distinctUntilChanged()

    override fun getSelected(): io.reactivex.rxjava3.core.Observable<Int> =
        asObservable(emptyVisibilitySubject).distinctUntilChanged()

    /**
     * A non-blank query shows progress and is saved immediately without debouncing; a blank one
     * only replaces mSearchQuery. Always returns false.
     */
    override fun isAllowed(query: String): Boolean {
        setEmptyVisible(false)
        mSearchQuery = query
        if (!query.isBlank()) {
            resetVisibility()
            saveRecentSearch()
        }
        return false
    }

    override fun isEnabled(newText: String): Boolean {
        setEmptyVisible(false)
        // grew is true only when the text lengthened, e.g. "ab" to "abc"; going from "abc" back to
        // "ab" takes the reset branch instead.
        val grew = newText.length > mSearchQuery.length
        mSearchQuery = newText
        // Disposed before the check so a shortened or blank text also cancels a save still waiting
        // on the delay.
        searchSubscription?.dispose()
        if (mSearchQuery.isNotBlank() && grew) {
            resetVisibility()
            // Records the query once typing has paused for the debounce delay.
            searchSubscription = io.reactivex.rxjava3.core.Completable.complete()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation())
                .delay(debounceMillis, TimeUnit.MILLISECONDS, mIOScheduler)
                .observeOn(mUIScheduler)
                .subscribe { if (mSearchQuery.isNotBlank()) saveRecentSearch() }
        } else {
            // Blank or shortened text clears the list state and shows recent searches again.
            reset()
        }
        return false
    }

    /**
     * With no stored searches nothing is emitted and visibility stays as it was; otherwise the
     * recent list is pushed and recent searches shown.
     */
    override fun start() {
        val searches = mSessionStorage.getRecentDocumentSearches()
        if (searches != null) {
            recentItemsSubject.onNext(searches.toList())
            setLoadingState(loading = true)
        }
    }

    /**
     * Sets an EmptyListViewModel and hides progress before start refills the recent list.
     */
    override fun reset() {
        setState(EmptyListViewModel())
        progressVisibilitySubject.onNext(View.GONE)
        start()
    }

    /**
     * Each emitted list goes through onSearchResults; the subscription is kept in disposables().
     */
    override fun bindResults(listStream: io.reactivex.rxjava3.core.Observable<List<@JvmSuppressWildcards Any>>) {
        disposables().add(listStream.subscribe { cards ->
            onSearchResults(cards)
        })
    }

    /**
     * Passes a property reference rather than the current string, so reading through it later
     * yields the query at that time.
     */
    override val documentsList: Controllable
        get() = documentsModel.runServiceRequest(this::mSearchQuery)

    // --- Private helpers ---

    private fun resetVisibility() {
        recentVisibilitySubject.onNext(View.GONE)
        resultsVisibilitySubject.onNext(View.GONE)
        progressVisibilitySubject.onNext(View.VISIBLE)
    }

    /**
     * Both branches hide progress; true shows recent searches and hides results, and false does
     * the reverse.
     */
    private fun setLoadingState(loading: Boolean) {
        progressVisibilitySubject.onNext(View.GONE)
        if (loading) {
            resultsVisibilitySubject.onNext(View.GONE)
            recentVisibilitySubject.onNext(View.VISIBLE)
        } else {
            recentVisibilitySubject.onNext(View.GONE)
            resultsVisibilitySubject.onNext(View.VISIBLE)
        }
    }

    /**
     * Calls refresh() first, then moves a repeated query to the end of the set and caps the set at
     * five entries by dropping its first element.
     */
    private fun saveRecentSearch() {
        refresh()
        val searches = mSessionStorage.getRecentDocumentSearches()?.toMutableSet()
        val updated = when {
            searches == null -> mutableSetOf(mSearchQuery)
            else -> {
                searches.remove(mSearchQuery)
                searches.add(mSearchQuery)
                // E.g. stored a,b,c,d,e plus f makes six, so a is dropped, leaving b,c,d,e,f;
                // re-entering c instead just moves it last with no drop.
                if (searches.size > 5) searches.remove(searches.first())
                searches
            }
        }
        mSessionStorage.setRecentDocumentSearches(updated)
    }

    /**
     * An empty list still switches to the results view and then also turns on the empty view.
     */
    private fun onSearchResults(items: List<Any>) {
        setLoadingState(false)
        setState(ListViewModel(items))
        if (items.isEmpty()) setEmptyVisible(true)
    }

    /**
     * The flag is turned into a visibility code through visibilityMap.getValue.
     */
    private fun setEmptyVisible(visible: Boolean) {
        emptyVisibilitySubject.onNext(
            visibilityMap.getValue(visible)
        )
    }
}
