/*
 * Binds a TextView label to a SpeedMenu anchored on it. Clicking the label shows the menu, and the
 * chosen speed, menu-shown and menu-dismissed events are forwarded to a SpeedCallbacks. The
 * label's enabled state, visibility and text are set through the other methods.
 */
package app.speed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.util3.UiEventTracker;

public class SpeedControl {

    private TextView label;
    private SpeedMenu speedMenu;

    public SpeedControl(Context context, TextView label) {
        this.label = label;
        this.speedMenu = new SpeedMenu(context, label);
    }

    /**
     * Only false has an effect: it disables and hides the label, and a later true does not restore
     * it.
     */
    public void setAvailable(boolean available) {
        if (null != label && !available) {
            label.setEnabled(false);
            label.setVisibility(View.INVISIBLE);
        }
    }

    public void setEnabled(boolean enabled) {
        if (null != label) {
            label.setEnabled(enabled);
        }
    }

    public void setSpeedListener(final SpeedCallbacks callbacks) {
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiEventTracker.onViewClick(view);

                // The speed and dismiss listeners are set again on every click, replacing those
                // from earlier clicks, and onMenuShown fires right after show.
                speedMenu.setSpeedListener(new SpeedListener() {
                    @Override
                    public void onSpeedSelected(float speed, String label) {
                        callbacks.onSpeedSelected(speed, label);
                    }
                });

                speedMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        callbacks.onMenuDismissed();
                    }
                });
                speedMenu.show();
                callbacks.onMenuShown();
            }
        });
    }

    public void setLabelText(String labelText) {
        UiEventTracker.setTextSafely(label, labelText);
    }
}
