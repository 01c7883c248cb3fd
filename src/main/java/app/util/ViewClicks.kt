/*
 * Finds a View's click listener by reflection in two steps: it reads the view's private listener
 * info object, then reads the click listener field from that object's nested class. Reflection
 * failures are logged and give null.
 */
package app.util

import android.view.View
import app.logging.Logger

/**
 * View - extension functions.
 */

/**
 * Reads the click listener from the View's private listener info by reflection, or returns null.
 */
fun View.getClickListener(): View.OnClickListener? {
    try {
        val viewClass = Class.forName("android.view.View")
        val mListenerInfoField = viewClass.getDeclaredField("mListenerInfo")

        // Stays null when the view has no listener info, and the function then returns null.
        var mListenerInfoInstance: Any? = null

        if (mListenerInfoField != null) {
            mListenerInfoField.isAccessible = true
            mListenerInfoInstance = mListenerInfoField.get(this)
        }

        // Names the nested class in binary form, where the dollar sign separates the outer class
        // from the inner one.
        val mListenerInfoClass =
            Class.forName("android.view.View" + '$' + "ListenerInfo")

        val mOnClickListenerField = mListenerInfoClass.getDeclaredField("mOnClickListener")

        if (mOnClickListenerField != null && mListenerInfoInstance != null) {
            val temp = mOnClickListenerField.get(mListenerInfoInstance)

            if (temp is View.OnClickListener) {
                return temp
            }

        }
    } catch (e: NoSuchFieldException) {
        Logger.debug("Reflection", "No Such Field.")
    } catch (e: IllegalAccessException) {
        Logger.debug("Reflection", "Illegal Access.")
    } catch (e: ClassNotFoundException) {
        Logger.debug("Reflection", "Class Not Found.")
    }
    return null
}
