package app.announcements

import app.api.LeaseQuery
import com.almedor.resident.data.AnnouncementDTO
import io.reactivex.rxjava3.core.Observable
import app.display.toGalleryPage
import events.ErrorEvent
import events.Event
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as SwipeDirection
import app.presenter.base.StoppableResult
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

class AnnouncementsPresenter(private val mAnnouncementsModel: LeaseQuery) : AnnouncementsScreen.AnnouncementsScreenBase() {

    private var detailsModel: StoppableResult? = null
    private val selectedAnnouncementSubject = BehaviorSubject.c0()
    /**
     * Stays 0L until setAnnouncementId runs, so an earlier onRefresh requests detail for id 0.
     */
    private var announcementId: Long = 0L
    private val statusSubject = PublishSubject.c0()
    private val filterSubject = PublishSubject.c0()
    private val unreadSubject = BehaviorSubject.c0()

    override val items: Observable = selectedAnnouncementSubject
    override val loadingState: Observable = unreadSubject.loadingStateOf()
    override val selectionState: Observable = statusSubject.stateOf()
    override val filterState: Observable = filterSubject.stateOf()

    // Emits 0 first, then 4 for every announcement that arrives
    override val unreadCount: Observable = Observable.G(Observable.E(0), items.F { 4 })

    override fun onRetry() {
        filterSubject.d(Event)
    }

    override fun onProgressChanged(index: Int) {
        // Returns early when no announcement is held yet.
        val announcementDto = selectedAnnouncementSubject.e0() as AnnouncementDTO? ?: return

        announcementDto.toGalleryPage(index)?.also(::showPhoto)
    }

    override fun onCancel() {
        val announcementDto = selectedAnnouncementSubject.e0() as AnnouncementDTO? ?: return
        statusSubject.d(announcementDto.plainTextBody)
    }

    override fun onSwipe(direction: SwipeDirection) {
        // Stops the current model, then binds it again. Each swipe adds another pair of
        // subscriptions to disposables.
        detailsModel?.stop()
        bindSubscriptions()
    }

    override fun setAnnouncementId(id: Long) {
        if (announcementId == id) {
            return
        }

        announcementId = id
        // Clearing detailsModel lets the next onRefresh fetch the new id. Repeating the same id
        // keeps the current model.
        detailsModel = null
    }

    private fun bindSubscriptions(): StoppableResult? {
        // Without a model nothing is subscribed.
        val model = detailsModel ?: return null
        disposables.addAll(
            model.result().Q {
                val announcementDto = it as AnnouncementDTO
                selectedAnnouncementSubject.d(announcementDto)
                // Only unread announcements send the read call, so a read one re-emitted sends
                // nothing.
                if (announcementDto.unread) {
                    markAnnouncementRead(announcementDto.id)
                }
            },
            mAnnouncementsModel.getProgressFor(false).Q {
                it.cancel()
                ErrorEvent(it.getRequest().getCode(), unreadSubject).emit()
            }
        )

        return model
    }

    private fun markAnnouncementRead(id: Long) {
        mAnnouncementsModel.getLeaseStatus(id).W()
    }

    override fun onRefresh() {
        if (detailsModel == null) {
            // The new model is stopped before binding. Later refreshes do nothing while
            // detailsModel stays set.
            detailsModel = mAnnouncementsModel.getLeaseDetail(announcementId).apply {
                stop()
            }
            bindSubscriptions()
        }
    }
}
