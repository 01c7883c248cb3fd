/*
 * Maps an AnnouncementDTO to view state: posted-date text, View visibility flags, attachment
 * counts and previews, a cache key and a PhotosViewModel. The counts and the gallery use
 * getImageFiles, so only attachments flagged isImage reach the gallery.
 */
package app.display

import android.view.View
import com.almedor.resident.data.AnnouncementDTO
import com.almedor.resident.data.FileDTO
import app.photos.PhotosViewModel
import util.StringUtils
import java.text.DateFormat

/**
 * Presentation helpers for AnnouncementDTO.
 */

fun AnnouncementDTO.formatPostedDate(dateFormat: DateFormat): String {
    return announcementDate?.let { dateFormat.format(it) } ?: "-"
}

fun AnnouncementDTO.dateVisibility(): Int {
    return if (announcementDate == null) View.GONE else View.VISIBLE
}

fun AnnouncementDTO.contentVisibility(): Int {
    // Driven by coverImageUrl alone, not by attachments.
    return if (StringUtils.isNullOrEmpty(coverImageUrl)) View.GONE else View.VISIBLE
}

fun AnnouncementDTO.hasDate(): Boolean {
    return announcementDate != null
}

fun AnnouncementDTO.getImageFiles(): List<FileDTO> {
    val attachmentsList = attachments ?: emptyList()
    return attachmentsList.filter { it.isImage };
}

fun AnnouncementDTO.cacheKeyOf(): String {
    return "announcement_$id"
}

fun AnnouncementDTO.attachmentCount(): Int {
    return attachments?.size ?: 0
}

fun AnnouncementDTO.imageCount(): Int {
    return getImageFiles().size
}

fun AnnouncementDTO.previewImages(): List<FileDTO>? {
    // Null when attachments is null; otherwise a view of at most the first three attachments,
    // images or not.
    return attachments?.subList(0, minOf(attachmentCount(), 3))
}

fun AnnouncementDTO.unreadBadgeVisibility(): Int {
    return if (isUnread) View.VISIBLE else View.GONE
}

fun AnnouncementDTO.toGalleryPage(position: Int): PhotosViewModel? {
    if (imageCount() <= 0) return null

    val images = getImageFiles()
    val urls = images
        .map { it.fileName ?: "" }
        .filter { it.isNotBlank() }

    val filenames = images
        .map { it.originalFileName ?: "" }
        .filter { it.isNotBlank() }

    // Blank entries are dropped from each list separately, so unequal counts mean URLs and
    // filenames no longer pair up and no page is built.
    if (urls.size != filenames.size) return null
    // position indexes the filtered lists, e.g. two usable images accept 0 or 1.
    if (position >= urls.size) return null

    return PhotosViewModel(
        currentItem = position,
        imageUrls = urls.toMutableList(),
        fileNames = filenames.toMutableList()
    )
}
