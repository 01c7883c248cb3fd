package resources;

/**
 * Holds three theme resource ids as public static, non-final ints.
 */
public abstract class ThemeIds {
    public static int resourceId1 = 2132018202;
    public static int resourceId2 = 2132018203;
    public static int resourceId3 = 2132018204;
}
