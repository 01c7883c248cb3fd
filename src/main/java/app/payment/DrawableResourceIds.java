/*
 * Holds forty-seven named int values in public static, non-final fields, so any code can change
 * them at runtime and none is a compile-time constant. The values are all distinct, and their
 * order by name doesn't match their numeric order.
 */
package app.payment;

public abstract class DrawableResourceIds {
  /**
   * drawableA through drawableK run consecutively from 2131231415 to 2131231425, directly after
   * drawableLowerZ; from drawableL on there are gaps, since drawableL is 2131231427 and 2131231426
   * is skipped.
   */
  public static int drawableA = 2131231415;
  public static int drawableB = 2131231416;
  public static int drawableC = 2131231417;
  public static int drawableD = 2131231418;
  public static int drawableE = 2131231419;
  public static int drawableF = 2131231420;
  public static int drawableG = 2131231421;
  public static int drawableH = 2131231422;
  public static int drawableI = 2131231423;
  public static int drawableJ = 2131231424;
  public static int drawableK = 2131231425;
  public static int drawableL = 2131231427;
  public static int drawableM = 2131231430;
  public static int drawableN = 2131231433;
  public static int drawableO = 2131231439;
  public static int drawableP = 2131231442;
  public static int drawableQ = 2131231449;
  public static int drawableR = 2131231453;
  public static int drawableS = 2131231515;
  public static int drawableT = 2131231517;
  public static int drawableU = 2131231521;
  /**
   * The lower-case group lies below drawableA: drawableLowerA and drawableLowerB are adjacent,
   * gaps follow up to drawableLowerD, and from drawableLowerD through drawableLowerZ the values
   * run consecutively up to 2131231414.
   */
  public static int drawableLowerA = 2131231382;
  public static int drawableLowerB = 2131231383;
  public static int drawableLowerC = 2131231388;
  public static int drawableLowerD = 2131231392;
  public static int drawableLowerE = 2131231393;
  public static int drawableLowerF = 2131231394;
  public static int drawableLowerG = 2131231395;
  public static int drawableLowerH = 2131231396;
  public static int drawableLowerI = 2131231397;
  public static int drawableLowerJ = 2131231398;
  public static int drawableLowerK = 2131231399;
  public static int drawableLowerL = 2131231400;
  public static int drawableLowerM = 2131231401;
  public static int drawableLowerN = 2131231402;
  public static int drawableLowerO = 2131231403;
  public static int drawableLowerP = 2131231404;
  public static int drawableLowerQ = 2131231405;
  public static int drawableLowerR = 2131231406;
  public static int drawableLowerS = 2131231407;
  public static int drawableLowerT = 2131231408;
  public static int drawableLowerU = 2131231409;
  public static int drawableLowerV = 2131231410;
  public static int drawableLowerW = 2131231411;
  public static int drawableLowerX = 2131231412;
  public static int drawableLowerY = 2131231413;
  public static int drawableLowerZ = 2131231414;
}
