/*
 * Holds five int arrays and five int index values in public static, non-final fields; the array
 * elements can also be changed in place even if the fields themselves are never reassigned.
 */
package app.payment;

public abstract class StyleableIds {
  public static int[] attrsStyleable = {2130969149};

  public static int[] attrsGroupB = {2130970191, 2130970192, 2130970193};

  public static int[] attrsGroupF = {16844100, 2130968986, 2130968990, 2130968991};

  public static int[] attrsGroupG = {2130968883, 2130968985};

  public static int[] attrsGroupH = {2130969214, 2130969215};

  public static int attrsFlagC = 0;
  public static int attrsFlagD = 1;
  public static int attrsFlagE = 2;
  public static int attrsFlagI = 0;
  public static int attrsFlagJ = 1;
}
