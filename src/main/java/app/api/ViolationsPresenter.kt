/*
 * Serves violation data for the current unit agreement: paginated lists cached per filter,
 * agreement and sort, a single-violation loader reused while its id matches, an unresolved-count
 * loader, and one shared saver that sends violation updates. Page loaders for the unresolved
 * filter push their list size into a shared BehaviorSubject, which count loaders merge with their
 * own fetched count, so listeners get the latest unresolved number from either source.
 */
package app.api

import app.api2.ViolationApi
import app.auth.support.ResponseParser
import app.batchupload.BasePresenter
import app.lease.ActivitySortOption
import app.lease.ViolationStageFilter
import app.presenter.base.Controllable
import app.presenter.base.ObjectSaver
import app.presenter.base.StoppableResult
import app.session2.ICurrentUserUnitAgreementStorage
import com.almedor.resident.data.ModifyViolationDTO
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.functions.Consumer
import retrofit2.Response
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.BehaviorSubject

class ViolationsPresenter(
        dependencies: TasksModule,
        private val mViolationsApi: ViolationApi,
        private val mCurrentAgreement: ICurrentUserUnitAgreementStorage,
        private val mIOScheduler: Scheduler,
        private val mUIScheduler: Scheduler,
        private val mResponseParser: ResponseParser
) : BasePresenter(dependencies), GroupQuery {

    /**
     * Keyed by ViolationsKey, so a change of agreement id yields a fresh page loader instead of
     * one built for another agreement; this class only adds entries.
     */
    private val violationsCache = mutableMapOf<ViolationsKey, Controllable>()
    /**
     * Holds only the most recent single-violation loader; asking for a different id replaces it.
     */
    private var cachedViolationLoader: ViolationLoader? = null

    /**
     * The last loaded count of unresolved violations that
     * may be listened to
     */
    private val unresolvedCountSubject = BehaviorSubject.create<Int>()
    /**
     * The DTO's own id is the path argument and the whole DTO is the body; the response is cast to
     * Response<Any> to fit the saver's fetch type.
     */
    private val messageSender = ObjectSaver(mIOScheduler, mUIScheduler, this, mResponseParser,
            "SendViolationMessage",
            { mViolationsApi.updateViolation((it as ModifyViolationDTO).id, it).map { response -> response as Response<Any> } },
            {}
    )

    /**
     * Get the agreement id from storage. If missing
     * fall back to 0
     */
    private val agreementId: Long
        get() {
            // With no stored agreement the id is 0, so all keys built in that state share
            // agreementId 0.
            return mCurrentAgreement.getAgreement()?.userUnitAgreement?.id ?: 0
        }

    override fun createGroup(violationStatusFilterType: ViolationStageFilter, violationSortOption: ActivitySortOption): Controllable {
        val key = ViolationsKey(violationStatusFilterType, agreementId, violationSortOption)
        // Example: UNRESOLVED with agreement 12 and a given sort returns the same loader on each
        // call until the stored agreement changes.
        if (violationsCache.containsKey(key)) {
            return violationsCache.getValue(key)
        }
        val newItem = ViolationsPageLoader(violationStatusFilterType, violationSortOption)
        violationsCache[key] = newItem
        return newItem
    }

    override fun getGroupList(): StoppableResult {
        // Each call builds a new loader; the lambda defers the API request until stop() runs.
        return UnresolvedCountLoader { mViolationsApi.countUnresolvedViolations(true) }
    }

    override fun getGroupMembers(): ObjectSaver =
        messageSender

    override fun getGroupById(violationId: Long): StoppableResult {
        // The comparison with true is false when no loader is cached, so a null loader leads to a
        // new one being built.
        if (cachedViolationLoader?.matchesId(violationId) == true) return cachedViolationLoader!!
        val newItem = ViolationLoader(violationId)
        cachedViolationLoader = newItem
        return newItem
    }

    /**
     * Load the total count of violations in a specific
     * category, without the data itself, just the number.
     */
    private inner class UnresolvedCountLoader(private val mFetchObject: () -> Single<out Response<*>>)
        : StoppableResult {

        private val countSubject = PublishSubject.create<Int>()

        override fun result(): Observable<out Any> {
            // Subscribers see counts fetched by this loader and sizes pushed by unresolved page
            // loaders; the BehaviorSubject also replays its latest value on subscription.
            return Observable.merge<Any>(countSubject, unresolvedCountSubject)
        }

        override fun stop() {
            // Reports progress, then runs the request on the IO scheduler and delivers the result
            // or error on the UI scheduler.
            getProgressFor(true)
            mFetchObject()
                    .subscribeOn(mIOScheduler)
                    .observeOn(mUIScheduler)
                    .subscribe(Consumer { loadUnresolvedCount(it) }, Consumer { reportError("UnresolvedViolationsCount:reload", it) })
        }

        private fun loadUnresolvedCount(it: Response<*>) {
            // A null count from the parser is emitted as 0; a failure is passed to emitState with
            // its error code and never reaches countSubject.
            mResponseParser.parseCount(it, ResponseParser.CountCallback { count -> countSubject.onNext(count ?: 0) }) { errorCode -> emitState(errorCode) }
        }
    }

    private inner class ViolationLoader(private val violationId: Long)
        : SingleItemLoader("Violation",
            fetch = { mViolationsApi.getViolation(violationId) }) {

        /**
         * Do we have the correct violation id?
         */
        fun matchesId(violationId: Long): Boolean = this.violationId == violationId
    }

    /**
     * The filter's oDataFilter and the sort label are passed to the API together with page size,
     * page and the refresh flag.
     */
    private inner class ViolationsPageLoader(private val mViolationStatusFilterType: ViolationStageFilter, private val mViolationSortOption: ActivitySortOption)
        : PaginatedSection("Violations",
            fetch = { page, pageSize, shouldRefresh -> mViolationsApi.getViolations(mViolationStatusFilterType.oDataFilter, mViolationSortOption.label, pageSize, page, shouldRefresh) }) {

        init {
            // pass the unresolved count along
            if (mViolationStatusFilterType == ViolationStageFilter.UNRESOLVED) {
                // Only UNRESOLVED loaders report: each list emitted from pause() sets the shared
                // count to its size, e.g. a list of 7 items sets the count to 7.
                pause().subscribe { data -> unresolvedCountSubject.onNext((data as List<*>).size) }
            }
        }
    }

    /**
     * Data class equality lets this serve as a map key: equal filter, agreement id and sort map to
     * the same cached loader.
     */
    private data class ViolationsKey(
            val violationStatusFilterType: ViolationStageFilter,
            val agreementId: Long,
            val violationSortOption: ActivitySortOption
    )

}
