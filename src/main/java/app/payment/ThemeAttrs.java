/*
 * Two named int values with adjacent numbers, held in public static, non-final fields.
 */
package app.payment;

public abstract class ThemeAttrs {
  public static int attr1 = 2130772023;
  public static int attr2 = 2130772024;
}
