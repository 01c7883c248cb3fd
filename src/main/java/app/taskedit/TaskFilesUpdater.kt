package app.taskedit

import com.almedor.resident.data.ModifyTaskUpdateDTO

class TaskFilesUpdater(
    loadString: (Int) -> String,
    fillString: (Int, Array<Any>) -> String
) : AbstractStringLoader<ModifyTaskUpdateDTO>(loadString, fillString) {
    /**
     * Returns a copy with files replaced. Other fields come from obj through copy.
     */
    override fun transformItem(
        obj: ModifyTaskUpdateDTO,
        files: List<Any>
    ): ModifyTaskUpdateDTO {
        return obj.withFiles(files)
    }

    fun ModifyTaskUpdateDTO.withFiles(files: List<Any>): ModifyTaskUpdateDTO {
        return copy(files = files)
    }
}
