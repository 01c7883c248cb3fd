/*
 * Two named int values with adjacent numbers, held in public static, non-final fields.
 */
package app.payment;

public abstract class ResourceIdsGroupC {
  public static int firstId = 2131755017;
  public static int secondId = 2131755018;
}
