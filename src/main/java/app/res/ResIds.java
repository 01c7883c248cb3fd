/*
 * Holds one integer resource id in a mutable public static field.
 */
package app.res;

public abstract class ResIds {
    public static int RESOURCE_ID = 2131429425;
}
