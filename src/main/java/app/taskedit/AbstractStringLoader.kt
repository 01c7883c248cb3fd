/*
 * Abstract base that binds the file list presenter to ModifyTaskUpdateDTO, passing both string
 * functions through with true.
 */
package app.taskedit

import app.address.FileListPresenter
import com.almedor.resident.data.ModifyTaskUpdateDTO

abstract class AbstractStringLoader(loadString: (Int) -> String, fillString: (Int, Array<String>) -> String) :
    FileListPresenter<ModifyTaskUpdateDTO>(loadString, fillString, true)
