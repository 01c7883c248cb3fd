package app.security.storage

/**
 * What the push registration keeps about this install's device token: the status last saved to
 * the server (null when never saved) and whether push registration is on.
 */
interface DeviceTokenStorage {
    var installed: Boolean?
    var isReady: Boolean
}
