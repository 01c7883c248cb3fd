/*
 * Static helpers that turn an Android KeyEvent into plain values: a key code run through
 * ICreditCardValidator.fromKeyCode, an action type from KeyEventTypes, the Unicode character, and
 * the Alt, Ctrl and Shift modifier states.
 */
package app.input;

import android.view.KeyEvent;

public abstract class KeyEventUtils {
    public static final long toKeyCode(KeyEvent event) {
        return ICreditCardValidator.fromKeyCode(event.getKeyCode());
    }

    public static final int getKeyActionType(KeyEvent event) {
        // Only ACTION_DOWN and ACTION_UP get their own type; every other action code maps to
        // other().
        return switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN -> KeyEventTypes.Companion.keyDown();
            case KeyEvent.ACTION_UP -> KeyEventTypes.Companion.keyUp();
            default -> KeyEventTypes.Companion.other();
        };
    }

    public static final int getUnicodeChar(KeyEvent event) {
        return event.getUnicodeChar();
    }

    public static final boolean isAltPressed(KeyEvent event) {
        return event.isAltPressed();
    }

    public static final boolean isCtrlPressed(KeyEvent event) {
        return event.isCtrlPressed();
    }

    public static final boolean isShiftPressed(KeyEvent event) {
        return event.isShiftPressed();
    }
}
