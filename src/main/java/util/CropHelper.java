package util;

import android.net.Uri;

import com.canhub.cropper.CropImageView;

import java.io.File;

import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;

/** A helper object to configure a crop operation of an image. */
public abstract class CropHelper {

    /**
     * Returns null when input.isSuccessful() is false or when the URI or its path is null.
     */
    public static File getUriFile(CropImageView.CropResult input) {
        if (input.isSuccessful()) {
            Uri uri = input.getUriContent();
            if (uri != null && uri.getPath() != null) {
                return new File(uri.getPath());
            }
        }
        return null;
    }

    /** Generates the request payload to run a crop operation to a file. */
    public static CropImageContractOptions createCropRequest(File input, String tag, File output) {
        CropImageOptions options = new CropImageOptions();
        options.customOutputUri = Uri.fromFile(output);
        options.guidelines = CropImageView.Guidelines.OFF;
        options.cropShape = CropImageView.CropShape.OVAL;
        options.aspectRatioX = 1;
        options.aspectRatioY = 1;
        options.fixAspectRatio = true;
        options.activityTitle = tag;
        // Both files are wrapped with Uri.fromFile, so they must be local file paths; the tag
        // travels inside the options.
        return new CropImageContractOptions(Uri.fromFile(input), options);
    }
}
