package com.almedor.resident.data

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * A new update on a request: its comment, the files still to upload and those already uploaded.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class ModifyTaskUpdateDTO(
    @Json(name = "Id") var id: Long = 0,
    @Json(name = "TaskId") var taskId: Long = 0,
    @Json(name = "Comment") var comment: String = "",
    var filesToUpload: MutableList<LocalFileDTO> = arrayListOf(),
    @Json(name = "Attachments") var filesUploaded: MutableList<FileDTO> = arrayListOf(),
) : Parcelable
