/*
 * Reads the listener a SeekBar currently holds from its private field by reflection, returning
 * null when the field is missing or unreadable or holds no listener.
 */
package app.util

import android.widget.SeekBar
import app.logging.Logger

/**
 * SeekBar - Extension Functions.
 */

/**
 * Reads the change listener from the SeekBar's private field by reflection, or returns null.
 */
fun SeekBar.getSeekBarListener(): SeekBar.OnSeekBarChangeListener? {

    try {
        val clazz = Class.forName("android.widget.SeekBar")
        val mSeekBarChangeField = clazz.getDeclaredField("mOnSeekBarChangeListener")

        if (mSeekBarChangeField != null) {
            // The field is private, so access must be enabled before it can be read.
            mSeekBarChangeField.isAccessible = true
            val seekBarInstance = mSeekBarChangeField.get(this)
            if (seekBarInstance is SeekBar.OnSeekBarChangeListener) {
                return seekBarInstance
            }
        }
    } catch (e: NoSuchFieldException) {
        Logger.debug("Reflection", "No Such Field.")
    } catch (e: IllegalAccessException) {
        Logger.debug("Reflection", "Illegal Access.")
    } catch (e: ClassNotFoundException) {
        Logger.debug("Reflection", "Class Not Found.")
    }
    // Reached when a caught reflection error has been logged or when the value is not a listener.
    return null
}
