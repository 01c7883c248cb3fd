/*
 * Builds the task-update DTO for a list of chosen local files. It copies the incoming
 * ModifyTaskUpdateDTO and replaces filesToUpload with a new mutable copy of the list.
 */
package app.taskedit

import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.data.ModifyTaskUpdateDTO

class TaskFilesUpdater(
    stringTransform: (Int) -> String,
    pluralTransform: (Int, Array<String>) -> String
) : AbstractStringLoader(stringTransform, pluralTransform) {
    override fun transformItem(
        obj: Any?,
        files: List<LocalFileDTO>
    ): ModifyTaskUpdateDTO {
        // obj must be a ModifyTaskUpdateDTO. Any other type makes the cast throw.
        return (obj as ModifyTaskUpdateDTO).withFiles(files)
    }

    fun ModifyTaskUpdateDTO.withFiles(files: List<LocalFileDTO>): ModifyTaskUpdateDTO {
        return copy(filesToUpload = files.toMutableList())
    }
}
