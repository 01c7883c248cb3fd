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

    /** Reads the bytes reported by [InputStream.available] from [inputStream] as UTF-8 and closes it. */
    @JvmStatic
    fun readStream(inputStream: InputStream): String {
        // The buffer is sized from available(), and a single read call fills it.
        val bytes = ByteArray(inputStream.available())
        inputStream.read(bytes)
        // Closes the stream here, so readAsset's use block closes it a second time.
        inputStream.close()
        return String(bytes, Charsets.UTF_8)
    }
}
