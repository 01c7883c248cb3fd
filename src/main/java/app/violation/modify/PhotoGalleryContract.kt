package app.violation.modify

import app.viewmodels.BaseListView
import app.viewmodels.EventHooks
import com.almedor.resident.data.FileDTO
import app.gestures.SwipeDirection
import app.form.listener.ResidentListListener
import resident.files.FileCallback
import resident.files.PhotoViewModel
import app.photos.PhotosViewModel

interface PhotoGalleryContract : EventHooks, ResidentListListener {
    fun setSortOrder(order: SwipeDirection)
    fun setSelectedId(id: Long)

    fun getErrorStream(): dd.h_2<*>
    fun getRetryStream(): dd.h_2<*>
    fun getPhotoCount(): Int

    fun getDeleteStream(): dd.h_2<*>
    fun getSelectedStream(): dd.h_2<*>
    fun getSortStream(): dd.h_2<*>
    fun getSelectionStream(): dd.h_2<*>
    fun getLoadingStream(): dd.h_2<*>
    fun getEmptyStream(): dd.h_2<*>

    /**
     * onRefresh resolves to the contract's default. Received files are forwarded to photoHelper.
     */
    abstract class PhotoGalleryBase : BaseListView(), PhotoGalleryContract, FileCallback {
        override fun onRefresh() {
            super<PhotoGalleryContract>.onRefresh()
        }

        // One helper per instance; setPhotosViewModel and onFileReceived both delegate to it.
        private val photoHelper = PhotoViewModel()

        override fun onFileReceived(file: FileDTO) {
            photoHelper.onFileReceived(file)
        }

        fun setPhotosViewModel(photosViewModel: PhotosViewModel) {
            photoHelper.setPhotosViewModel(photosViewModel)
        }

        // Both stream properties query photoHelper on each access instead of caching a stream.
        val photoStream: dd.h_2<*>
            get() = photoHelper.getDocuments()

        val photoErrorStream: dd.h_2<*>
            get() = photoHelper.getPhotos()
    }
}
