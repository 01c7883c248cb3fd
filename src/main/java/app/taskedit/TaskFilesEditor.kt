/*
 * A task presenter that puts the given files onto a task: transformItem casts the item to
 * ModifyTaskDTO and copies it with those files.
 */
package app.taskedit

import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.data.ModifyTaskDTO

class TaskFilesEditor(singularMessage: (Int) -> String, pluralMessage: (Int, Array<String>) -> String) : AbstractTaskPresenter(singularMessage, pluralMessage) {
    /**
     * The cast throws for null or any item that is not a ModifyTaskDTO.
     */
    override fun transformItem(item: Any?, files: List<LocalFileDTO>): Any = (item as ModifyTaskDTO).attachFiles(files)
    /**
     * toMutableList builds a new list, so later changes to the caller's list do not reach the
     * task.
     */
    fun ModifyTaskDTO.attachFiles(files: List<LocalFileDTO>) : ModifyTaskDTO =
        copy(filesToUpload = files.toMutableList())
}
