// Stand-in for bg.devlabs.fullscreenvideoview.FullscreenVideoView (FullscreenVideoView, a JitPack
// library the registry does not serve): a frame holding a platform VideoView, with the two source
// setters, play and the full-screen toggle the app calls. No custom controls.
package bg.devlabs.fullscreenvideoview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

public class FullscreenVideoView extends FrameLayout {
    private final VideoView videoView;
    private boolean fullscreen;

    public FullscreenVideoView(Context context) {
        this(context, null);
    }

    public FullscreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setMediaController(new MediaController(context));
    }

    /** Plays from a local file once started by the user. */
    public void videoFile(File videoFile) {
        videoView.setVideoPath(videoFile.getPath());
    }

    /** Plays from a URL once started by the user. */
    public void videoUrl(String videoUrl) {
        videoView.setVideoURI(Uri.parse(videoUrl));
    }

    /** Starts playback of the source set last. */
    public void play() {
        videoView.start();
    }

    /** Switches between full screen (the window's system bars hidden) and the normal window. */
    public void toggleFullscreen() {
        fullscreen = !fullscreen;
        setSystemUiVisibility(fullscreen
                ? SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : SYSTEM_UI_FLAG_VISIBLE);
    }
}
