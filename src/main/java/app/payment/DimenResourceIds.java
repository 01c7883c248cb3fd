/*
 * Holds six named int values in public static, non-final fields that any code can reassign.
 */
package app.payment;

public abstract class DimenResourceIds {
  public static int dimen1 = 2131166549;
  public static int dimen2 = 2131166566;
  public static int dimen3 = 2131166574;
  public static int dimen4 = 2131166575;
  public static int dimen5 = 2131166577;
  public static int dimen6 = 2131166582;
}
