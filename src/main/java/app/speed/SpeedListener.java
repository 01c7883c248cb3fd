/*
 * Receives the speed value and formatted label of a picked SpeedMenu item.
 */
package app.speed;

public interface SpeedListener {
    public void onSpeedSelected(float speed, String label);
}
