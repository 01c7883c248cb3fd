/*
 * Fetches presigned file URLs and hands out batch uploaders tagged with request ids.
 * createUploader runs the URL request on the io scheduler, reads the body as text, strips
 * surrounding quotes, and turns any error into an empty string after reporting it. getPairById
 * keeps one cached id–uploader pair and replaces it when the requested id is 0 or differs from the
 * cached one.
 */
package app.api

import app.api2.FileApi
import app.auth.support.ResponseParser
import app.auth.support.unwrapResponse
import app.batchupload.BaseAuthStateHolder
import app.batchupload.BatchUploader
import app.core.UploadService
import okhttp3.ResponseBody as PresignedUrl
import com.almedor.resident.data.FileDTO
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import retrofit2.Response

class PreSignedUrlRepository(
    private val filesApi: FileApi,
    private val fileUploader: UploadService,
    private val ioScheduler: Scheduler,
    private val uiScheduler: Scheduler,
    private val responseParser: ResponseParser
) : BaseAuthStateHolder(responseParser.errorParser), PairQuery {

    private var cachedRequest: Pair<Long, BatchUploader>? = null

    /**
     * Ids count up from the cached pair: with none cached the next id is 1, and with id 3 cached
     * it is 4.
     */
    private val nextRequestId: Long
        get() = currentRequestId + 1

    private val currentRequestId: Long
        get() {
            val req = cachedRequest
            return if (req != null) {
                req.first
            } else {
                0L
            }
        }

    private fun stripQuotes(responseBody: String) =
        if (responseBody.startsWith('"') && responseBody.endsWith('"')) {
            // Example: the body "abc" wrapped in quotes has lastIndex 4, so substring(1, 4) yields
            // abc.
            responseBody.substring(1, responseBody.lastIndex)
        } else {
            responseBody
        }

    private fun extractFileUrl(response: Response<PresignedUrl>) =
        (responseParser.unwrapResponse(response) as PresignedUrl?)?.string() ?: ""

    /**
     * doOnError comes before onErrorReturn so that failures are reported before they are replaced
     * by an empty string.
     */
    override fun createUploader(physicalFileName: String): Single<String> =
        filesApi.getPresignedUrl(physicalFileName)
            .subscribeOn(ioScheduler)
            .map(::extractFileUrl)
            .map(::stripQuotes)
            .doOnError { e -> logUrlError(e) }
            .onErrorReturn(::emptyOnError)
            .observeOn(uiScheduler)

    private fun createRequest(): Pair<Long, BatchUploader> {
        val id = nextRequestId
        val dto = FileDTO()
        val uploader = BatchUploader(fileUploader, this, dto)
        return Pair(id, uploader)
    }

    override fun getPairById(id: Long): Pair<Long, BatchUploader> {
        // The new pair's id comes from nextRequestId, not from the id asked for: asking for 5
        // while id 1 is cached yields a pair with id 2.
        if (id == 0L || currentRequestId != id) {
            cachedRequest = createRequest()
        }
        return cachedRequest ?: createRequest().also { cachedRequest = it }
    }

    private fun logUrlError(e: Throwable) {
        reportError("PreSignedUrl", e)
    }

    /**
     * The error is ignored here because doOnError has already reported it.
     */
    private fun emptyOnError(e: Throwable) = ""
}
