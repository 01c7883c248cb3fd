package app.image;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Writes given data to a file under Options2 and returns a boolean.
 */
public interface FileEncoder {
    boolean encode(@NonNull Object data, @NonNull File file, @NonNull Options2 options);
}
