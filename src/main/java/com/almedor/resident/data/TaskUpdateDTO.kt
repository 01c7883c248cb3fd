/*
 * Models one update to a task as it arrives in JSON, with each capitalised JSON key mapped onto a
 * property, and exposes the update as a TaskChangeSource through the overriding taskStatus
 * property. Every property has a default, so a key the payload leaves out reads as 0, false, null
 * or an empty attachment list.
 */
package com.almedor.resident.data

import app.model.TaskChangeSource
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * Moshi generates the adapter for this class at build time, and absent keys fall back to the
 * constructor defaults, so an update with no assignee reads as user id 0 rather than failing.
 */
@JsonClass(generateAdapter = true)
data class TaskUpdateDTO(

    @Json(name = "Id") val id: Long = 0,
    @Json(name = "TaskId") val taskid: Long = 0,
    @Json(name = "TaskStatusId") override val taskStatus: Int = 0,
    @Json(name = "AssignedToUserId") val assignedToUserId: Long = 0,
    @Json(name = "AssignedToContact") val assignedToContact: UserSummaryDTO? = null,
    @Json(name = "Comment") val comments: String? = null,
    @Json(name = "IsModified") val isModified: Boolean = false,
    @Json(name = "LastModifiedDateTime") val lastModifiedDateTime: Date? = null,
    @Json(name = "LastModifiedByUserId") val lastModifiedByUserId: Long? = null,
    @Json(name = "LastModifiedByContact") val lastModifiedByContact: UserSummaryDTO? = null,
    @Json(name = "CreatedDateTime") val createdDateTime: Date? = null,
    @Json(name = "CreatedByContact") val createdByContact: UserSummaryDTO? = null,
    @Json(name = "Attachments") val attachments: List<FileDTO>? = mutableListOf()
) : TaskChangeSource
