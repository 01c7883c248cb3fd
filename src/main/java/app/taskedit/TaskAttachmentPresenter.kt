/*
 * Feeds a page with the data source for one task and sorts each picked file into one of two
 * streams. setFileId stores the id that createDataSource later reads. setFile emits an image file
 * that has both names as a (original file name, file name) pair on the file step. It emits a
 * non-image file as a metadata update on the upload step. An image missing either name emits
 * nothing on either stream.
 */
package app.taskedit

import app.api.BillingQuery
import app.batchupload.UploadProgressSource
import app.core.FeatureFlagManager2 as FeatureFlagManager
import app.display.fileName
import app.display.isImage
import app.display.toFileMetadataUpdate
import app.listmodels.ListState
import app.presenter.base.Controllable
import app.viewmodel.pairUpItems
import com.almedor.resident.data.FileDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class TaskAttachmentPresenter(
    private val tasksModel: BillingQuery,
    private val featureFlagManager: FeatureFlagManager
) : DocumentWizardPage.BaseDocumentPage() {

    /**
     * Stays 0 until setFileId runs, and createDataSource reads it when called, so setFileId has to
     * come first or the source is built for id 0.
     */
    var taskId: Long = 0
        private set

    /**
     * PublishSubject keeps no value, so a subscriber to getFileStep sees only files set after it
     * subscribed.
     */
    private val fileSubject = PublishSubject.create<Pair<String, String>>()

    private val unsupportedFileSubject = PublishSubject.create<Any>()

    private val attachmentStream: Observable<Pair<String, String>> = asStream(fileSubject)

    private val errorStream: Observable<Any> = asStream(unsupportedFileSubject)

    override fun createDataSource(): Controllable {
        return tasksModel.getBillDetail(taskId)
    }

    override fun buildErrorModel(): UploadProgressSource {
        return tasksModel
    }

    override fun transformViewModel(source: ListState): ListState {
        return source.pairUpItems()
    }

    /**
     * Only stores the id and builds no source; the next createDataSource call picks it up.
     */
    override fun setFileId(id: Long) {
        taskId = id
    }

    override fun setFile(file: FileDTO) {
        if (file.isImage) {
            val name = file.originalFileName
            if (name != null) {
                val path = file.fileName
                if (path != null) {
                    fileSubject.onNext(Pair(name, path))
                    return
                }
            }
        } else {
            unsupportedFileSubject.onNext(file.toFileMetadataUpdate())
        }
    }

    override fun getUploadStep(): Observable<Any> = errorStream

    override fun getFileStep(): Observable<Pair<String, String>> {
        return attachmentStream
    }

}
