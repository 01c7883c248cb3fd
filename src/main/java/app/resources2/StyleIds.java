/*
 * Exposes the app's style resources as fields copied from R.style when the class first loads, from
 * button, chip and switch styles to calendar day text and request status styles. None of the
 * fields is final, so a write to one changes the style id that every later reader gets.
 */
package app.resources2;

import com.almedor.resident.R;

/**
 * Resource ids under the names the code reads them by; each value comes from the generated R.
 * Public non-final statics, like the other id holders.
 */
public abstract class StyleIds {
    public static int brandedStyle = R.style.brandedStyle;
    public static int buttonStyle = R.style.buttonStyle;
    public static int cardViewStyle = R.style.cardViewStyle;
    public static int checkBoxStyle = R.style.checkBoxStyle;
    public static int chipStyle = R.style.chipStyle;
    /**
     * Day text comes as five separate ids (dayTextAppearance, defaultDayText, selectedDayText,
     * todayText, todayTextAppearance), each pointing at its own R.style entry, so changing one
     * leaves the others alone.
     */
    public static int dayTextAppearance = R.style.dayTextAppearance;
    public static int defaultDayText = R.style.defaultDayText;
    public static int filledButton = R.style.filledButton;
    public static int flatButton = R.style.flatButton;
    public static int floatingActionButtonStyle = R.style.floatingActionButtonStyle;
    public static int imageViewStyle = R.style.imageViewStyle;
    public static int outlinedButton = R.style.outlinedButton;
    public static int progressIndicatorStyle = R.style.progressIndicatorStyle;
    public static int radioButtonStyle = R.style.radioButtonStyle;
    public static int roundedImageViewStyle = R.style.roundedImageViewStyle;
    public static int selectedDayText = R.style.selectedDayText;
    public static int selectedTextAppearance = R.style.selectedTextAppearance;
    public static int solidButton = R.style.solidButton;
    public static int spinnerStyle = R.style.spinnerStyle;
    /**
     * The three status styles map one to one to the R.style entries of the same name.
     */
    public static int statusDeclined = R.style.statusDeclined;
    public static int statusPending = R.style.statusPending;
    public static int statusScheduled = R.style.statusScheduled;
    public static int switchStyle = R.style.switchStyle;
    public static int tabLayoutStyle = R.style.tabLayoutStyle;
    public static int textButton = R.style.textButton;
    public static int textViewStyle = R.style.textViewStyle;
    public static int titleTextAppearance = R.style.titleTextAppearance;
    public static int todayText = R.style.todayText;
    public static int todayTextAppearance = R.style.todayTextAppearance;
}
