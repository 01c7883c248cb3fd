package app.upload

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.File
import java.net.URLConnection

/**
 * Describes one file the app shows, downloads or opens: its names, where it comes from and how
 * far the download has got. Every change returns a copy, so a screen can hand it through an
 * Intent and keep the state it started with.
 *
 * Actions: 0 = none (ask the user), 1 = download, 2 = open in the app, 3 = open in another app.
 */
@Parcelize
data class FileModel @JvmOverloads constructor(
    /** The server's name for the file, used to look up its URL. */
    val fileId: String? = null,
    val fileName: String? = null,
    val fileType: String? = null,
    val url: String? = null,
    val file: File? = null,
    val source: Int = 0,
    val authenticated: Boolean = false,
    val defaultAction: Int = 0,
    val requestedAction: Int = 0,
    val downloadId: Long = NO_DOWNLOAD,
    val requestTime: Long = 0L,
    val redownload: Boolean = false,
    val previewShown: Boolean = false,
) : Parcelable {

    val mimeType: String?
        get() = fileName?.let { URLConnection.guessContentTypeFromName(it) }
            ?: file?.let { URLConnection.guessContentTypeFromName(it.name) }

    /** The local file when there is one, else the URL. */
    val path: String?
        get() = file?.absolutePath ?: url

    fun withFile(file: File?) = copy(file = file, fileName = fileName ?: file?.name)

    fun withFile(fileName: String, url: String) = copy(fileName = fileName, url = url)

    fun withUrl(url: String?) = copy(url = url)

    fun withRequestedAction(action: Int) = copy(requestedAction = action)

    /** Remembers the download and when it started, for the elapsed-time report. */
    fun withDownloadId(downloadId: Long) = copy(downloadId = downloadId, requestTime = System.currentTimeMillis())

    fun isDownloadId(downloadId: Long) = this.downloadId != NO_DOWNLOAD && this.downloadId == downloadId

    fun updateFileId(fileId: String?) = copy(fileId = fileId)

    fun updateFileMetadata(fileName: String?, fileId: String?, fileType: String?) =
        copy(fileName = fileName, fileId = fileId, fileType = fileType)

    fun updateFileDetails(fileName: String?, fileId: String?, fileType: String?) =
        updateFileMetadata(fileName, fileId, fileType)

    fun updateImageFileMetadata(fileName: String?, imageUrl: String?) =
        copy(fileName = fileName, url = imageUrl, fileType = IMAGE)

    fun updateSource(source: Int) = copy(source = source)

    fun updateAuthenticated(authenticated: Boolean) = copy(authenticated = authenticated)

    /** The photo gallery's name for [updateAuthenticated]: the URL belongs to the signed-in subscriber. */
    fun withSubscriberMatch(matches: Boolean) = updateAuthenticated(matches)

    /** The file is fetched to the downloads folder rather than opened. */
    fun updateForDownload() = copy(defaultAction = 1)

    /** A copy already on the device is not reused: the file is fetched again, from a URL looked up anew for its id. */
    fun updateIgnoreExistingFile() = copy(redownload = true, file = null, downloadId = NO_DOWNLOAD, url = url.takeIf { fileId == null })

    fun shouldRedownload() = redownload

    fun hasExistingFile() = file?.exists() == true

    /** No URL yet, but the server can give one for the file id once an action asks for it. */
    fun needsUrlLookup() = url == null && fileId != null && requestedAction != 0 && !hasExistingFile()

    /** A download was started and its file has not arrived. */
    fun isLoading() = downloadId != NO_DOWNLOAD && file == null

    fun hasPreview(): Boolean {
        val name = (fileName ?: file?.name ?: "").lowercase()
        return name.endsWith(".pdf") || mimeType == "application/pdf"
    }

    fun isPreviewShown() = previewShown

    fun toPreview() = copy(previewShown = true)

    /** The requested action has been carried out; the next refresh asks again. */
    fun markOpened() = copy(requestedAction = 0)

    /** Forgets the download, keeping what the file is. */
    fun reset() = copy(file = null, downloadId = NO_DOWNLOAD, requestTime = 0L, requestedAction = 0, redownload = false)

    companion object {
        const val NO_DOWNLOAD = -1L
        const val IMAGE = "Image"
    }
}
