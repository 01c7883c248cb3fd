package app.taskedit

import app.address.FileListContract
import app.address.FileListPresenter
import app.address.UploadStep

/**
 * Every subclass passes true as the third FileListPresenter argument.
 */
abstract class AbstractStringLoader(loadString: (UploadStep) -> String, fillString: (UploadStep, String) -> Unit) :
    FileListPresenter<UploadStep>(loadString, fillString, true), FileListContract
