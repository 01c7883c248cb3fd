/*
 * Keeps three compiled patterns for leading card-number digits, built once and shared through
 * static getters.
 */
package app.lease;

import kotlin.text.Regex;

public abstract class CardPatterns {
    /**
     * Anchored with ^, so only the leading digits count; for example 2221 matches through
     * 222[1-9].
     */
    private static final Regex mastercardPattern = new Regex("^(5[1-5]|222[1-9]|22[3-9]|2[3-6]|2720)");
    private static final Regex visaPattern = new Regex("^4[0-9]*");
    private static final Regex discoverPattern = new Regex("^(64[4-9]|6011|62212[6-9]|62292[0-5]|622[2-8]|65)");

    public static final Regex getDiscoverPattern() {
        return discoverPattern;
    }

    public static final Regex getMastercardPattern() {
        return mastercardPattern;
    }

    public static final Regex getVisaPattern() {
        return visaPattern;
    }
}
