package util;

import android.net.Uri;

import com.canhub.cropper.CropImageView;

import java.io.File;

import resources.CropOptions;

/** A helper object to configure a crop operation of an image. */
public abstract class CropHelper {

    /**
     * Returns null when input.s() is false or when the URI or its path is null.
     */
    public static File getUriFile(CropImageView.c_2 input) {
        if (input.s()) {
            Uri uri = input.p();
            if (uri != null && uri.getPath() != null) {
                return new File(uri.getPath());
            }
        }
        return null;
    }

    /** Generates the request payload to run a crop operation to a file. */
    public static CropOptions createCropRequest(File input, String tag, File output) {
        com.canhub.cropper.g_2 options = new com.canhub.cropper.g_2();
        options.n0 = Uri.fromFile(output);
        options.h = CropImageView.e_2.OFF;
        options.c = CropImageView.d_2.OVAL;
        options.u = 1;
        options.v = 1;
        options.t = true;
        options.C0 = tag;
        // Both files are wrapped with Uri.fromFile, so they must be local file paths; the tag
        // travels inside the options.
        return new CropOptions(Uri.fromFile(input), options);
    }
}
