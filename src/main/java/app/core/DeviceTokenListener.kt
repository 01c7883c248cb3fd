package app.core

/** Told the push device token whenever the token manager knows one. */
fun interface DeviceTokenListener {
    fun onDeviceTokenAvailable(token: String)
}
