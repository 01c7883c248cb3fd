/*
 * Builds a popup menu of seven fixed speed multipliers from 0.25 to 2, each labelled with two
 * decimals and an x. A click on an item reports that item's speed through a SpeedListener.
 */
package app.speed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class SpeedMenu extends PopupMenu {

    private ArrayList speeds;

    public SpeedMenu(Context context, View anchor) {
        super(context, anchor);

        speeds = new ArrayList(Arrays.asList(
                .25f, .5f, .75f, 1.0f, 1.25f, 1.5f, 2f));

        populateSpeeds();
    }

    private void populateSpeeds() {
        float speed;
        // Starts at -1 and is incremented before each add, so item ids run 0 to 6 and equal each
        // speed's index in speeds, which the click handler relies on.
        int id = -1;
        int len = this.speeds.size();
        for(int i = 0; i < len; i++) {
            speed = (Float) this.speeds.get(i);
            id++;
            String label =
                    String.format(Locale.getDefault(), "%.2f", speed) + "x";
            this.getMenu().add(Menu.NONE, id, Menu.NONE, label);
        }
    }

    public void setSpeedListener(final SpeedListener listener) {
        this.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                float speed = (float) speeds.get(item.getItemId());
                String label =
                        String.format(Locale.getDefault(), "%.2f", speed) + "x";
                listener.onSpeedSelected(speed, label);
                return true;
            }
        });
    }
}
