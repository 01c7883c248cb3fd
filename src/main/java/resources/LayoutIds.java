package resources;

/**
 * Holds nine layout resource ids as public static ints. They are not final, so they are not
 * compile-time constants: readers fetch the current value, which any code may reassign.
 */
public abstract class LayoutIds {
    public static int resourceId1 = 2131427332;
    public static int resourceId2 = 2131427333;
    public static int resourceId3 = 2131427335;
    public static int resourceId4 = 2131427981;
    public static int resourceId5 = 2131428327;
    public static int resourceId6 = 2131428328;
    public static int resourceId7 = 2131428329;
    public static int resourceId8 = 2131428330;
    public static int resourceId9 = 2131428331;
}
