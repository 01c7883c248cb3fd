/*
 * Two named int values with adjacent numbers, held in public static, non-final fields.
 */
package app.payment;

public abstract class ResourceIdsGroupA {
  public static int primaryId = 2131492944;
  public static int secondaryId = 2131492945;
}
