package app.display

import android.view.View
import app.lease.ViolationStage
import app.photos.PhotosViewModel
import app.resources2.ResourceIds
import com.almedor.resident.data.FileDTO
import com.almedor.resident.data.ViolationDTO
import java.text.DateFormat

private fun ViolationDTO.descriptionOrDefault(loadString: (Int) -> String): String {
    // A blank action counts as missing, so the placeholder text is shown instead of an empty
    // string.
    val value = action?.takeIf { it.isNotBlank() }
    return value ?: loadString(ResourceIds.emptyValueText)
}

fun ViolationDTO.formatViolationDate(dateFormat: DateFormat, loadString: (Int) -> String): String {
    return occurredDate?.let { dateFormat.format(it) } ?: loadString(ResourceIds.emptyValueText)
}

fun ViolationDTO.formatStageDate(dateFormat: DateFormat, loadString: (Int) -> String): String {
    return violationStage?.dueDate?.let { dateFormat.format(it) } ?: loadString(ResourceIds.emptyValueText)
}

fun ViolationDTO.formatStageDateWithLabel(dateFormat: DateFormat, loadString: (Int) -> String): String {
    // Without a stage due date, the occurrence date is shown on its own, with no stage label.
    if (violationStage?.dueDate == null) {
        return formatViolationDate(dateFormat, loadString)
    }
    val formattedDate = formatStageDate(dateFormat, loadString)
    val label = loadString(ResourceIds.stageDateLabel)
    return "$label $formattedDate"
}

fun ViolationDTO.isStageFlagged(): Boolean {
    // A missing stage, or one that maps to null, counts as not flagged.
    return ViolationStage.fromDto(violationStage)?.isActive == true
}

fun ViolationDTO.getSubtitleVisibility(): Int {
    return if (coverImageUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
}

fun ViolationDTO.hasPrimaryText(): Boolean {
    return !description.isNullOrBlank()
}

fun ViolationDTO.getViewableFiles(): List<FileDTO> {
    return attachments?.filter { it.isImage }.orEmpty()
}

fun ViolationDTO.getStorageKey(): String {
    return "violation_$id"
}

/** Rule: the raw file list size (`attachments?.size ?: 0`). */
fun ViolationDTO.getFileCount(): Int = attachments?.size ?: 0

/** Rule: the number of viewable (image) files. */
fun ViolationDTO.getViewableFileCount(): Int = getViewableFiles().size

/** Rule: the violation stage name, or an empty string when absent. */
fun ViolationDTO.getStageName(): String = violationStage?.stageName ?: ""

/** Rule: the violation type name, or an empty string when absent. */
fun ViolationDTO.getTypeName(): String = violationType?.name.orEmpty()

/** Rule: the preview (up to five) attachment files, or null when the attachment list is absent. */
fun ViolationDTO.getPreviewFiles(): List<FileDTO>? = attachments?.subList(0, minOf(getFileCount(), 5))

/** Rule: the description, or an empty string when the description is absent. */
fun ViolationDTO.getTitleOrEmpty(): String = description ?: ""

/** Rule: the prefixed title line and the length of its prefix. */
fun ViolationDTO.buildTitleLabel(loadString: (Int) -> String): Pair<String, Int> {
    // The second value is the prefix length, not counting the joining space. A five-character
    // prefix gives 5.
    val prefix = loadString(ResourceIds.violationTitlePrefix)
    return "$prefix ${descriptionOrDefault(loadString)}" to prefix.length
}

/**
 * Rule: the photo view-model for the viewable files, or null when there are none, the name lists
 * differ in size or [i] is out of range.
 */
fun ViolationDTO.buildPhotoDiff(i: Int): PhotosViewModel? {
    if (getViewableFileCount() <= 0) return null
    val viewable = getViewableFiles()
    // Blank names are dropped from each list separately, so the two lists can end up with
    // different sizes.
    val fileNames = viewable.map { it.fileName ?: "" }.filter { it.isNotBlank() }
    val originalNames = viewable.map { it.originalFileName ?: "" }.filter { it.isNotBlank() }
    // Mismatched sizes return null, since index i must point at the same file in both lists.
    if (fileNames.size != originalNames.size) return null
    // i must fall inside the name list. With three names, an i of 3 returns null.
    if (i >= fileNames.size) return null
    return PhotosViewModel(i, fileNames.toMutableList(), originalNames.toMutableList())
}
