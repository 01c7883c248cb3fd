/*
 * Serves announcements for the current user unit agreement through LeaseQuery, handing out loaders
 * that share the API, schedulers, response parser and this object as auth-state holder. The detail
 * loader and the unread-delete loader each sit in one slot, replaced when another id is asked for.
 * List loaders are kept per filter and agreement id in listCaches. The unread list pushes its item
 * count into unreadCountSubject, which each UnreadAnnouncementsCount merges with its own fetched
 * count. A finished unread delete stops all list loaders and the matching detail loader.
 */
package app.api

import app.api2.AnnouncementApi
import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.lease.ViolationReadFilter
import app.presenter.base.BaseDeleteModel
import app.presenter.base.BaseLoadModel
import app.presenter.base.Controllable
import app.presenter.base.PagedLoader
import app.presenter.base.ReloadableStoppable
import app.presenter.base.StoppableResult
import app.session2.ICurrentUserUnitAgreementStorage
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import retrofit2.Response

class AnnouncementsPresenter(
    private val mAnnouncementsApi: AnnouncementApi,
    private val mCurrentAgreement: ICurrentUserUnitAgreementStorage,
    private val mIOScheduler: Scheduler,
    private val mUIScheduler: Scheduler,
    private val mResponseParser: ResponseParser,
    private val pageSize: Int
) : BaseAuthStateHolder(mResponseParser.getErrorParser()),
    LeaseQuery {

    private var unreadAnnouncement: UnreadAnnouncementCache? = null
    private var announcementCache: AnnouncementCache? = null

    private val listCaches = mutableMapOf<AnnouncementsKey, Controllable>()
    private val unreadCountSubject = PublishSubject.create<Int>()

    /**
     * Falls back to 0 when no agreement or unit agreement is stored, so list keys built without an
     * agreement all share id 0.
     */
    private fun getAgreementId(): Long =
        mCurrentAgreement.getAgreement()?.userUnitAgreement?.id ?: 0

    private inner class AnnouncementCache(val id: Long) :
        BaseLoadModel(
            mIOScheduler,
            mUIScheduler,
            this@AnnouncementsPresenter,
            mResponseParser,
            "Announcement",
            { mAnnouncementsApi.getAnnouncement(id) }
        )

    /**
     * Follows the argument order of createRequest below: unread flag true, 1 in the page-size
     * slot, offset 0 and a final true. Only the count parsed from the response is used.
     */
    private fun fetchAnnouncements() = mAnnouncementsApi.getAnnouncements(true, 1, 0, true)


    private inner class AnnouncementsListCache(private val mAnnouncementFilterType: ViolationReadFilter) :
        PagedLoader(
            pageSize,
            mIOScheduler,
            mUIScheduler,
            this@AnnouncementsPresenter,
            mResponseParser,
            "Announcements"
        ) {

        // Only the unread-filtered loader feeds the shared unread count, so each collection it
        // emits from pause() reaches subscribers of any UnreadAnnouncementsCount result.
        init {
            if (mAnnouncementFilterType == ViolationReadFilter.UNREAD) {
                pause().subscribe { updateUnreadCount(it as Collection<*>) }
            }
        }

        private fun updateUnreadCount(announcements: Collection<*>) {
            unreadCountSubject.onNext(announcements.size)
        }

        override fun createRequest(offset: Int, limit: Int, includeCount: Boolean) =
            mAnnouncementsApi.getAnnouncements(
                mAnnouncementFilterType == ViolationReadFilter.UNREAD,
                pageSize,
                offset,
                true
            )
    }

    private class AnnouncementsKey(
        private val announcementFilterType: ViolationReadFilter,
        private val agreementId: Long
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AnnouncementsKey) return false

            if (announcementFilterType != other.announcementFilterType) return false
            if (agreementId != other.agreementId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = announcementFilterType.hashCode()
            result = 31 * result + agreementId.hashCode()
            return result
        }

        override fun toString(): String =
            "AnnouncementsKey(announcementFilterType=$announcementFilterType, agreementId=$agreementId)"

    }

    private inner class UnreadAnnouncementCache(val agreementId: Long) :
        BaseDeleteModel(
            mIOScheduler,
            mUIScheduler,
            this@AnnouncementsPresenter,
            mResponseParser,
            "UnreadAnnouncement",
            mDeleteObject = { mAnnouncementsApi.deleteUnreadAnnouncement(agreementId) }
        ) {

        // Stops every cached list loader, for any agreement, and the detail loader only when its
        // id equals this object's agreementId.
        override fun onDeleteFinished() {
            listCaches.values.forEach { it.stop() }
            announcementCache?.takeIf { agreementId == it.id }?.stop()
        }
    }

    private inner class UnreadAnnouncementsCount(
        private val mFetchObject: () -> Single<out Response<*>>
    ) : StoppableResult {
        private val countSubject = PublishSubject.create<Int>()

        /**
         * Counts come both from this object's own fetch and from the unread list loader; with no
         * unread list loader built, only stop() produces values.
         */
        override fun result() = Observable.merge(
            countSubject,
            unreadCountSubject
        )

        override fun stop() {
            getProgressFor(true)
            mFetchObject()
                .subscribeOn(mIOScheduler)
                .observeOn(mUIScheduler)
                .subscribe(
                    { loadCount(it) },
                    { reportError("UnreadAnnouncementsCount:reload", it) }
                )
        }

        private fun loadCount(response: Response<*>) {
            mResponseParser.parseBodyWithCount(response,
                ResponseParser.BodyCountCallback { _, count ->
                    countSubject.onNext(count ?: 0)
                }) { state -> emitState(state)
            }
        }
    }

    /**
     * Reuses the held loader only on a matching id, so asking for 5, then 5 again reuses one
     * loader, but 5, 6, 5 builds three.
     */
    override fun getLeaseDetail(leaseId: Long): StoppableResult = announcementCache?.takeIf {
        it.id == leaseId
    } ?: AnnouncementCache(leaseId).also { announcementCache = it }

    /**
     * Builds a new counter on each call, but every instance shares unreadCountSubject.
     */
    override fun getLeaseList(): StoppableResult = UnreadAnnouncementsCount(::fetchAnnouncements)

    /**
     * Get announcements based on their read/unread state
     */
    override fun searchLeases(announcementFilterType: ViolationReadFilter) =
        AnnouncementsKey(announcementFilterType, getAgreementId()).run {
            // The key carries the agreement id read at call time, so after the agreement changes
            // the same filter gets a new loader while the old one stays in the map.
            if (listCaches.containsKey(this)) {
                listCaches.getValue(this)
            } else {
                AnnouncementsListCache(announcementFilterType).also { listCaches[this] = it }
            }
        }

    override fun getLeaseStatus(leaseId: Long): ReloadableStoppable = unreadAnnouncement?.takeIf {
        it.agreementId == leaseId
    } ?: UnreadAnnouncementCache(leaseId)
        .apply { unreadAnnouncement = this }

}
