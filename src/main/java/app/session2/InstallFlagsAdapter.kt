/*
 * Adapts InstallStorage to DeviceTokenStorage, passing every property read and write straight
 * through with no caching.
 */
package app.session2

import app.security.storage.DeviceTokenStorage

class InstallFlagsAdapter(private val installStorage: InstallStorage): DeviceTokenStorage {
    /**
     * Backed by the last-saved token status, unlike isReady, which uses the current one.
     */
    override var installed: Boolean?
        get() = installStorage.getLastSavedDeviceTokenStatus()
        set(value) = installStorage.setLastSavedDeviceTokenStatus(value)
    override var isReady: Boolean
        get() = installStorage.getDeviceTokenStatus()
        set(value) = installStorage.setDeviceTokenStatus(value)
}
