package viewmodels

import app.listmodels.ListState
import app.viewmodels.StartableFetcher
import io.reactivex.rxjava3.core.Observable

/**
 * The streams a list screen (BaseListFragment and its hooks.* roles) reads off its fetcher: the
 * list states of its start settings, and the values its fetch() stream supplies.
 */
private fun StartableFetcher.listStates(): Observable<ListState> =
    (startSettings as Observable<*>).ofType(ListState::class.java)

/** True while no load runs and the list holds no rows. */
fun emptyStates(fetcher: StartableFetcher): Observable<Boolean> =
    fetcher.listStates().map { !it.isLoading && it.count == 0 }.distinctUntilChanged()

fun loadingStates(fetcher: StartableFetcher): Observable<Boolean> =
    fetcher.listStates().map { it.isLoading }.distinctUntilChanged()

/** One signal each time a load ends. */
fun refreshSignals(fetcher: StartableFetcher): Observable<Unit> =
    fetcher.listStates().map { it.isLoading }.distinctUntilChanged().filter { !it }.map { }

/** The values the fetcher hands on through fetch() other than errors: the picked items. */
fun selections(fetcher: StartableFetcher): Observable<Any> =
    (fetcher.fetch() as Observable<*>).ofType(Any::class.java).filter { it !is Throwable && it !is events.Event<*> && it !is app.listmodels.ApiError }

/** Column counts the fetcher supplies through fetch() (whole numbers only). */
fun columnCounts(fetcher: StartableFetcher): Observable<Int> =
    (fetcher.fetch() as Observable<*>).ofType(Int::class.javaObjectType)
