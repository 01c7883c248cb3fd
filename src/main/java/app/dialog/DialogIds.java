/*
 * Holds one mutable static integer that is used as a dialog style id.
 */
package app.dialog;

public abstract class DialogIds {
    public static int dialogStyleId = 2132017472;
}
