package app.assets

import android.content.res.AssetManager
import java.io.InputStream
import kotlin.io.use

/**
 * Stateless asset reader for loading JSON files from APK assets.
 *
 * Each call opens the stream, reads it, and closes it.
 */
object AssetReader {

    /** Reads the contents of [jsonPath] from [assetManager] and returns it as a String. */
    @JvmStatic
    fun readAsset(assetManager: AssetManager, jsonPath: String): String =
        assetManager.open(jsonPath).use { stream -> readStream(stream) }

    /** Reads all remaining bytes from [inputStream] as UTF-8 and closes it. */
    @JvmStatic
    fun readStream(inputStream: InputStream): String {
        // Reads until the end of the stream.
        val bytes = inputStream.readBytes()
        // Closes the stream here, so readAsset's use block closes it a second time.
        inputStream.close()
        return String(bytes, Charsets.UTF_8)
    }
}
