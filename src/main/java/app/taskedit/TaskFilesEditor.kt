package app.taskedit

import app.address.UploadStep
import com.almedor.resident.data.FileDTO
import com.almedor.resident.data.ModifyTaskDTO

class TaskFilesEditor(loadString: (UploadStep) -> String, fillString: (UploadStep, String) -> Unit) : AbstractTaskPresenter(loadString, fillString) {
    /**
     * The cast throws ClassCastException when the item is null or not a ModifyTaskDTO.
     */
    override fun Any?.transformItem(files: List<FileDTO>): Any = (this as ModifyTaskDTO).attachFiles(files)
    /**
     * Only filesToUpload is replaced.
     */
    fun ModifyTaskDTO.attachFiles(files: List<FileDTO>) : ModifyTaskDTO =
        copy(filesToUpload = files)
}
