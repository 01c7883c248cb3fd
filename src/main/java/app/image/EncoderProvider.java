package app.image;

import Y5.c_2;

import androidx.annotation.NonNull;

public interface EncoderProvider extends FileEncoder {
    /**
     * Picks the encoder from the options and never returns null.
     */
    @NonNull
    c_2 getEncoder(@NonNull Options2 options);
}
