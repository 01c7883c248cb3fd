/*
 * Holds twenty-four named int values in public static, non-final fields that any code can
 * reassign. The numbers rise with the field index but skip some values: resource8 is 2131624377
 * and resource9 is 2131624380, so no fixed offset maps an index to its value.
 */
package app.payment;

public abstract class ResourceIdsGroupB {
  public static int resource1 = 2131624369;
  public static int resource2 = 2131624370;
  public static int resource3 = 2131624372;
  public static int resource4 = 2131624373;
  public static int resource5 = 2131624374;
  public static int resource6 = 2131624375;
  public static int resource7 = 2131624376;
  public static int resource8 = 2131624377;
  public static int resource9 = 2131624380;
  public static int resource10 = 2131624383;
  public static int resource11 = 2131624386;
  public static int resource12 = 2131624387;
  public static int resource13 = 2131624397;
  public static int resource14 = 2131624400;
  public static int resource15 = 2131624404;
  public static int resource16 = 2131624405;
  public static int resource17 = 2131624406;
  public static int resource18 = 2131624407;
  public static int resource19 = 2131624408;
  public static int resource20 = 2131624411;
  public static int resource21 = 2131624412;
  public static int resource22 = 2131624413;
  public static int resource23 = 2131624414;
  public static int resource24 = 2131624415;
}
