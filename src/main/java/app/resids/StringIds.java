/*
 * Holds one mutable static integer that is used as a string resource id.
 */
package app.resids;

public abstract class StringIds {
    public static int stringResId = 2131624445;
}
