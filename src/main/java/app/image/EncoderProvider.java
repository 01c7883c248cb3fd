package app.image;

import com.bumptech.glide.load.EncodeStrategy;

import androidx.annotation.NonNull;

/**
 * A FileEncoder that also reports, for given Options2, which Glide EncodeStrategy applies.
 */
public interface EncoderProvider extends FileEncoder {
    @NonNull
    EncodeStrategy getEncoder(@NonNull Options2 options);
}
