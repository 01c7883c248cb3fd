/*
 * Reads the start point, current sample, end time and a clamped sample list once from an uploader
 * during construction. Those values are served for times that isCached accepts; for other times
 * the sequence reads fresh values from the source.
 */
package app.timeline;

import kotlin.ranges.RangesKt;

public final class CachedSampleSequence implements SampleSequence {

  private final CaptionResults samples;
  private final CaptionResults start;
  private final CaptionResults window;
  private final Object current;
  private final long endTime;
  private final FileUploaderBase source;
  private final ReviewContracts contracts;
  private final Object input;
  private boolean ended;

  public CachedSampleSequence(
          FileUploaderBase source,
          ReviewContracts contracts,
          Object input,
          CaptionResults window) {
    this.source = source;
    this.contracts = contracts;
    this.input = input;

    // The start is derived from the input through the time base before any source read, because
    // every later read needs it.
    start = (CaptionResults) getTimeBase().toSamples().invoke(input);
    this.window = FileDtoRules.copy(window);
    current = getTimeBase().toValue().invoke(source.readSample(start, window));
    endTime = source.computeDuration(start, window);
    // Samples are read at the end time, so endTime must already be assigned by the line above.
    samples = FileDtoRules.copy(source.readSamples(getEndTime(), start, window));

    int size = samples.size();
    for (int i = 0; i < size; i++) {
      // Each sample is clamped to plus or minus the source limit; with a limit of 5, a value of 7
      // becomes 5 and -9 becomes -5.
      samples.set(i, RangesKt.coerceIn(samples.get(i), -this.source.getLimit(), this.source.getLimit()));
    }
  }

  public CachedSampleSequence(
          UploaderFactory factory,
          ReviewContracts contracts,
          Object input,
          CaptionResults window) {
    this(factory.create(contracts), contracts, input, window);
  }

  @Override
  public boolean isEnded() {
    return ended;
  }

  @Override
  public CaptionResults getSamplesAt(long time) {
    return isCached(time) ? samples : source.readSamples(time, start, window);
  }

  @Override
  public Object getCurrentSample() {
    return current;
  }

  @Override
  public long getEndTime() {
    return endTime;
  }

  @Override
  public ReviewContracts getTimeBase() {
    return contracts;
  }

  @Override
  public Object getSampleAt(long time) {
    return isCached(time) ? getCurrentSample() : getTimeBase().toValue().invoke(source.readSampleAt(time, start, window));
  }
}
