/*
 * Value holder for four integer edges; the constructor accepts any four values without checking
 * how they relate to each other.
 */
package app.display2;

/**
 * Immutable boundary positions, set during construction and read through getters.
 */
public class Bounds {

  private final int bottom;
  private final int left;
  private final int right;
  private final int top;

  /**
   * Parameters run bottom, left, right, top, so callers must pass the edges in this order.
   */
  public Bounds(int bottom, int left, int right, int top) {
    this.bottom = bottom;
    this.left = left;
    this.right = right;
    this.top = top;
  }

  public int getBottom() {
    return bottom;
  }

  public int getLeft() {
    return left;
  }

  public int getRight() {
    return right;
  }

  public int getTop() {
    return top;
  }
}
