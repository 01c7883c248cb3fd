package app.image;

import a6.c_2;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface ResourceDecoder {
    /**
     * Both methods receive the same options and may throw IOException.
     */
    c_2 decode(@NonNull Object source, int width, int height, @NonNull Options2 options) throws IOException;

    boolean handles(@NonNull Object source, @NonNull Options2 options) throws IOException;
}
