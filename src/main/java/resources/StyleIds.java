package resources;

/**
 * Holds one style resource id as a public static, non-final int.
 */
public abstract class StyleIds {
    public static int resourceId = 2131755008;
}
