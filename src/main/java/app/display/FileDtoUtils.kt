/*
 * Derives display values for a server file record. Its type comes from the fileType label, and its
 * full URL from baseUrl plus physicalFileName. Icon, title, date and cache-key values build on
 * these. The image and video checks compare fileType with exact, case-sensitive strings.
 */
package app.display

import app.epoxy.visibilityMap
import app.lease.AttachmentType
import app.resources2.DrawableIds
import app.upload.FileModel
import com.almedor.resident.data.FileDTO
import java.text.DateFormat

/**
 * Despite the name, this gives the type's iconRes, and the property below gives descriptionRes.
 */
val FileDTO.fileTypeLabel: Int
    get() = attachmentType?.iconRes ?: DrawableIds.defaultIconRes

val FileDTO.fileTypeIconRes: Int
    get() = attachmentType?.descriptionRes ?: DrawableIds.defaultDescriptionRes

val FileDTO.attachmentType: AttachmentType?
    get() = AttachmentType.fromLabel(fileType)

/**
 * Null unless both parts are present. They are joined as they are, with no separator added.
 */
val FileDTO.fileName
    get() = if (physicalFileName != null && baseUrl != null)
        baseUrl + physicalFileName
    else
        null

/** [fileName] under the name the calendar's presenter calls. */
fun FileDTO.buildFileName() = fileName

val FileDTO.cacheKey
    get() = "file_${id}"

/**
 * Only images and videos get a preview, and then only when fileName is non-null.
 */
val FileDTO.previewName
    get() =
        if (isImage || isVideo) {
            fileName
        } else {
            null
        }

val FileDTO.displayTitle
    get() = title ?: originalFileName ?: ""

/**
 * Looked up with getValue, so visibilityMap needs entries for both true and false.
 */
val FileDTO.mediaIconRes
    get() = visibilityMap.getValue(isVideo)

val FileDTO.isImage
    get() = fileType == "Image"

val FileDTO.isVideo
    get() = fileType == "Video"

/**
 * Gives an empty string when lastUpdated is null.
 */
fun FileDTO.getUploadDate(dateFormat: DateFormat) =
    lastUpdated?.let { dateFormat.format(it) } ?: ""

fun FileDTO.toFileMetadataUpdate(): FileModel = FileModel().updateFileMetadata(
    originalFileName,
    physicalFileName,
    fileType,
)
