package resident.files

import app.display.FileDtoUtils
import app.display.FileMetadataUpdate
import app.photos.PhotosViewModel
import app.viewmodels.BaseListView
import com.almedor.resident.data.FileDTO
import subjects.EventSubject

class PhotoViewModel : BaseListView(), FileCallback {

    private val photoSubject = EventSubject.create<PhotosViewModel>()

    private val documentSubject = EventSubject.create<FileMetadataUpdate>()

    private val photoStream = observe(photoSubject)

    private val documentStream = observe(documentSubject)

    /**
     * Images become a one-photo viewer model. Any other file becomes a metadata update.
     */
    override fun onFileReceived(file: FileDTO) {
        if (FileDtoUtils.isImage(file)) {
            // An image without an original name or a buildable path is dropped without emitting.
            val fileName = file.originalFileName ?: return
            val filePath = FileDtoUtils.buildFileName(file) ?: return
            // Position 0 because the list holds exactly one photo.
            val photosViewModel = PhotosViewModel(
                filteredPosition = 0,
                filePaths = listOf(filePath),
                fileNames = listOf(fileName)
            )
            photoSubject.onNext(photosViewModel)
        } else {
            val fileMetadataUpdate = FileDtoUtils.toFileMetadataUpdate(file)
            documentSubject.onNext(fileMetadataUpdate)
        }
    }

    /**
     * Feeds the same stream that received images use.
     */
    fun emitPhotos(photosViewModel: PhotosViewModel) {
        photoSubject.onNext(photosViewModel)
    }

    fun getDocuments() = documentStream

    fun getPhotos() = photoStream
}
