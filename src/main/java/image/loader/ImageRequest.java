/*
 * Image load contract: set a placeholder provider, chaining on the returned request, then load
 * into an ImageView.
 */
package image.loader;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import kotlin.jvm.functions.Function0;

public interface ImageRequest {
    @NonNull
    ImageRequest withPlaceholderProvider(@NonNull Function0<kotlin.Unit> placeholderProvider);
    void loadInto(@NonNull ImageView target);
}
