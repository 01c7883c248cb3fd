/*
 * Holds sixty-three named int values in public static, non-final fields that any code can
 * reassign; none of them is a compile-time constant. Each letter A through K in the lower-case
 * group has a second field with a 0 suffix, and order by name doesn't follow numeric order.
 */
package app.payment;

public abstract class LayoutResourceIds {
  /**
   * layoutA is 2131428161, one more than layoutLowerZ, so layoutLowerQ through layoutLowerZ and
   * layoutA form one consecutive run.
   */
  public static int layoutA = 2131428161;
  public static int layoutB = 2131428231;
  public static int layoutC = 2131428332;
  public static int layoutD = 2131428386;
  public static int layoutE = 2131428454;
  public static int layoutF = 2131428580;
  public static int layoutG = 2131428858;
  public static int layoutH = 2131428866;
  public static int layoutI = 2131428899;
  public static int layoutJ = 2131429053;
  public static int layoutK = 2131429105;
  public static int layoutL = 2131429111;
  public static int layoutM = 2131429114;
  public static int layoutN = 2131429143;
  public static int layoutO = 2131429144;
  public static int layoutP = 2131429145;
  public static int layoutQ = 2131429225;
  public static int layoutR = 2131429226;
  public static int layoutS = 2131429228;
  public static int layoutT = 2131429229;
  public static int layoutU = 2131429230;
  public static int layoutV = 2131429231;
  /**
   * layoutW through layoutZ, 2131429310 to 2131429313, continue without a gap into layoutLowerA0
   * through layoutLowerG0, which end at 2131429320.
   */
  public static int layoutW = 2131429310;
  public static int layoutX = 2131429311;
  public static int layoutY = 2131429312;
  public static int layoutZ = 2131429313;
  /**
   * The plain lower-case fields, from 2131427431 up to 2131428160, all lie below every upper-case
   * field, while the 0-suffixed ones, starting at 2131429314, lie above all of them.
   */
  public static int layoutLowerA = 2131427431;
  public static int layoutLowerA0 = 2131429314;
  public static int layoutLowerB = 2131427446;
  public static int layoutLowerB0 = 2131429315;
  public static int layoutLowerC = 2131427679;
  public static int layoutLowerC0 = 2131429316;
  public static int layoutLowerD = 2131427686;
  public static int layoutLowerD0 = 2131429317;
  public static int layoutLowerE = 2131427702;
  public static int layoutLowerE0 = 2131429318;
  public static int layoutLowerF = 2131427703;
  public static int layoutLowerF0 = 2131429319;
  public static int layoutLowerG = 2131427705;
  public static int layoutLowerG0 = 2131429320;
  public static int layoutLowerH = 2131427748;
  public static int layoutLowerH0 = 2131429327;
  public static int layoutLowerI = 2131427766;
  public static int layoutLowerI0 = 2131429419;
  public static int layoutLowerJ = 2131427767;
  public static int layoutLowerJ0 = 2131429455;
  public static int layoutLowerK = 2131427774;
  public static int layoutLowerK0 = 2131429456;
  public static int layoutLowerL = 2131427803;
  public static int layoutLowerM = 2131427808;
  public static int layoutLowerN = 2131427966;
  public static int layoutLowerO = 2131428037;
  public static int layoutLowerP = 2131428044;
  public static int layoutLowerQ = 2131428151;
  public static int layoutLowerR = 2131428152;
  public static int layoutLowerS = 2131428153;
  public static int layoutLowerT = 2131428154;
  public static int layoutLowerU = 2131428155;
  public static int layoutLowerV = 2131428156;
  public static int layoutLowerW = 2131428157;
  public static int layoutLowerX = 2131428158;
  public static int layoutLowerY = 2131428159;
  public static int layoutLowerZ = 2131428160;
}
