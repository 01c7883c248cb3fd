/*
 * Sets picker options for media: image and video MIME types, any file type as the file filter,
 * PREVIEW for single picks and video capture enabled. Unlike the other picker classes, it keeps no
 * source array and asks Sources for the list on every call.
 */
package app.core3;

import app.scan.MediaSourcePresenter.MediaSource;
import app.scan.MediaSourcePresenter.PostAction;
import app.scan.MediaSourcePresenter.Sources;

public final class MediaPickerOptions extends BaseFragment2 {

    private final boolean allowVideoCapture;
    private final PostAction mode;
    private final String[] mimeTypes;
    private final String[] fallbackMimeTypes;
    private boolean multiple;
    private int maxCount;

    public MediaPickerOptions() {
        this.allowVideoCapture = true;
        this.mode = PostAction.PREVIEW;
        this.mimeTypes = new String[]{"image/*", "video/*"};
        this.fallbackMimeTypes = new String[]{"*/*"};
    }

    @Override
    public PostAction getSinglePhotoPostAction() {
        return this.mode;
    }

    @Override
    public MediaSource[] getFileSourceActions() {
        // Sources.INSTANCE.sourcesFor(true) runs on each call, so the array comes from Sources,
        // not from a field of this object.
        return Sources.INSTANCE.sourcesFor(true);
    }

    @Override
    public int getMaxFileCount() {
        return this.maxCount;
    }

    @Override
    public String[] getCanChooseFilesOfTypes() {
        return this.fallbackMimeTypes;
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
}
