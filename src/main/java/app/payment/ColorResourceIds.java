/*
 * Holds nine named int values in public static, non-final fields, so any code can reassign them
 * and switch labels can't use them.
 */
package app.payment;

public abstract class ColorResourceIds {
  public static int color1 = 2131101434;
  public static int color2 = 2131101447;
  public static int color3 = 2131101448;
  public static int color4 = 2131101449;
  public static int color5 = 2131101450;
  public static int color6 = 2131101452;
  public static int color7 = 2131101453;
  public static int color8 = 2131101489;
  public static int color9 = 2131101490;
}
