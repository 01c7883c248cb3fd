package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Asks the files API where a file of this name is to be uploaded.
 */
@JsonClass(generateAdapter = true)
data class StorageProviderParamsDTO(
    @Json(name = "FileName") val fileName: String,
)
