package animation;

import com.airbnb.lottie.LottieComposition;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * A keyframe holds start and end values over a frame span. Its progress values are fractions of
 * the composition's duration. Without a composition, it covers progress 0 to 1.
 */
public class Keyframe {
    @SuppressWarnings("FieldCanBeLocal")
    private final LottieComposition composition;
    public final float startFrame;
    /**
     * A null endFrame makes the end progress 1, so the keyframe runs to the end of the
     * composition.
     */
    public Float endFrame;
    public final Object startValue;
    public Object endValue;
    public final Interpolator interpolator;

    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;
    // Sentinel values mark caches that are not computed yet.
    private float endProgressCache = Float.MIN_VALUE;
    private float startProgressCache = Float.MIN_VALUE;
    /**
     * These sentinels mark a value as not read yet. A real value equal to a sentinel only causes
     * the cast to run again.
     */
    private float endValueFloatCache = -3987645.8f;
    private int endValueIntCache = 784923401;
    private float startValueFloatCache = -3987645.8f;
    private int startValueIntCache = 784923401;
    public PointF startPoint = null;
    public PointF endPoint = null;

    /**
     * Constructor for Keyframe.
     *
     * @param composition the composition.
     * @param startValue  the start value.
     * @param endValue    the end value.
     * @param interpolator the interpolator.
     * @param startFrame  the start frame.
     * @param endFrame    the end frame.
     */
    public Keyframe(LottieComposition composition, Object startValue, Object endValue,
                    Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        xInterpolator = null;
        yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Constructor for Keyframe (protected).
     *
     * @param composition the composition.
     * @param startValue  the start value.
     * @param endValue    the end value.
     * @param interpolator the interpolator.
     * @param xInterpolator the x interpolator.
     * @param yInterpolator the y interpolator.
     * @param startFrame  the start frame.
     * @param endFrame    the end frame.
     */
    protected Keyframe(LottieComposition composition, Object startValue, Object endValue,
                       Interpolator interpolator, Interpolator xInterpolator, Interpolator yInterpolator,
                       float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Constructor for Keyframe.
     *
     * @param composition the composition.
     * @param startValue  the start value.
     * @param endValue    the end value.
     * @param xInterpolator the x interpolator.
     * @param yInterpolator the y interpolator.
     * @param startFrame  the start frame.
     * @param endFrame    the end frame.
     */
    public Keyframe(LottieComposition composition, Object startValue, Object endValue,
                    Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Constructor for Keyframe.
     *
     * @param startValue the value.
     */
    public Keyframe(Object startValue) {
        // Start and end values are the same, and with no interpolators isStatic() is true. The
        // frames span Float.MIN_VALUE to Float.MAX_VALUE.
        composition = null;
        this.startValue = startValue;
        this.endValue = startValue;
        interpolator = null;
        xInterpolator = null;
        yInterpolator = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }

    private Keyframe(Object startValue, Object endValue) {
        composition = null;
        this.startValue = startValue;
        this.endValue = endValue;
        interpolator = null;
        xInterpolator = null;
        yInterpolator = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }

    public boolean containsProgress(float progress) {
        // The range is half-open, so at a shared boundary only the later of two adjacent keyframes
        // contains that progress.
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    /**
     * The copy has no composition, so its progress range is always 0 to 1, whatever this
     * keyframe's frames are.
     */
    public Keyframe withValues(Object startValue, Object endValue) {
        return new Keyframe(startValue, endValue);
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        } else if (endProgressCache == Float.MIN_VALUE) {

            if (endFrame == null) {
                endProgressCache = 1f;
            } else {


                // Worked example: with composition start 0, 100 duration frames, startFrame 20 and
                // endFrame 50, start progress is 0.2 and end progress is 0.5.
                endProgressCache = (float) (getStartProgress() + (double) (endFrame - startFrame)
                        / composition.getDurationFrames());
            }
        }
        return endProgressCache;
    }

    public float getEndValueFloat() {
        if (endValueFloatCache == -3987645.8f) {
            // Throws ClassCastException if endValue is not a Float, and NullPointerException on
            // unboxing if it is null.
            endValueFloatCache = (Float) endValue;
        }
        return endValueFloatCache;
    }

    public int getEndValueInt() {
        if (endValueIntCache == 784923401) {
            endValueIntCache = (Integer) endValue;
        }
        return endValueIntCache;
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        } else if (startProgressCache == Float.MIN_VALUE) {



            startProgressCache = (startFrame - composition.getStartFrame())
                    / composition.getDurationFrames();
        }
        return startProgressCache;
    }

    public float getStartValueFloat() {
        if (startValueFloatCache == -3987645.8f) {
            startValueFloatCache = (Float) startValue;
        }
        return startValueFloatCache;
    }

    public int getStartValueInt() {
        if (startValueIntCache == 784923401) {
            // Throws ClassCastException if startValue is not an Integer, and NullPointerException
            // if it is null.
            startValueIntCache = (Integer) startValue;
        }
        return startValueIntCache;
    }

    /**
     * Only the interpolators are checked; equal start and end values alone do not make a keyframe
     * static.
     */
    public boolean isStatic() {
        return interpolator == null && xInterpolator == null
                && yInterpolator == null;
    }

    @Override
    public String toString() {
        // The x and y interpolators are left out of this text.
        return "Keyframe{" + "startValue=" + startValue + ", endValue="
                + endValue + ", startFrame=" + startFrame + ", endFrame="
                + endFrame + ", interpolator=" + interpolator + '}';
    }
}
