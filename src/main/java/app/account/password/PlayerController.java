/*
 * Contract for playback control: position, state and error streams plus seek, start and stop
 * commands, with an abstract base class on BaseListView.
 */
package app.account.password;

import androidx.annotation.NonNull;

import app.viewmodels.BaseListView;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Completable;


public interface PlayerController {

    @NonNull
    Observable getPositionStream();

    @NonNull
    Observable getPlaybackState();

    @NonNull
    Completable getErrorStream();

    /**
     * Position is given in milliseconds.
     */
    void seekTo(int positionMs);

    void start();

    void stopPlayback();

    void onPlaybackEnded();

    abstract class PlayerControllerBase extends BaseListView implements PlayerController {
    }
}
