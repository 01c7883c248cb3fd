package app.core

import app.scan.CroppingFrame
import io.reactivex.rxjava3.core.Single
import java.io.File

/**
 * Turns a captured photo into the file that is uploaded: upright by its EXIF orientation, and
 * cropped to a frame when one is given. Each Single gives a [ProcessingResult].
 */
interface IImageProcessor {
    /** The rotation in degrees the EXIF data asks for, or null when it cannot be read. */
    fun getExifOrientation(file: File): Int?

    fun processWithCropAndRotate(inputFile: File, outputFile: File, sampleSize: Int, jpegQuality: Int, croppingFrame: CroppingFrame, aspectRatioWidth: Int?, aspectRatioHeight: Int?): Single<*>

    fun processRotate(inputFile: File, outputFile: File, sampleSize: Int, jpegQuality: Int): Single<*>
}

/** What an image pipeline produced: the output file, or the step that failed. */
class ProcessingResult(val file: File?, val error: ProcessingError?) {
    constructor(file: File) : this(file, null)
    constructor(error: ProcessingError) : this(null, error)
}

/** INPUT_FAILED: load or EXIF; OPERATION_FAILED: rotate or crop; OUTPUT_FAILED: save. */
enum class ProcessingError { INPUT_FAILED, OPERATION_FAILED, OUTPUT_FAILED }
