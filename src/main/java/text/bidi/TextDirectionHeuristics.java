/*
 * Decides whether a span of text reads right-to-left by pairing a directionality algorithm with a
 * fallback. Each public heuristic combines first-strong, any-strong or no algorithm with either a
 * fixed default or the default locale's layout direction. isRtl validates the span and asks the
 * algorithm for a state: 0 means RTL, 1 means LTR and 2 means undecided, in which case the
 * fallback decides. The two classify helpers turn Character directionality codes into those
 * states.
 */
package text.bidi;

import android.view.View;

import java.util.Locale;

public abstract class TextDirectionHeuristics {

    /**
     * Holds the shared flow: validate the span, run the algorithm if there is one, and fall back
     * to defaultIsRtl.
     */
    private static abstract class TextDirectionHeuristicBase implements TextDirectionHeuristic {
        private final DirectionalityAlgorithm algorithm;

        TextDirectionHeuristicBase(DirectionalityAlgorithm algorithm) {
            this.algorithm = algorithm;
        }

        protected abstract boolean defaultIsRtl();

        /**
         * State 0 gives true and state 1 gives false; any other value, normally 2, defers to
         * defaultIsRtl.
         */
        private boolean resolveRtl(CharSequence charSequence, int start, int count) {
            int value = this.algorithm.computeState(charSequence, start, count);
            if (value != 0) {
                return value != 1 ? defaultIsRtl() : false;
            } else {
                return true;
            }
        }

        @Override
        public boolean isRtl(CharSequence str, int offset, int length) {
            // The subtraction keeps offset + length from overflowing. For example, a 5-character
            // string with offset 3 and length 3 gives 5 - 3 = 2 < 3, so it throws.
            if (str == null || offset < 0 || length < 0 || str.length() - length < offset) {
                throw new IllegalArgumentException();
            } else if (this.algorithm == null) {
                // LTR, RTL and LOCALE have no algorithm, so they ignore the text once the span
                // passes the check.
                return defaultIsRtl();
            } else {
                return resolveRtl(str, offset, length);
            }
        }
    }

    private interface DirectionalityAlgorithm {

        int computeState(CharSequence str, int offset, int length);
    }

    private static class FirstStrongAlgorithm implements DirectionalityAlgorithm {
        static final FirstStrongAlgorithm INSTANCE = new FirstStrongAlgorithm();

        @Override
        public int computeState(CharSequence text, int offset, int length) {
            // Starts undecided, so an empty span returns 2, and the loop stops at the first
            // character that decides. For example, "12 abc" skips the digits and space, which
            // classify as 2, and returns 1 at 'a'.
            int result = 2;
            int textLength = offset + length;
            int i = offset;
            while (i < textLength && result == 2) {
                result = TextDirectionHeuristics.classifyFirstStrong(Character.getDirectionality(text.charAt(i)));
                i++;
            }
            return result;
        }
    }

    private static class FixedDirectionHeuristic extends TextDirectionHeuristicBase {
        private final boolean forceRtl;

        FixedDirectionHeuristic(DirectionalityAlgorithm algorithm, boolean forceRtl) {
            super(algorithm);
           this. forceRtl = forceRtl;
        }

        @Override
        protected boolean defaultIsRtl() {
            return  forceRtl;
        }
    }

    private static class AnyStrongAlgorithm implements DirectionalityAlgorithm {
        /**
         * Only the rtl=true instance exists. It returns 0 as soon as any RTL character appears,
         * otherwise 1 if any LTR character was seen, otherwise 2.
         */
        static final AnyStrongAlgorithm RTL_INSTANCE = new AnyStrongAlgorithm(true);
        private final boolean rtl;

        private AnyStrongAlgorithm(boolean rtl) {
            this.rtl = rtl;
        }

        @Override
        public int computeState(CharSequence text, int offset, int length) {
            int endIndex = offset + length;
            boolean foundStrong = false;
            for (int i = offset; i < endIndex; i++) {
                int dir = TextDirectionHeuristics.classifyStrong(Character.getDirectionality(text.charAt(i)));
                if (dir != 0) {
                    // Undecided characters such as digits or spaces leave the scan state
                    // unchanged.
                    if (dir != 1) {
                        continue;
                    } else if (this.rtl) {
                        foundStrong = true;
                    } else {
                        return 1;
                    }
                } else if (this.rtl) {
                    return 0;
                } else {
                    foundStrong = true;
                }
            }
            if (foundStrong) {
                // Reached only when no character of the opposite direction ended the scan early.
                return this.rtl ? 1 : 0;
            }
            return 2;
        }
    }

    private static class LocaleHeuristic extends TextDirectionHeuristicBase {

        static final LocaleHeuristic INSTANCE = new LocaleHeuristic();

        LocaleHeuristic() {
            // With no algorithm, every isRtl call goes straight to the locale check.
            super(null);
        }

        @Override
        protected boolean defaultIsRtl() {
            // Reads Locale.getDefault() on each call, so a change to the default locale affects
            // later results.
            return LayoutUtils.getLayoutDirection(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        }
    }

    public static final TextDirectionHeuristic LOCALE;
    public static final TextDirectionHeuristic LTR = new FixedDirectionHeuristic(null, false);
    public static final TextDirectionHeuristic RTL = new FixedDirectionHeuristic(null, true);
    public static final TextDirectionHeuristic FIRSTSTRONG_LTR;
    public static final TextDirectionHeuristic FIRSTSTRONG_RTL;
    public static final TextDirectionHeuristic ANYSTRONG_LTR;

    static {
        FIRSTSTRONG_LTR = new FixedDirectionHeuristic(FirstStrongAlgorithm.INSTANCE, false);
        FIRSTSTRONG_RTL = new FixedDirectionHeuristic(FirstStrongAlgorithm.INSTANCE, true);
        ANYSTRONG_LTR = new FixedDirectionHeuristic(AnyStrongAlgorithm.RTL_INSTANCE, false);
        LOCALE = LocaleHeuristic.INSTANCE;
    }

    // Returns 0 for right-to-left, 1 for left-to-right and 2 for an undecided directionality.
    static int classifyFirstStrong(int directionality) {
        if (directionality != Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
            if (directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT && directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                switch (directionality) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING /*14*/:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE /*15*/:
                        return 1;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING /*16*/:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE /*17*/:
                        // Right-to-left embedding and override marks break out of the switch to
                        // the return of 0 below.
                        break;
                    default:
                        return 2;
                }
            }
            return 0;
        }
        return 1;
    }

    // Returns 0 for right-to-left, 1 for left-to-right and 2 for an undecided directionality.
    static int classifyStrong(int directionality) {
        if (directionality != Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
            if (directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT && directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                // Unlike classifyFirstStrong, embedding and override marks stay undecided here;
                // only L, R and AL decide.
                return 2;
            }
            return 0;
        }
        return 1;
    }
}
