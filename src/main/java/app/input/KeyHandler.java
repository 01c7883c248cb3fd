/*
 * Input listener contract that receives raw key press and release events, each returning a
 * boolean.
 */
package app.input;

import ui.node.InputListener;

import android.view.KeyEvent;

public interface KeyHandler extends InputListener {
    boolean onKeyDown(KeyEvent event);
    boolean onKeyUp(KeyEvent event);
}
