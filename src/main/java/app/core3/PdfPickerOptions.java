/*
 * Matches DocumentPickerOptions except that application/pdf is the only file type: images as
 * media, PREVIEW for single picks, video capture on, five source actions ending in CANCEL and a
 * file count limit of 5, all fixed in the constructor.
 */
package app.core3;

import app.scan.MediaSourcePresenter.MediaSource;
import app.scan.MediaSourcePresenter.PostAction;

public final class PdfPickerOptions extends BaseFragment2 {

    private final boolean allowVideoCapture;
    private final PostAction mode;
    private final int limit;
    private final String[] mimeTypes;
    private final String[] documentTypes;
    private final MediaSource[] sources;
    private boolean multiple;
    private int maxCount;
    private boolean compress;

    public PdfPickerOptions() {
        this.allowVideoCapture = true;
        this.mode = PostAction.PREVIEW;
        this.mimeTypes = new String[]{"image/*"};
        this.documentTypes = new String[]{"application/pdf"};
        // CANCEL is last of the five actions; getFileSourceActions returns this same array on
        // every call.
        this.sources = new MediaSource[]{MediaSource.TAKE_PHOTO, MediaSource.PICK_MEDIA, MediaSource.PICK_FILES, MediaSource.SCAN_DOCUMENT, MediaSource.CANCEL};
        this.limit = 5;
    }

    @Override
    public PostAction getSinglePhotoPostAction() {
        return this.mode;
    }

    @Override
    public boolean isAllowMultiple() {
        return this.compress;
    }

    @Override
    public String[] getCanChooseFilesOfTypes() {
        return this.documentTypes;
    }

    @Override
    public String[] getCanChooseMediaOfTypes() {
        return this.mimeTypes;
    }

    @Override
    public boolean isAllowVideoCapture() {
        return this.allowVideoCapture;
    }

    @Override
    public boolean isAllowCameraCapture() {
        return this.multiple;
    }

    @Override
    public MediaSource[] getFileSourceActions() {
        return this.sources;
    }

    @Override
    public int getFileCountLimit() {
        return this.limit;
    }

    @Override
    public int getMaxFileCount() {
        return this.maxCount;
    }
}
