/*
 * File uploader that always takes the presigned path and gets its URL by asking the files API for
 * storage-provider info for the file name; the rest goes to AbstractFileUploader.
 */
package app.di3

import app.api2.FileApi
import app.auth.support.ResponseParser
import app.core.AbstractFileUploader
import com.almedor.resident.data.StorageProviderParamsDTO
import io.reactivex.rxjava3.core.Scheduler

internal class FileStorageRequest(
    private val mFilesApi: FileApi,
    storageApi: AbstractFileUploader.UploadApi,
    ioScheduler: Scheduler,
    uiScheduler: Scheduler,
    responseParser: ResponseParser,
) : AbstractFileUploader(storageApi, ioScheduler, uiScheduler, responseParser) {
    override fun isPresignedUploadEnabled() = true

    override fun getPresignedUrl(filename: String) =
        mFilesApi.getStorageProviderInfo(StorageProviderParamsDTO(filename))
}
