/*
 * Resolves display values for a file that may already be uploaded or may still be local. For most
 * properties, isUploaded(fileDto) picks between the server record and the local File. Each
 * property falls back to a default resource, false or an empty value when the chosen side is null.
 */
package app.display

import android.view.View
import app.epoxy.visibilityMap
import app.resources2.DrawableIds
import com.almedor.resident.data.LocalFileDTO

/**
 * Once uploaded, only fileDto is consulted, even if a local file is still set.
 */
val LocalFileDTO.isDownloadable
    get() = if (isUploaded(fileDto)) {
        fileDto?.attachmentType?.isPreviewable == true
    } else {
        file?.getFileType()?.isPreviewable == true
    }

val LocalFileDTO.fileName: String
    get() = fileDto?.originalFileName ?: file?.name ?: ""

/**
 * The lookup key is the negation, so a file that isn't downloadable maps through the true entry.
 */
val LocalFileDTO.iconRes
    get() = visibilityMap.getValue(!isDownloadable)

val LocalFileDTO.fileTypeLabel: Int
    get() = if (isUploaded(fileDto)) {
        fileDto?.fileTypeLabel
    } else {
        file?.fileTypeLabel
    } ?: DrawableIds.defaultIconRes

val LocalFileDTO.fileTypeIconRes: Int
    get() = if (isUploaded(fileDto)) {
        fileDto?.fileTypeIconRes
    } else {
        file?.fileTypeIconRes
    } ?: DrawableIds.defaultDescriptionRes

/**
 * Unlike the others, this ignores upload state: it prefers fileDto's preview and falls back to the
 * local File. The result may be a URL string or a File.
 */
val LocalFileDTO.previewSource: Any?
    get() = fileDto?.previewName ?: file?.previewName

val LocalFileDTO.mediaIconRes
    get() = visibilityMap.getValue(isVideo)

val LocalFileDTO.isVideo
    get() =
        if (isUploaded(fileDto)) {
            fileDto?.isVideo == true
        } else {
            file?.isVideo == true
        }

/**
 * With the default limit of 12582912 bytes, a file of exactly 12582912 bytes already fails.
 * Returns the error text with GONE when there is none and VISIBLE otherwise, so a null file gives
 * (null, GONE).
 */
fun LocalFileDTO.getSizeValidation(
    getString: (Int) -> String,
    sizeLimit: Int = 12582912, // 12 MB
): Pair<String?, Int> {
    val error =
        file?.getFileSizeError(
            getString = getString,
            sizeLimit = sizeLimit,
        )

    return error to if (error == null) View.GONE else View.VISIBLE
}
