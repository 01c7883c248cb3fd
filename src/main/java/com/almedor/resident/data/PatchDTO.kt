/*
 * Carries one patch step under the op, path and value keys, where value may be null.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PatchDTO(
    @Json(name = "op")
    val operation: String,
    @Json(name = "path")
    val path: String,
    @Json(name = "value")
    val value: Any?
)
