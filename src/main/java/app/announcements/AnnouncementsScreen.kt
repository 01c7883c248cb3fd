/*
 * Declares the streams and callbacks an announcements screen exposes, plus a base class that
 * routes received files and photo pages through a single PhotoViewModel. Implementers supply the
 * id, swipe handling and the announcement, selection, filter, unread and loading streams.
 */
package app.announcements

import com.almedor.resident.data.AnnouncementDTO
import com.almedor.resident.data.FileDTO
import events.ErrorEvent
import events.Event
import app.listmodels.ApiError
import app.upload.FileModel
import io.reactivex.rxjava3.core.Observable
import resident.files.FileCallback
import resident.files.PhotoViewModel
import app.form.listener.FileDownloadListener
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as SwipeDirection
import app.photos.PhotosViewModel
import app.viewmodels.BaseListView
import app.viewmodels.EventHooks

interface AnnouncementsScreen : EventHooks, FileDownloadListener {
    abstract class AnnouncementsScreenBase: BaseListView(), AnnouncementsScreen, FileCallback {

        /**
         * One instance per screen object, so file input and photo output share its state.
         */
        private val photoViewModel = PhotoViewModel()

        override fun onFileReceived(file: FileDTO) {
            photoViewModel.onFileReceived(file)
        }

        open fun showPhoto(photosViewModel: PhotosViewModel) {
            photoViewModel.emitPhotos(photosViewModel)
        }

        override fun onRefresh() {
            // Calls the onRefresh inherited through AnnouncementsScreen, not the one from
            // BaseListView.
            super<AnnouncementsScreen>.onRefresh()
        }

        open fun getPhotos(): Observable<FileModel> {
            // Returns the view model's documents stream; getAttachments below returns its photos
            // stream.
            return photoViewModel.getDocuments()
        }

        open fun getAttachments(): Observable<PhotosViewModel> {
            return photoViewModel.getPhotos()
        }
    }

    fun setAnnouncementId(id: Long)

    val selectionState: Observable<String>
    val filterState: Observable<Event<Unit>>
    fun onSwipe(direction: SwipeDirection)
    val unreadCount: Observable<Int>
    val items: Observable<AnnouncementDTO>
    val loadingState: Observable<ErrorEvent<ApiError>>
}
