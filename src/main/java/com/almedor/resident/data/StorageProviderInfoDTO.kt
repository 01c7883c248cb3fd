package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import model.StorageProviderInfo

/**
 * The files API's answer to StorageProviderParamsDTO. The same fields go with every content type.
 */
@JsonClass(generateAdapter = true)
data class StorageProviderInfoDTO(
    @Json(name = "PresignedUploadUrl") override val presignedUploadUrl: String? = null,
    @Json(name = "MultipartUploadUrl") override val multipartUrl: String? = null,
    @Json(name = "Headers") val headers: Map<String, String>? = null,
    /** The file record the upload is made for (LocalFileDTO.createStore hands it to the batch uploader). */
    @Json(name = "File") val file: FileDTO? = null,
) : StorageProviderInfo {

    override fun getHeaders(contentType: String): Map<String, String> = headers.orEmpty()
}
