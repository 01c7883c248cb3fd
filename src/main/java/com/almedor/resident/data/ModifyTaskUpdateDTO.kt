package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A new update on a request: its comment, the files still to upload and those already uploaded.
 */
@JsonClass(generateAdapter = true)
data class ModifyTaskUpdateDTO(
    @Json(name = "Id") var id: Long = 0,
    @Json(name = "TaskId") var taskId: Long = 0,
    @Json(name = "Comment") var comment: String = "",
    var filesToUpload: MutableList<LocalFileDTO> = arrayListOf(),
    @Json(name = "Attachments") var filesUploaded: MutableList<FileDTO> = arrayListOf(),
)
