// Stand-in for bg.devlabs.fullscreenvideoview.FullscreenVideoView (FullscreenVideoView by Dev Labs),
// which the registry does not serve: a FrameLayout around a plain VideoView, with the members the
// app calls (videoFile, videoUrl, play, toggleFullscreen).
package bg.devlabs.fullscreenvideoview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.File;

public class FullscreenVideoView extends FrameLayout {
    private final VideoView videoView;

    public FullscreenVideoView(Context context) {
        this(context, null);
    }

    public FullscreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Loads the video from a file; playback starts with {@link #play()}. */
    public FullscreenVideoView videoFile(File videoFile) {
        videoView.setVideoURI(Uri.fromFile(videoFile));
        return this;
    }

    /** Loads the video from a URL; playback starts with {@link #play()}. */
    public FullscreenVideoView videoUrl(String videoUrl) {
        videoView.setVideoURI(Uri.parse(videoUrl));
        return this;
    }

    public void play() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    /** The library switches orientation here; the stand-in keeps the layout as it is. */
    public void toggleFullscreen() {
    }
}
