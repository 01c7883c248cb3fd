package app.motion;

import app.system.AnimationSettings;

import android.content.Context;

/**
 * Reports reduced motion when the system animation scale is zero.
 */
public class SystemMotionPreferenceProvider implements MotionPreferenceProvider {

    @Override
    public MotionPreference getMotionPreference(Context context) {
        // A null context gives standard motion. Only an animation scale of exactly zero gives
        // reduced motion.
        if (context != null && AnimationSettings.getAnimationScale(context) == 0.0f) {
            return MotionPreference.REDUCED_MOTION;
        }
        return MotionPreference.STANDARD_MOTION;
    }

}
