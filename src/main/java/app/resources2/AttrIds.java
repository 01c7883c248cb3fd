package app.resources2;

import com.almedor.resident.R;

/**
 * Resource ids under the names the code reads them by; each value comes from the generated R.
 * Public non-final statics, like the other id holders.
 */
public abstract class AttrIds {
    public static int contentColor = R.attr.contentColor;
    public static int dayColor = R.attr.dayColor;
    public static int defaultColor = R.attr.defaultColor;
    public static int disabledColor = R.attr.disabledColor;
    public static int dividerColor = R.attr.dividerColor;
    public static int highlightColor = R.attr.highlightColor;
    public static int hintColor = R.attr.hintColor;
    public static int iconTint = R.attr.secondaryTextColor;
    public static int primaryColor = R.attr.primaryColor;
    public static int requirementMetTextColor = R.attr.requirementMetTextColor;
    public static int secondaryTextColor = R.attr.secondaryTextColor;
    public static int tabLabelColor = R.attr.tabLabelColor;
    public static int themeColorPrimary55 = R.attr.themeColorPrimary55;
    public static int todayColor = R.attr.todayColor;
}
