/*
 * Holds an in-memory list of local files for upload and routes picked files by attachment type
 * onto separate event streams. Adding, replacing at an index and removing each build a new list
 * and pass it to saveUploads, which swaps it in, records whether anything changed and then calls
 * notifyChanges. The add-more visibility stream is derived from observeFiles against a cap of
 * five.
 */
package resident.files

import app.epoxy.visibilityMap
import app.lease.AttachmentType
import com.almedor.resident.data.LocalFileDTO
import resident.files.ResidentFileService.BaseFileUploader
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject as EventSubject
import java.io.File

class FileUploadViewModel : BaseFileUploader() {

    private val imageSubject = EventSubject.create<Pair<Int, File>>()

    private val videoSubject = EventSubject.create<Pair<Int, File>>()

    private val otherSubject = EventSubject.create<File>()

    private var files: List<LocalFileDTO> = mutableListOf()

    private val imageCount = observe(imageSubject)

    private val videoCount = observe(videoSubject)

    private val otherCount = observe(otherSubject)

    // Maps whether the file limit is not yet reached to its display value
    private val canAddMore = observeFiles()
        .map {
            // When the emitted count is 4, 4 < 5 selects the true entry of visibilityMap; at 5 it
            // selects the false entry.
            visibilityMap.getValue(it.count < getCappedFileCount())
        }

    /**
     * Read and written only through setWifiOnly and isNetworkAvailable.
     */
    private var hasChanges = false

    fun getCappedFileCount(): Int = 5

    override fun getUploads(): List<LocalFileDTO> {
        return files
    }

    /**
     * Images and videos carry their index; other types emit only the file, dropping the index.
     */
    override fun replaceFile(index: Int, file: File) {
        val type = AttachmentType.fromExtension(file.extension)
        if (type == AttachmentType.IMAGE) {
            imageSubject.onNext(index to file)
        } else if (type == AttachmentType.VIDEO) {
            videoSubject.onNext(index to file)
        } else {
            otherSubject.onNext(file)
        }
    }

    override fun uploadFile(index: Int?, file: File?, size: Long) {
        // A null or out-of-range index leaves the list untouched, as does a null file below.
        if (index == null || index !in getUploads().indices) {
            return
        }

        val updated = file?.let {
            getUploads().mapIndexed { i, p ->
                if (i == index) {
                    LocalFileDTO(it, size)
                } else {
                    p
                }
            }.toMutableList()
        } ?: return

        saveUploads(updated)
    }

    override fun getUploadProgress(): Observable<File> {
        return otherCount
    }

    override fun getUploadStatus(): Observable<Pair<Int, File>> {
        return imageCount
    }

    override fun observeUploads(): Observable<Pair<Int, File>> {
        return videoCount
    }

    override fun cancelUpload(index: Int) {
        if (index !in getUploads().indices) {
            return
        }

        // Dropping the item shifts every later index down by one.
        saveUploads(
            getUploads()
                .filterIndexed { i, _ -> i != index }
                .toMutableList()
        )

    }

    override fun observeDownloads(): Observable<Int> {
        return canAddMore
    }

    override fun getFileList(): List<LocalFileDTO> {
        return files
    }

    override fun setWifiOnly(value: Boolean) {
        hasChanges = value
    }

    override fun isNetworkAvailable(): Boolean {
        return hasChanges
    }

    override fun addFileUpload(fileToUpload: File, size: Long) {
        saveUploads((getUploads() + LocalFileDTO(fileToUpload, size)).toMutableList())
    }

    override fun saveUploads(value: List<LocalFileDTO>) {
        // The old flag is ORed in, so once any save changes the list the flag stays true.
        setWifiOnly(isNetworkAvailable() || files != value)
        files = value
        notifyChanges()
    }
}
