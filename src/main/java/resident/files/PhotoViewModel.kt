/*
 * Splits received files into two streams: images become a single-entry photo viewer model starting
 * at index 0, and everything else becomes a metadata update for the document stream. emitPhotos
 * pushes a caller's own model onto the photo stream.
 */
package resident.files

import app.display.fileName
import app.display.isImage
import app.display.toFileMetadataUpdate
import app.photos.PhotosViewModel
import app.viewmodels.BaseListView
import com.almedor.resident.data.FileDTO
import app.upload.FileModel as FileMetadataUpdate
import io.reactivex.rxjava3.subjects.PublishSubject as EventSubject

class PhotoViewModel : BaseListView(), FileCallback {

    private val photoSubject = EventSubject.create<PhotosViewModel>()

    private val documentSubject = EventSubject.create<FileMetadataUpdate>()

    /**
     * Built once from the subjects, so every call to getPhotos or getDocuments returns the same
     * stream object.
     */
    private val photoStream = asStream(photoSubject)

    private val documentStream = asStream(documentSubject)

    override fun onFileReceived(file: FileDTO) {
        if (file.isImage) {
            // An image with no original name or no stored path is dropped without emitting
            // anything.
            val fileName = file.originalFileName ?: return
            val filePath = file.fileName ?: return
            val photosViewModel = PhotosViewModel(
                currentItem = 0,
                imageUrls = mutableListOf(filePath),
                fileNames = mutableListOf(fileName)
            )
            photoSubject.onNext(photosViewModel)
        } else {
            val fileMetadataUpdate = file.toFileMetadataUpdate()
            documentSubject.onNext(fileMetadataUpdate)
        }
    }

    fun emitPhotos(photosViewModel: PhotosViewModel) {
        photoSubject.onNext(photosViewModel)
    }

    fun getDocuments() = documentStream

    fun getPhotos() = photoStream
}
