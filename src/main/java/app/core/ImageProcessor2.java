package app.core;

import androidx.annotation.Nullable;

import app.scan.CroppingFrame;

import io.reactivex.rxjava3.core.Single;

import java.io.File;

/**
 * Turns a captured picture into the file the app keeps: rotated upright from its EXIF
 * orientation, scaled down by a sample size, saved as a JPEG of the given quality and, for
 * scanned pages, cropped to a frame. The work runs off the main thread; the result says whether
 * it succeeded and where the output is.
 */
public interface ImageProcessor2 {

    /** How a processing run ended: reading the input, transforming it, or writing the output. */
    enum ScanStatus {
        SUCCEEDED,
        INPUT_FAILED,
        OPERATION_FAILED,
        OUTPUT_FAILED
    }

    /** The outcome of one run: the status and, on success, the output file. */
    final class ScanResult {
        private final ScanStatus status;
        @Nullable
        private final File file;

        public ScanResult(File file) {
            this(ScanStatus.SUCCEEDED, file);
        }

        public ScanResult(ScanStatus status) {
            this(status, null);
        }

        private ScanResult(ScanStatus status, @Nullable File file) {
            this.status = status;
            this.file = file;
        }

        public ScanStatus getStatus() {
            return status;
        }

        @Nullable
        public File getFile() {
            return file;
        }
    }

    /**
     * Rotates inputFile upright, crops it to croppingFrame (kept to the aspect ratio
     * aspectRatioWidth:aspectRatioHeight when both are given) and saves it to outputFile.
     */
    Single<ScanResult> process(File inputFile, File outputFile, int sampleSize, int jpegQuality,
            CroppingFrame croppingFrame, @Nullable Integer aspectRatioWidth, @Nullable Integer aspectRatioHeight);

    /** Rotates inputFile upright and saves it, scaled by sampleSize, to outputFile. */
    Single<ScanResult> compress(File inputFile, File outputFile, int sampleSize, int jpegQuality);
}
