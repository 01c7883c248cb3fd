package json

import com.squareup.moshi.Moshi

/**
 * The JSON converter that NotificationRouter and the push handlers take: AppModule hands the router
 * the app's Moshi, and the request and violation handlers call it as Moshi, so it is Moshi under
 * the name these files import.
 */
typealias JsonConverter = Moshi
