/*
 * Puts the cursor at the text's end, only while focused.
 */
package app.epoxy

import android.widget.EditText

fun EditText.moveCursorToEnd(): Unit = takeIf { hasFocus() }?.run { setSelection(text.length) } ?: Unit
