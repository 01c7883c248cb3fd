/*
 * Classifies local files by extension through AttachmentType, and builds upload models and size
 * errors from that. Each type property calls getFileType again, which maps the extension afresh
 * every time.
 */
package app.display

import app.lease.AttachmentType
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.upload.FileModel
import java.io.File

/**
 * Keeps the local name, leaves the physical name null, stores the type's label and sets
 * defaultAction to 2.
 */
fun File.toUploadAction(): FileModel = FileModel().withFile(this)
    .updateFileMetadata(
        name,
        null,
        getFileType()?.label,
    )
    .copy(defaultAction = 2)

val File.fileTypeLabel
    get() = getFileType()?.iconRes ?: DrawableIds.defaultIconRes

val File.fileTypeIconRes
    get() = getFileType()?.descriptionRes ?: DrawableIds.defaultDescriptionRes

fun File.getFileType() = AttachmentType.fromExtension(extension)

val File.previewName get() = if (isImage || isVideo) this else null

val File.isPdf get() = getFileType() == AttachmentType.PDF

val File.isImage get() = getFileType() == AttachmentType.IMAGE

val File.isVideo get() = getFileType() == AttachmentType.VIDEO

/**
 * Size is checked before type, so an oversized unsupported file reports only the size error. A
 * file exactly sizeLimit bytes long already fails. Returns null when both checks pass.
 */
fun File.getFileSizeError(
    getString: (Int) -> String,
    sizeLimit: Int,
) = when {
    length() >= sizeLimit -> getString(ResourceIds.error_file_too_large)

    getFileType() == AttachmentType.INVALID -> getString(ResourceIds.error_file_type_unsupported)

    else -> null
}
