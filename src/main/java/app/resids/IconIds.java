/*
 * Holds one mutable static integer that is used as an icon resource id.
 */
package app.resids;

public abstract class IconIds {
    public static int iconResId = 2131429410;
}
