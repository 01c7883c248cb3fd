package app.resources2;

import com.almedor.resident.R;

/**
 * Resource ids under the names the code reads them by; each value comes from the generated R.
 * Public non-final statics, like the other id holders.
 */
public abstract class ColorIds {
    public static int defaultColor = R.color.defaultColor;
    public static int dialogAction = R.color.dialogAction;
    public static int hintHighlight = R.color.hintHighlight;
    public static int notification_accent = R.color.notification_accent;
    public static int requirementUnmetText = R.color.requirementUnmetText;
    public static int tabRipple = R.color.tabRipple;
}
