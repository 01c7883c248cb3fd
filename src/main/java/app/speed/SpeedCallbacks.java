/*
 * Notified of a chosen speed and its label, and of the menu opening or closing.
 */
package app.speed;

public interface SpeedCallbacks {
    public void onSpeedSelected(float speed, String label);
    public void onMenuShown();
    public void onMenuDismissed();
}
