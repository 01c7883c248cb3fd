/*
 * One named int value, held in a public static, non-final field.
 */
package app.payment;

public abstract class ResourceIdsGroupE {
  public static int singleId = 2132083593;
}
