package app.taskedit

import app.address.FileListPresenter
import com.almedor.resident.data.ModifyTaskDTO

/**
 * Declares no members. It joins the file list presenter for tasks to the UploadStep
 * contract.
 */
abstract class AbstractTaskPresenter(
    loadString: (Int) -> String,
    fillString: (Int, Array<String>) -> String
) : FileListPresenter<ModifyTaskDTO>(loadString, fillString)
