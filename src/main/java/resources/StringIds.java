package resources;

/**
 * Holds two string resource ids as public static, non-final ints.
 */
public abstract class StringIds {
    public static int resourceId1 = 2131624093;
    public static int resourceId2 = 2131624094;
}
