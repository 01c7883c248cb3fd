/*
 * Declares an asynchronous upload of a file under a given name. The single result carries an
 * outcome status and, on success, the storage provider info.
 */
package app.core

import java.io.File
import model.StorageProviderInfo
import io.reactivex.rxjava3.core.Single

interface UploadService {

    enum class UploadStatus {
        SUCCEEDED,
        SETUP_FAILED,
        UPLOAD_FAILED
    }

    data class UploadResult(
        val storageProviderInfo: StorageProviderInfo?,
        val result: UploadStatus
    ) {
        constructor(storageProviderInfo: StorageProviderInfo) : this(
            storageProviderInfo,
            UploadStatus.SUCCEEDED
        )

        /**
         * This form leaves the provider info null.
         */
        constructor(result: UploadStatus) : this(null, result)
    }

    fun upload(file: File, name: String): Single<UploadResult>
}
