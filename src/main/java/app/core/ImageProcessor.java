/*
 * Turns an image file into a JPEG output file: decode at a sample size, rotate by the file's EXIF
 * orientation, optionally crop, then compress. Each stage returns null or false on failure instead
 * of throwing. The pipelines turn that into a ProcessingResult error naming the failed stage
 * (input, operation or output), or on success a result holding the output file. The Single methods
 * run a pipeline on inputScheduler and deliver on outputScheduler, and the ImageProcessor2 methods
 * map those results onto ScanResult. Every caught exception is reported through imageOptions.
 */
package app.core;

import app.auth.support.ScrubbingLogger;
import app.scan.CroppingFrame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import androidx.exifinterface.media.ExifInterface;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;

import kotlin.Pair;

public class ImageProcessor implements IImageProcessor, ImageProcessor2 {
    /**
     * Scheduler the pipeline subscribes on, so decoding and file I/O run there rather than on the
     * caller's thread.
     */
    private final Scheduler inputScheduler;
    private final Scheduler outputScheduler;
    /**
     * Logger for the file URI info line and for every caught exception.
     */
    private final ScrubbingLogger imageOptions;

    public ImageProcessor(Scheduler inputScheduler, Scheduler outputScheduler, ScrubbingLogger imageOptions) {
        this.inputScheduler = inputScheduler;
        this.outputScheduler = outputScheduler;
        this.imageOptions = imageOptions;
    }

    /**
     * Stages run in the order decode, orientation, rotate, crop, save, and the first failure ends
     * the run. Orientation is read from the file because a decoded Bitmap carries no EXIF data.
     * Cropping runs on the rotated bitmap, so frame coordinates refer to the rotated image.
     */
    private ProcessingResult runCropPipeline(IImageProcessor imageTransformer, File inputFile, File outputFile, int sampleSize, int jpegQuality, CroppingFrame croppingFrame, Integer aspectRatioWidth, Integer aspectRatioHeight) {
        Bitmap initialBitmap = this.loadBitmap(inputFile, sampleSize);
        if (initialBitmap == null) {
            return new ProcessingResult(ProcessingError.INPUT_FAILED);
        }
        // Null means the file no longer exists, its path did not resolve, or EXIF reading failed;
        // it is reported the same way as a failed decode.
        Integer orientation = imageTransformer.getExifOrientation(inputFile);
        if (orientation == null) {
            return new ProcessingResult(ProcessingError.INPUT_FAILED);
        }
        Bitmap rotatedBitmap = rotateBitmap(initialBitmap, orientation);
        if (rotatedBitmap == null) {
            return new ProcessingResult(ProcessingError.OPERATION_FAILED);
        }
        Bitmap croppedBitmap = cropBitmap(rotatedBitmap, croppingFrame, aspectRatioWidth, aspectRatioHeight);
        if (croppedBitmap == null) {
            return new ProcessingResult(ProcessingError.OPERATION_FAILED);
        }
        if (!saveBitmap(croppedBitmap, outputFile, jpegQuality)) {
            return new ProcessingResult(ProcessingError.OUTPUT_FAILED);
        }
        return new ProcessingResult(outputFile);
    }

    /**
     * Adapter for the map lambda: the file arrives last, and this instance supplies the EXIF
     * orientation.
     */
    private ProcessingResult runRotatePipelineFor(File outputFile, int sampleSize, int jpegQuality, File inputFile) {
        return runRotatePipeline(this, inputFile, outputFile, sampleSize, jpegQuality);
    }

    private ProcessingResult runCropPipelineFor(File outputFile, int sampleSize, int jpegQuality, CroppingFrame croppingFrame, Integer aspectRatioWidth, Integer aspectRatioHeight, File inputFile) {
        return runCropPipeline(this, inputFile, outputFile, sampleSize, jpegQuality, croppingFrame, aspectRatioWidth, aspectRatioHeight);
    }

    /**
     * The three pure rotations give 90, 180 or 270. Every other value gives 0, including a missing
     * tag (read as ORIENTATION_NORMAL) and the mirrored orientations, so mirroring is left as is.
     * Null means the file is missing, its URI path is null, or reading EXIF threw an IOException.
     */
    @Override
    public Integer getExifOrientation(File file) {
        if (!file.exists()) {
            return null;
        }
        try {
            Uri fileUri = Uri.fromFile(file);
            if (fileUri == null) {
                return null;
            }
            imageOptions.info("ImageProcessor", "File uri is " + fileUri);
            String filePath = fileUri.getPath();
            if (filePath == null) {
                return null;
            }
            androidx.exifinterface.media.ExifInterface exifInterface = new androidx.exifinterface.media.ExifInterface(filePath);
            int orientationValue = exifInterface.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
            if (orientationValue == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            }
            if (orientationValue == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            }
            if (orientationValue == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
            return 0;
        } catch (IOException exception) {
            imageOptions.report(exception, "ImageProcessor", "Failure getting exif orientation");
            return null;
        }
    }

    /**
     * Nothing runs until subscription. subscribeOn moves the whole pipeline onto inputScheduler,
     * and observeOn hands the result over on outputScheduler. Stage failures arrive as a
     * successful ProcessingResult carrying an error, not through onError.
     */
    @Override
    public Single processWithCropAndRotate(File inputFile, File outputFile, int sampleSize, int jpegQuality, CroppingFrame croppingFrame, Integer aspectRatioWidth, Integer aspectRatioHeight) {
        return Single.just(inputFile)
                .subscribeOn(this.inputScheduler)
                .map(file -> runCropPipelineFor(outputFile, sampleSize, jpegQuality, croppingFrame, aspectRatioWidth, aspectRatioHeight, file))
                .observeOn(this.outputScheduler);
    }

    @Override
    public Single processRotate(File inputFile, File outputFile, int sampleSize, int jpegQuality) {
        return Single.just(inputFile)
                .subscribeOn(this.inputScheduler)
                .map(file -> runRotatePipelineFor(outputFile, sampleSize, jpegQuality, file))
                .observeOn(this.outputScheduler);
    }

    /**
     * With both aspect values set, a first pass cuts the bitmap to the frame frameForAspectRatio
     * returns; croppingFrame.boundsFor then picks bounds inside that result. If the first pass
     * throws, it is reported and the second pass runs on the uncut bitmap. Only a failure of the
     * second pass returns null.
     */
    public Bitmap cropBitmap(Bitmap bitmap, CroppingFrame croppingFrame, Integer aspectRatioWidth, Integer aspectRatioHeight) {
        Bitmap bitmapToCrop = bitmap;
        if (aspectRatioWidth != null && aspectRatioHeight != null) {
            // Casting before dividing makes 4 and 3 give 1.333 rather than the integer 1.
            double targetAspectRatio = (double) aspectRatioWidth / aspectRatioHeight;
            Pair frame = CroppingFrame.frameForAspectRatio(1.0, targetAspectRatio, bitmap.getWidth(), bitmap.getHeight());
            int frameLeft = (Integer) ((Pair) frame.getFirst()).getFirst();
            int frameTop = (Integer) ((Pair) frame.getFirst()).getSecond();
            int bottomRight = (Integer) ((Pair) frame.getSecond()).getFirst();
            int bottomTopY = (Integer) ((Pair) frame.getSecond()).getSecond();
            // Both frames arrive as a Pair of (left, top) and (right, bottom), and these two
            // values hold width and height: (100, 0) to (1100, 1000) gives createBitmap(bitmap,
            // 100, 0, 1000, 1000).
            int frameRight = bottomRight - frameLeft;
            int frameBottom = bottomTopY - frameTop;
            try {
                bitmapToCrop = Bitmap.createBitmap(bitmap, frameLeft, frameTop, frameRight, frameBottom);
            } catch (IllegalArgumentException exception) {
                imageOptions.report(exception, "ImageProcessor", "Failing creating cropping bitmap");
            }
        }
        Pair frame = croppingFrame.boundsFor(bitmapToCrop.getWidth(), bitmapToCrop.getHeight());
        int frameLeft = (Integer) ((Pair) frame.getFirst()).getFirst();
        int frameTop = (Integer) ((Pair) frame.getFirst()).getSecond();
        int bottomRight = (Integer) ((Pair) frame.getSecond()).getFirst();
        int bottomTopY = (Integer) ((Pair) frame.getSecond()).getSecond();
        int frameRight = bottomRight - frameLeft;
        int frameBottom = bottomTopY - frameTop;
        try {
            return Bitmap.createBitmap(bitmapToCrop, frameLeft, frameTop, frameRight, frameBottom);
        } catch (IllegalArgumentException exception) {
            imageOptions.report(exception, "ImageProcessor", "Failure cropping bitmap");
            return null;
        }
    }

    /**
     * inSampleSize shrinks the decode, so 2 gives about half the width and height. A missing or
     * unreadable file is reported and returns null. Data that BitmapFactory cannot decode also
     * gives null, without a report.
     */
    public Bitmap loadBitmap(File file, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try {
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(fileInputStream, null, options);
            }
        } catch (IOException exception) {
            imageOptions.report(exception, "ImageProcessor", "Failure loading image");
            return null;
        }
    }

    /**
     * Rotate-only form of runCropPipeline, with the same stage order and error mapping;
     * imageTransformer only supplies the orientation.
     */
    public ProcessingResult runRotatePipeline(IImageProcessor imageTransformer, File inputFile, File outputFile, int sampleSize, int jpegQuality) {
        Bitmap initialBitmap = this.loadBitmap(inputFile, sampleSize);
        if (initialBitmap == null) {
            return new ProcessingResult(ProcessingError.INPUT_FAILED);
        }
        Integer orientation = imageTransformer.getExifOrientation(inputFile);
        if (orientation == null) {
            return new ProcessingResult(ProcessingError.INPUT_FAILED);
        }
        Bitmap rotatedBitmap = rotateBitmap(initialBitmap, orientation);
        if (rotatedBitmap == null) {
            return new ProcessingResult(ProcessingError.OPERATION_FAILED);
        }
        if (!saveBitmap(rotatedBitmap, outputFile, jpegQuality)) {
            return new ProcessingResult(ProcessingError.OUTPUT_FAILED);
        }
        return new ProcessingResult(outputFile);
    }

    /**
     * createBitmap sizes the result to the rotated bounds, so a 4000x3000 bitmap turned 90 degrees
     * comes back 3000x4000. The true flag filters while transforming.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, int rotationDegrees) {
        Matrix rotationMatrix = new Matrix();
        rotationMatrix.postRotate((float) rotationDegrees);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, true);
        } catch (IllegalArgumentException exception) {
            imageOptions.report(exception, "ImageProcessor", "Failure rotating bitmap");
            return null;
        }
    }

    /**
     * Creates or truncates outputFile and returns compress's own success flag. An IOException
     * while opening or closing gives false.
     */
    public boolean saveBitmap(Bitmap bitmap, File outputFile, int jpegQuality) {
        try {
            try (BufferedOutputStream outputStream = new BufferedOutputStream(Files.newOutputStream(outputFile.toPath()))) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, outputStream);
            }
        } catch (IOException exception) {
            imageOptions.report(exception, "ImageProcessor", "Failure saving image");
            return false;
        }
    }

    // ImageProcessor2's form of the two pipelines (ConfirmPhotoPresenter, the scan screens): the
    // same work, its result given as a ScanResult.
    @SuppressWarnings("unchecked")
    @Override
    public Single<ImageProcessor2.ScanResult> process(File inputFile, File outputFile, int sampleSize, int jpegQuality, CroppingFrame croppingFrame, Integer aspectRatioWidth, Integer aspectRatioHeight) {
        return processWithCropAndRotate(inputFile, outputFile, sampleSize, jpegQuality, croppingFrame, aspectRatioWidth, aspectRatioHeight).map(result -> toScanResult((ProcessingResult) result));
    }

    @SuppressWarnings("unchecked")
    @Override
    public Single<ImageProcessor2.ScanResult> compress(File inputFile, File outputFile, int sampleSize, int jpegQuality) {
        return processRotate(inputFile, outputFile, sampleSize, jpegQuality).map(result -> toScanResult((ProcessingResult) result));
    }

    /**
     * A null error means success. Otherwise the status is looked up by the error's constant name,
     * so ScanStatus needs a same-named constant for INPUT_FAILED, OPERATION_FAILED and
     * OUTPUT_FAILED, or valueOf throws IllegalArgumentException.
     */
    private static ImageProcessor2.ScanResult toScanResult(ProcessingResult result) {
        return result.getError() == null ? new ImageProcessor2.ScanResult(result.getFile())
                : new ImageProcessor2.ScanResult(ImageProcessor2.ScanStatus.valueOf(result.getError().name()));
    }
}
