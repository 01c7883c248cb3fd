/*
 * Decoder contract: handles checks whether a source can be decoded under given Options2, and
 * decode turns it into a Glide Resource at a target width and height. Both methods may throw
 * IOException.
 */
package app.image;

import com.bumptech.glide.load.engine.Resource;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface ResourceDecoder {
    Resource decode(@NonNull Object source, int width, int height, @NonNull Options2 options) throws IOException;

    boolean handles(@NonNull Object source, @NonNull Options2 options) throws IOException;
}
