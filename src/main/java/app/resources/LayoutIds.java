/*
 * Holds one public static int that is not final, so any code can reassign it.
 */
package app.resources;

public abstract class LayoutIds {
    public static int layoutId = 2131428239;
}
