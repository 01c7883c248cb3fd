package app.store

import androidx.fragment.app.Fragment
import app.resources2.ResourceIds

/**
 * Stores a lambda for creating a Fragment for the screen, a serial id, and an optional title resource ID.
 *
 * @property fragment A lambda that creates a new instance of the Fragment to display.
 * @property titleRes The string resource id for the screen title.
 */
data class ScreenFactory(
    val fragment: () -> Fragment?,
    val titleRes: Int = ResourceIds.app_name
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it, and every copy
     * takes the next serial.
     */
    val serial: Long = nextSerial++

    private companion object {
        var nextSerial: Long = 0L
    }
}
