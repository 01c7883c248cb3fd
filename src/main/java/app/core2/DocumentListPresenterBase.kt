package app.core2

import app.api.ServiceRequestApi
import app.batchupload.UploadProgressSource
import app.display.getUploadDate
import app.presenter.base.Controllable
import com.almedor.resident.data.FileDTO
import java.text.DateFormat
import resident.files.FileCallback
import resident.files.PhotoViewModel

/**
 * Base presenter for a document listing screen.
 *
 * Forwards [FileCallback] calls to an internal [PhotoViewModel]. Subclasses
 * provide [documentsModel], [documentsList] and [dateFormat].
 */
abstract class DocumentListPresenterBase : BaseComponent(), FileCallback {

    /** Delegate that receives the forwarded files. */
    private val delegate = PhotoViewModel()

    /** Forwards the received file to [delegate]. */
    override fun onFileReceived(file: FileDTO) {
        // This class keeps no file state of its own. loadingStream and errorStream both read from
        // this same delegate instance, which is created once per presenter.
        delegate.onFileReceived(file)
    }

    /** Exposes [documentsModel] as the upload progress source. */
    override val documentsProvider: UploadProgressSource
        get() = documentsModel

    /** List source provided by the subclass. */
    abstract val documentsList: Controllable

    /** The ServiceRequestApi source for [documentsList], provided by the subclass. */
    abstract val documentsModel: ServiceRequestApi

    /** DateFormat used by [formatFileDate]. */
    abstract val dateFormat: DateFormat

    /** Exposes [documentsList]. */
    override val documentsFlow: Controllable
        get() = documentsList

    /** Stream taken from [delegate]. */
    val loadingStream: io.reactivex.rxjava3.core.Observable<out Any>
        get() = delegate.getDocuments()

    /** Stream taken from [delegate]. */
    val errorStream: io.reactivex.rxjava3.core.Observable<out Any>
        get() = delegate.getPhotos()

    /**
     * Formats the date of a [FileDTO] with [dateFormat].
     */
    fun formatFileDate(file: FileDTO): String =
        file.getUploadDate(dateFormat)
}
