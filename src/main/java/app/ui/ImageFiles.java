package app.ui;

/**
 * Helpers for image files
 */
public abstract class ImageFiles  {

    /**
     * Do we have one of the supported image types? Supports the most popular extensions
     *
     * @param path the path to the file
     * @return Whether we have an image file
     */
    public static boolean isImageFile(String path) {
        if (path == null || path.length() <= 0) {
            return false;
        }
        // Matching ignores case, so photo.JPG passes. With no dot, lastIndexOf returns
        // -1 and the whole path is compared, so "png" alone passes.
        String extension = path.substring(path.lastIndexOf(".") + 1).toLowerCase(java.util.Locale.ROOT);
        return extension.equals("jpg") || extension.equals("jpe") || extension.equals("jpeg")
                || extension.equals("png") || extension.equals("gif") || extension.equals("bmp")
                || extension.equals("tif") || extension.equals("tiff");
    }
}
