/*
 * Holds icon and largeIcon int id values in public static fields. They are not final, so they are
 * not compile-time constants: switch case labels cannot use them, and any code can reassign them
 * for every reader.
 */
package app.resources;

public abstract class DrawableIds {
    public static int iconA = 2131231385;
    public static int iconB = 2131231386;
    public static int iconC = 2131231434;
    public static int iconD = 2131231451;
    public static int iconE = 2131231476;
    public static int iconF = 2131231477;
    public static int iconG = 2131231478;
    public static int iconH = 2131231479;
    public static int iconI = 2131231480;
    public static int iconJ = 2131231481;
    public static int iconK = 2131231482;
    public static int iconL = 2131231483;
    public static int iconM = 2131231484;
    public static int iconN = 2131231485;
    public static int iconO = 2131231486;
    public static int iconP = 2131231487;
    public static int iconQ = 2131231488;
    public static int iconR = 2131231489;
    public static int iconS = 2131231490;
    public static int iconT = 2131231491;
    public static int iconU = 2131231492;
    public static int iconV = 2131231493;
    public static int iconW = 2131231494;
    public static int iconX = 2131231495;
    public static int iconY = 2131231496;
    public static int iconZ = 2131231497;
    public static int largeIconA = 2131231498;
    public static int largeIconB = 2131231499;
    public static int largeIconC = 2131231500;
    public static int largeIconD = 2131231501;
    public static int largeIconE = 2131231502;
    public static int largeIconF = 2131231503;
    public static int largeIconG = 2131231504;
    public static int largeIconH = 2131231505;
    public static int largeIconI = 2131231506;
    public static int largeIconJ = 2131231507;
    public static int largeIconK = 2131231508;
    /**
     * The values have gaps, for example iconB is 2131231386 but iconC is 2131231434, and
     * largeIconK to largeIconL jumps from 2131231508 to 2131231511, so never derive one id by
     * offset from another.
     */
    public static int largeIconL = 2131231511;
}
