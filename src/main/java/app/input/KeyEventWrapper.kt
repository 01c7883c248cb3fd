/*
 * Wraps an Android KeyEvent in an inline value class that prints as KeyEvent(nativeKeyEvent=...).
 */
package app.input

import android.view.KeyEvent

@JvmInline
public value class KeyEventWrapper(public val nativeKeyEvent: KeyEvent) {
    override fun toString(): String = "KeyEvent(nativeKeyEvent=$nativeKeyEvent)"
}
