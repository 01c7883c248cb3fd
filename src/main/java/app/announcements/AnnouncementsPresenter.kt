/*
 * Loads one announcement by id and exposes it to the screen as Rx streams. setAnnouncementId must
 * come first; onRefresh then fetches the detail model from the LeaseQuery, stops it and binds two
 * subscriptions. Each result is pushed into items and, if unread, its lease status is reloaded,
 * while each progress handle is cancelled and its request is sent as an ErrorEvent built on the
 * subject behind loadingState. onSwipe rebinds the same model, and onRetry and onCancel only emit
 * on filterState and selectionState.
 */
package app.announcements

import android.view.View
import app.api.LeaseQuery
import com.almedor.resident.data.AnnouncementDTO
import io.reactivex.rxjava3.core.Observable
import app.display.toGalleryPage
import events.ErrorEvent
import events.Event
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as SwipeDirection
import app.presenter.base.StoppableResult
import app.batchupload.UploadProgressSource
import app.listmodels.ApiError
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

class AnnouncementsPresenter(private val mAnnouncementsModel: LeaseQuery) : AnnouncementsScreen.AnnouncementsScreenBase() {

    private var detailsModel: StoppableResult? = null
    /**
     * Keeps the latest announcement, so onProgressChanged and onCancel can read it through value,
     * and new subscribers to items get it at once.
     */
    private val selectedAnnouncementSubject = BehaviorSubject.create<AnnouncementDTO>()
    private var announcementId: Long = 0L
    private val statusSubject = PublishSubject.create<String>()
    private val filterSubject = PublishSubject.create<Event<Unit>>()
    private val unreadSubject = BehaviorSubject.create<ErrorEvent<ApiError>>()

    override val items: Observable<AnnouncementDTO> = selectedAnnouncementSubject
    override val loadingState: Observable<ErrorEvent<ApiError>> = asStream(unreadSubject)
    override val selectionState: Observable<String> = asStream(statusSubject)
    override val filterState: Observable<Event<Unit>> = asStream(filterSubject)

    // Emits VISIBLE first, then INVISIBLE for every announcement that arrives
    override val unreadCount: Observable<Int> = Observable.merge(Observable.just(View.VISIBLE), items.map { View.INVISIBLE })

    override fun onRetry() {
        filterSubject.onNext(Event(Unit))
    }

    override fun onProgressChanged(index: Int) {
        // Does nothing until the first announcement has arrived. An index that toGalleryPage maps
        // to null shows nothing.
        val announcementDto = selectedAnnouncementSubject.value ?: return

        announcementDto.toGalleryPage(index)?.also(::showPhoto)
    }

    override fun onCancel() {
        val announcementDto = selectedAnnouncementSubject.value ?: return
        statusSubject.onNext(announcementDto.plainTextBody)
    }

    override fun onSwipe(direction: SwipeDirection) {
        // Drops the pair bound before, stops the current model, then binds it again, so the
        // progress stream that stop() renews is the one observed.
        disposables.clear()
        detailsModel?.stop()
        bindSubscriptions()
    }

    override fun setAnnouncementId(id: Long) {
        // The same id keeps the current model. Since the field starts at 0, calling
        // setAnnouncementId(0) before any other id is ignored.
        if (announcementId == id) {
            return
        }

        announcementId = id
        detailsModel = null
    }

    private fun bindSubscriptions(): StoppableResult? {
        // Without a model, nothing is subscribed and null is returned.
        val model = detailsModel ?: return null
        disposables.add(
            model.result().subscribe {
                // The cast throws ClassCastException if the result stream emits any other type.
                val announcementDto = it as AnnouncementDTO
                selectedAnnouncementSubject.onNext(announcementDto)
                if (announcementDto.isUnread) {
                    markAnnouncementRead(announcementDto.id)
                }
            },
            mAnnouncementsModel.getProgressFor(false).subscribe {
                it as UploadProgressSource.UploadHandle
                it.cancel()
                ErrorEvent(it.request, unreadSubject).send()
            }
        )

        return model
    }

    private fun markAnnouncementRead(id: Long) {
        mAnnouncementsModel.getLeaseStatus(id).reload()
    }

    override fun onRefresh() {
        // Fetches once per id: later refreshes do nothing until setAnnouncementId with a new id
        // clears the model.
        if (detailsModel == null) {
            detailsModel = mAnnouncementsModel.getLeaseDetail(announcementId).apply {
                stop()
            }
            bindSubscriptions()
        }
    }
}
