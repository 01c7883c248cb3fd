package app.network.http

import okhttp3.OkHttpClient

/**
 * Last step of every client built in NetworkModule, the one place for settings all clients share.
 * Connection failures are retried, as OkHttp does by default; each factory sets its own timeouts
 * and interceptors.
 */
fun configureBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder =
    builder.retryOnConnectionFailure(true)
