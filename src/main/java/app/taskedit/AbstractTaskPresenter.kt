package app.taskedit

import app.address.FileListPresenter
import app.address.UploadStep
import com.almedor.resident.data.ModifyTaskUpdateDTO

/**
 * Declares no members. It joins the file list presenter for task updates to the UploadStep
 * contract.
 */
abstract class AbstractTaskPresenter(
    loadString: (Int) -> String,
    fillString: (Int, Array<Any>) -> String
) : FileListPresenter<ModifyTaskUpdateDTO>(loadString, fillString), UploadStep
