/*
 * Static pass-throughs to the AccessibilityRecord setters for maximum horizontal and vertical
 * scroll and for the source view; in setSource, the int is the virtual descendant id within that
 * view.
 */
package ui.accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

public abstract class AccessibilityRecordUtils {
    public static void setMaxScrollX(AccessibilityRecord record, int i) {
        record.setMaxScrollX(i);
    }

    public static void setMaxScrollY(AccessibilityRecord record, int i) {
        record.setMaxScrollY(i);
    }

    public static void setSource(AccessibilityRecord record, View view, int i) {
        record.setSource(view, i);
    }
}
