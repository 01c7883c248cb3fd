/*
 * Builds element node trees for clicks on dialog buttons and list items. Platform AlertDialogs are
 * queried directly. Any other dialog must match the AppCompat AlertDialog class, and its getButton
 * or getListView is then called by reflection. Each capture returns null when no view is found or
 * the view is invisible somewhere in its hierarchy.
 */
package app.ui.capture

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ListView
import app.core.ConfigHolder
import app.logging.Logger
import app.track.ElementNodeInfo
import java.lang.reflect.Method

object DialogClickCapture {
    /** Get the view hierarchy of a click on a dialog button. */
    fun captureButtonClick(dialog: DialogInterface, whichButton: Int): List<ElementNodeInfo>? {
        val button: View? = if (dialog is AlertDialog) {
            dialog.getButton(whichButton)
        }
        else {
            // The reflected result is cast with as?, so a return value that is not a View gives
            // null instead of throwing.
            findAppCompatDialog(dialog)?.let { alertDialog ->
                alertDialog.javaClass.getMethod("getButton", Int::class.java).invoke(alertDialog, whichButton) as? View
            }
        }
        return button
                ?.takeIf { !ViewTreeInspector.isInvisibleInHierarchy(it) }
                ?.let { ViewTreeInspector.buildNodeTree(it) }
    }

    /** Get the view hierarchy of a click on a dialog list item. */
    fun captureListItemClick(dialog: DialogInterface, position: Int): List<ElementNodeInfo>? {
        val listView = if (dialog is AlertDialog) {
            dialog.listView
        }
        else {
            findAppCompatDialog(dialog)?.let { alertDialog ->
                val method: Method = alertDialog.javaClass.getMethod("getListView")
                val methodGetListView: Any? = method.invoke(alertDialog)
                methodGetListView as? ListView
            }
        }
        val listItemView: View?
        try {
            // The adapter builds the item view with no recycled view. Any throwable, such as one
            // from an out-of-range position, is logged and ends the capture with null.
            listItemView = listView?.adapter?.getView(position, null, listView)
        } catch (e: Throwable) {
            Logger.info("Value of position (" + position + ") does not correspond to a valid list " +
                     "item position. Event will not be captured.",
                    ConfigHolder.sourceInfo().name,
                    e)
            return null
        }
        // Both the item view and its list must be visible in their hierarchies. The list view is
        // passed to buildNodeTree along with the item.
        return if (listItemView != null && listView != null
            && !ViewTreeInspector.isInvisibleInHierarchy(listItemView)
            && !ViewTreeInspector.isInvisibleInHierarchy(listView)) {
            ViewTreeInspector.buildNodeTree(listItemView, listView)
        } else {
            null
        }
    }

    private fun findAppCompatDialog(dialog: DialogInterface): Any? {
        // Referencing the AppCompat class can fail at runtime when that library is absent. Both
        // lookup errors are logged and treated as no match.
        val klass: Class<*>? = try {
            androidx.appcompat.app.AlertDialog::class.java
        } catch (e: ClassNotFoundException) {
            Logger.info("Unable to find androidx.appcompat.app.AlertDialog.",
                ConfigHolder.sourceInfo().name, e)
            null
        } catch (e: NoClassDefFoundError) {
            Logger.info("Unable to find androidx.appcompat.app.AlertDialog.",
                ConfigHolder.sourceInfo().name, e)
            null
        }
        // A dialog is returned, after a cast, only when its class is assignable to the AppCompat
        // AlertDialog. Any other type logs a warning and yields null.
        return klass?.let {
            (if (it.isAssignableFrom(dialog.javaClass)) it.cast(dialog) else null).also { castDialog ->
                if (castDialog == null) Logger.warn(
                    "Dialog type (${dialog.javaClass.name}) not recognized." +
                            " Event will not be captured.", ConfigHolder.sourceInfo().name)
            }
        }
    }
}
