/*
 * Formats task data for display: dates, keys, labels loaded through a caller-given loadString,
 * attachment counts and a photo viewer model. Missing values map to "-", an empty string or null.
 * pairAttachments works from the image-only list that validAttachments builds.
 */
package app.display

import app.lease.WorkOrderStatus
import app.model.TaskChangeSource
import app.photos.PhotosViewModel
import com.almedor.resident.R
import com.almedor.resident.data.FileDTO
import com.almedor.resident.data.TaskDTO
import util.normalize
import java.text.DateFormat
import java.util.Locale

/**
 * Formats createdInstant, with "-" when it is null.
 */
fun TaskDTO.formatDueDate(dateFormat: DateFormat): String =
    createdInstant
        ?.let { instant -> dateFormat.format(instant) } ?: "-"

fun TaskDTO.userDisplayName(): String =
    createdBy
        ?.let { user -> user.displayName } ?: "-"

fun TaskDTO.taskKey(): String =
    "task_$id"

/**
 * True only when entry is permitted and entryNotes holds non-whitespace text.
 */
fun TaskDTO.isCompletedWithNote(): Boolean =
    isEntryPermitted == true && !entryNotes.isNullOrBlank()

fun TaskDTO.attachmentCount(): Int =
    attachments?.size ?: 0

/**
 * A null isEntryPermitted gives "-" rather than either label.
 */
fun TaskDTO.completionLabel(loadString: (Int) -> String): String =
    isEntryPermitted?.let { permitted ->
        loadString(if (permitted) R.string.prompt_task_complete else R.string.title_work_order_brand_new)
    } ?: "-"

fun TaskDTO.hasCompletionFlag(): Boolean =
    isEntryPermitted != null

fun TaskDTO.noteOrEmpty(): String =
    comments ?: ""

/**
 * A null hasPets gives "-"; true and false each load their own resource.
 */
fun TaskDTO.approvalLabel(loadString: (Int) -> String): String =
    hasPets?.let { pets ->
        loadString(if (pets) R.string.activity_content_help_test else R.string.activity_content_help_privacy)
    } ?: "-"

fun TaskDTO.titleOrDash(): String =
    entryNotes ?: "-"

fun TaskDTO.categoryOrDash(): String =
    subcategoryName ?: "-"

fun TaskDTO.descriptionOrEmpty(): String =
    shortDescription ?: ""

/**
 * A status code that WorkOrderStatus.fromCode does not map uses other_category, and a blank loaded
 * label becomes "-".
 */
fun TaskChangeSource.statusLabelOf(loadString: (Int) -> String): String {
    val code = taskStatus
    val wos = WorkOrderStatus.fromCode(code)
    val other = R.string.other_category
    return loadString(wos?.labelRes ?: other)
        .takeIf { it.isNotBlank() } ?: "-"
}

/**
 * Returns null when there are no images or the index is past the last name.
 */
fun TaskDTO.pairAttachments(adapterIndex: Int): PhotosViewModel? {
    val valid = validAttachmentCount()
    if (valid <= 0) return null
    val fileNames = validAttachments().map { it.fileName ?: "" }.filter { it.isNotBlank() }
    val fileTitles = validAttachments().map { it.originalFileName ?: "" }.filter { it.isNotBlank() }
    // Names and titles are filtered apart, so 3 images with one missing originalFileName give 3
    // names and 2 titles, and the result is null.
    if (fileNames.size != fileTitles.size) return null
    if (adapterIndex >= fileNames.size) return null
    return PhotosViewModel(adapterIndex, fileNames.toMutableList(), fileTitles.toMutableList())
}

fun TaskDTO.validAttachments(): List<FileDTO> =
    attachments?.filter { it.isImage } ?: emptyList()

fun TaskDTO.validAttachmentCount(): Int =
    validAttachments().size

/**
 * Lowercases with the default locale before normalize; a null category gives "".
 */
fun TaskDTO.normalizedStatusKey(): String =
    categoryName?.lowercase(Locale.getDefault())?.normalize() ?: ""

/**
 * Caps at five using the count of all attachments, so 8 attachments give the first 5.
 */
fun TaskDTO.firstFiveAttachments(): List<FileDTO>? =
    attachments?.subList(0, minOf(attachmentCount(), 5))

/**
 * True only when entry is permitted and hasPets is set to either value.
 */
fun TaskDTO.isCompletedAndApprovalSet(): Boolean =
    isEntryPermitted == true && hasPets != null

fun TaskDTO.hasCategory(): Boolean =
    subcategoryName != null
