/*
 * Runs BatchUploader over fake storages and an upload service whose answer depends on the file
 * name. The upload helper subscribes to result() before calling upload, then reads load(false)
 * afterwards, and returns the emitted codes with the last published id list. Each call builds a
 * new uploader, so runs share no state. Every expected code list starts with 0 before the batch
 * outcome.
 */
package app.batchupload

import app.auth.support.ErrorParser
import app.auth.support.LogRedactor
import app.auth.support.ScrubbingLogger
import app.core.UploadService
import app.listmodels.ApiError
import app.viewmodel.ErrorViewModel
import io.reactivex.rxjava3.core.Single
import model.IdHolder
import model.Storage
import model.StorageProviderInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File
import java.io.IOException

/**
 * A request's attachments go up as one batch: the batch reports 1 when every file got a stored
 * id, 4 when any did not (a failed upload counts as the fallback id 0), and a thrown upload error
 * as its classified type + 4. Only the stored ids are published.
 */
class BatchUploaderTest {
    private val logger = ScrubbingLogger(LogRedactor(), null)
    /**
     * The abstract error factory is completed so that each classified type becomes an
     * ErrorViewModel.
     */
    private val errorParser = object : ErrorParser(false, logger) {
        override fun createError(type: Int): ApiError = ErrorViewModel(type)
        override fun createErrorWithMessage(type: Int, message: String?): ApiError = ErrorViewModel(type, message)
    }
    private val target = object : StorageProviderInfo {
        override val presignedUploadUrl: String = "http://localhost/upload"
        override val multipartUrl: String? = null
        override fun getHeaders(contentType: String): Map<String, String> = emptyMap()
    }
    /**
     * "rejected.jpg" yields a failed result, "offline.jpg" a thrown IOException, and any other
     * name a successful upload to the target.
     */
    private val service = object : UploadService {
        override fun upload(file: File, name: String): Single<UploadService.UploadResult> = when (name) {
            "rejected.jpg" -> Single.just(UploadService.UploadResult(UploadService.UploadStatus.UPLOAD_FAILED))
            "offline.jpg" -> Single.error(IOException("offline"))
            else -> Single.just(UploadService.UploadResult(target))
        }
    }

    /**
     * Each fake file stores under the fixed id it is given, so a published id shows which file was
     * stored.
     */
    private fun file(name: String, id: Long) = object : Storage {
        override fun createStore(options: StorageProviderInfo): IdHolder = IdHolder { id }
        override fun getFile(): File = File(name)
    }

    private fun upload(vararg files: Storage): Pair<List<Int>, List<Long>> {
        // 0L is the fallback id that a failed upload counts as.
        val uploader = BatchUploader(service, object : BaseAuthStateHolder(errorParser) {}, IdHolder { 0L })
        val stored = mutableListOf<Long>()
        // The list is cleared on each emission, so stored holds only the latest published ids.
        uploader.result().subscribe { list -> stored.clear(); (list as List<*>).forEach { stored += (it as IdHolder).value } }
        uploader.upload(files.toList())
        val codes = mutableListOf<Int>()
        uploader.load(false).subscribe { codes += it as Int }
        return codes to stored
    }

    @Test
    fun batchReportsDoneOnlyWhenEveryFileIsStored() {
        // Both files stored: the batch ends with 1 and publishes 11 and 12.
        assertEquals(listOf(0, 1) to listOf(11L, 12L), upload(file("a.jpg", 11), file("b.pdf", 12)))
        // The rejected file gets the fallback id, so the batch reports 4, and only 11 is
        // published.
        assertEquals(listOf(0, 4) to listOf(11L), upload(file("a.jpg", 11), file("rejected.jpg", 12)))
        // Offline: type 7 + 4; the batch never counts the lost file, so no done/error code follows.
        assertEquals(listOf(0, 11) to listOf(11L), upload(file("a.jpg", 11), file("offline.jpg", 12)))
    }

    @Test
    fun anEntryWithoutAFileIsLeftOutAndTheRestCompleteTheBatch() {
        val noFile = object : Storage {
            override fun createStore(options: StorageProviderInfo): IdHolder = IdHolder { 13L }
            override fun getFile(): File? = null
        }
        // The entry without a file is dropped before upload: the batch still reports 1, and its id
        // 13 never appears.
        assertEquals(listOf(0, 1) to listOf(11L), upload(file("a.jpg", 11), noFile))
    }
}
