/*
 * Gives the video capture screen typed access to its preview container and four controls. inflate
 * creates the layout unattached and passes its root to bind. bind fetches each view through
 * required, which either returns it or throws a NullPointerException naming the missing resource,
 * so the binding exists only when all five are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.almedor.resident.R;

/**
 * Binding for the video capture screen (video_capture): the preview window, back, flash,
 * camera-switch and capture controls.
 */
public final class VideoCaptureBinding implements ViewBinding {

    private final FrameLayout rootView;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final ImageView cameraButton;

    @NonNull
    public final FrameLayout cameraPreview;

    @NonNull
    public final ImageButton captureButton;

    @NonNull
    public final ImageButton flashButton;

    private VideoCaptureBinding(FrameLayout rootView, ImageButton backButton, ImageView cameraButton,
            FrameLayout cameraPreview, ImageButton captureButton, ImageButton flashButton) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.cameraButton = cameraButton;
        this.cameraPreview = cameraPreview;
        this.captureButton = captureButton;
        this.flashButton = flashButton;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static VideoCaptureBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent no layout params are built for the root here.
        return inflate(inflater, null, false);
    }

    public static VideoCaptureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.video_capture, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VideoCaptureBinding bind(@NonNull View rootView) {
        // Arguments are evaluated left to right, so when several views are absent the first in
        // this order (back, camera, preview, capture, flash) is the one reported.
        return new VideoCaptureBinding((FrameLayout) rootView,
                required(rootView, R.id.backButton),
                required(rootView, R.id.cameraButton),
                required(rootView, R.id.cameraPreview),
                required(rootView, R.id.captureButton),
                required(rootView, R.id.flashButton));
    }

    /**
     * T is inferred from the constructor parameter each call fills, so a view of another type
     * fails with ClassCastException in bind rather than here.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
