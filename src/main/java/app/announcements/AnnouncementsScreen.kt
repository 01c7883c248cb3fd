package app.announcements

import com.almedor.resident.data.FileDTO
import dd.h_2
import resident.files.FileCallback
import resident.files.PhotoViewModel
import app.form.listener.FileDownloadListener
import gestures.SwipeDirection
import app.photos.PhotosViewModel
import app.viewmodels.BaseListView
import app.viewmodels.EventHooks

interface AnnouncementsScreen : EventHooks, FileDownloadListener {
    abstract class AnnouncementsScreenBase: BaseListView(), AnnouncementsScreen, FileCallback {

        /**
         * Each screen instance owns its own PhotoViewModel, so received files and shown photos
         * never reach another screen.
         */
        private val photoViewModel = PhotoViewModel()

        override fun onFileReceived(file: FileDTO) {
            photoViewModel.onFileReceived(file)
        }

        open fun showPhoto(photosViewModel: PhotosViewModel) {
            photoViewModel.emitPhotos(photosViewModel)
        }

        override fun onRefresh() {
            // Runs the EventHooks implementation explicitly, not any other inherited onRefresh.
            super<EventHooks>.onRefresh()
        }

        open fun getPhotos(): h_2 {
            return photoViewModel.getDocuments()
        }

        open fun getAttachments(): h_2 {
            return photoViewModel.photos
        }
    }

    fun setAnnouncementId(id: Long)

    val selectionState: h_2?
    val filterState: h_2
    fun onSwipe(direction: SwipeDirection)
    val unreadCount: h_2
    val items: h_2?
    val loadingState: h_2
}
