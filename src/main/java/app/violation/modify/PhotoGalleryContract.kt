/*
 * Declares the photo gallery contract: sort-order and selection setters, plus untyped streams for
 * errors, retries, deletion, selection, details, loading and the empty state. PhotoGalleryBase
 * routes received files and a PhotosViewModel into one PhotoViewModel helper and reads its two
 * streams back through properties.
 */
package app.violation.modify

import io.reactivex.rxjava3.core.Observable
import app.viewmodels.BaseListView
import app.viewmodels.EventHooks
import com.almedor.resident.data.FileDTO
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as SwipeDirection
import app.form.listener.ResidentListListener
import resident.files.FileCallback
import resident.files.PhotoViewModel
import app.photos.PhotosViewModel

interface PhotoGalleryContract : EventHooks, ResidentListListener {
    fun setSortOrder(order: SwipeDirection)
    fun setSelectedId(id: Long)

    fun getErrorStream(): Observable<*>
    fun getRetryStream(): Observable<*>
    fun getPhotoCount(): Int

    fun getDeleteStream(): Observable<*>
    fun getSelectedStream(): Observable<*>
    fun getDetailsStream(): Observable<*>
    fun getSelectionStream(): Observable<*>
    fun getLoadingStream(): Observable<*>
    fun getEmptyStream(): Observable<*>

    abstract class PhotoGalleryBase : BaseListView(), PhotoGalleryContract, FileCallback {
        // Runs the onRefresh inherited through PhotoGalleryContract instead of BaseListView's
        // version.
        override fun onRefresh() {
            super<PhotoGalleryContract>.onRefresh()
        }

        private val photoHelper = PhotoViewModel()

        override fun onFileReceived(file: FileDTO) {
            photoHelper.onFileReceived(file)
        }

        fun setPhotosViewModel(photosViewModel: PhotosViewModel) {
            photoHelper.emitPhotos(photosViewModel)
        }

        // Each read calls the helper again, returning whatever getDocuments gives at that moment;
        // photoErrorStream reads getPhotos the same way.
        val photoStream: Observable<*>
            get() = photoHelper.getDocuments()

        val photoErrorStream: Observable<*>
            get() = photoHelper.getPhotos()
    }
}
