package app.account.password;

import androidx.annotation.NonNull;

import app.viewmodels.BaseListView;

import dd.b_2;
import dd.h_2;

public interface PlayerController {

    @NonNull
    h_2 getPositionStream();

    @NonNull
    h_2 getPlaybackState();

    @NonNull
    b_2 getErrorStream();

    void seekTo(int positionMs);

    void start();

    void stopPlayback();

    void onPlaybackEnded();

    /**
     * This base adds no members. A subclass must implement any method of this interface that
     * BaseListView does not already provide.
     */
    abstract class PlayerControllerBase extends BaseListView implements PlayerController {
    }
}
