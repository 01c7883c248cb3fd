package app.upload

import app.events.ShutdownHooks
import app.logging.Logger
import app.network.ConnectionSettings
import app.user.User
import com.google.protobuf.M_2
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.util.zip.GZIPOutputStream

/** Contains logic for interfacing with the API. */
object HeapUploader {
    /**
     * Upload data to the API.
     * @return HTTP response code, or -1 if nothing was uploaded
     */
    @Throws(UnsupportedEncodingException::class, MalformedURLException::class)
    fun uploadMessage(
        baseUrl: URL,
        message: M_2,
        requestMetadata: RequestMetadata
    ): Int {
        // After shutdown nothing is sent, and -1 is returned, the same as for a network failure.
        if (ShutdownHooks.isShutdown()) return -1
        Logger.debug { "Attempting to upload message: $message" }

        // The query string is resolved against baseUrl.
        val url = URL(baseUrl, requestMetadata.buildQuery())
        val headers = mutableMapOf<String,String>()
        headers["Content-Type"] = "application/octet-stream"
        // Must match the body, which is gzip-compressed below.
        headers["Content-Encoding"] = "gzip"
        headers["X-Heap-Env-Id"] = requestMetadata.environmentId

        val byteOut = ByteArrayOutputStream()
        // use closes the gzip stream, so its trailer is written before toByteArray reads the
        // bytes.
        GZIPOutputStream(byteOut).use { it.write(message.f()) }

        val responseCode = postPayload(url, byteOut.toByteArray(), headers = headers)
        Logger.info("Message upload completed with response code: $responseCode")
        return responseCode
    }

    /**
     * Given a URL, POST data to the URL
     * @param url URL to POST data to
     * @param body the POST body
     * @param headers request headers
     * @return response code
     */
    private fun postPayload(
        url: URL,
        body: ByteArray,
        headers: Map<String, String>,
    ): Int {
        var conn: HttpURLConnection? = null
        return try {
            conn = url.openConnection() as HttpURLConnection
            // Allows 30 seconds each for connecting and for reading the response.
            conn.connectTimeout = 30000
            conn.readTimeout = 30000
            conn.instanceFollowRedirects = true
            for ((key, value) in headers) {
                conn.setRequestProperty(key, value)
            }
            // Streaming mode has to be set before the output stream is opened below.
            ConnectionSettings.setChunkedStreamingMode(conn)
            conn.doOutput = true
            conn.outputStream.use { it.write(body) }

            // Blocks until the server replies. Error statuses come back as codes and are not
            // thrown.
            val responseCode = conn.responseCode
            conn.disconnect()
            responseCode
        } catch (exception: IOException) {
            Logger.error(
              "Heap failed to upload message to API at $url with exception.",
              exception)
            Logger.warn("A network error occurred while uploading data. Heap will try again later.")
            conn?.disconnect()
            // A -1 response code signals that the upload failed with an exception
            -1
        }
    }

    data class RequestMetadata(
            val environmentId: String,
            val userId: String,
            val identity: String?,
    ) {
        /**
         * Generates a URI query String for the RequestMetadata
         * @return an encoded query string that heap-core can use
         */
        @Throws(UnsupportedEncodingException::class)
        fun buildQuery(): String {
            // Only identity is URL-encoded, so "a b" becomes "a+b". environmentId and userId are
            // inserted as they are.
            return if (identity != null) {
                val encodedIdentity = URLEncoder.encode(identity, "UTF-8")
                "?i=$encodedIdentity&b=android_core&a=$environmentId&u=$userId"
            } else {
                "?b=android_core&a=$environmentId&u=$userId"
            }
        }

        companion object {
            /**
             * A null identity leaves the i parameter out of the query.
             */
            fun fromUser(userToUpload: User): RequestMetadata {
                return RequestMetadata(
                        environmentId = userToUpload.getEnvironmentId(),
                        userId = userToUpload.getUserId(),
                        identity = userToUpload.getIdentity())
            }
        }
    }
}
