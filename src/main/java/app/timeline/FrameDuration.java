/*
 * Duration ignores its arguments and is (start frame + frame count) × 1,000,000 microseconds, so 2
 * and 3 give 5,000,000.
 */
package app.timeline;

public interface FrameDuration extends DurationSource {

  int getStartFrame();

  int getFrameCount();

  @Override
  default long getDurationUs(CaptionResults samples, CaptionResults start, CaptionResults end) {
    return (getStartFrame() + getFrameCount()) * 1000000L;
  }
}
