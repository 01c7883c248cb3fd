package app.lease

/**
 * Enumeration of LaunchDarkly feature flags used for controlling app behavior.
 * 
 * Each flag includes its LaunchDarkly key.
 */
enum class FeatureFlag(val key: String) {
    /** Test flag. */
    TEST("test-launch-darkly-service"),

    /** Auth server resident service flag. */
    AUTH_SERVER_SERVICE_FLAG("almedor-auth-server-resident-service-flag"),

    /** Resident payments service flag. */
    PAYMENTS_SERVICE_FLAG("almedor-mobile-resident-payments-service-flag"),

    /** Renters insurance service flag. */
    MSI_RENTERS_INSURANCE_SERVICE_FLAG("renters-insurance-service-flag"),

    /** Stripe payments service flag. */
    STRIPE_PAYMENTS_SERVICE_FLAG("stripe-payments-service-flag"),

    /** Ship book service flag. */
    SHIP_BOOK_SERVICE_FLAG("mobile-android-resident-ship-book-service-flag"),

    /** Additional payment fields flag. */
    ADDITIONAL_PAYMENT_FIELDS("mobile-android-resident-additional-payment-fields"),

    /** Network connectivity banner flag. */
    NETWORK_CONNECTIVITY_BANNER("mobile-android-resident-network-connectivity-banner");

    /**
     * fromKey returns the first match, so keys must stay unique. Unknown keys give null. getKeys
     * lists keys in declaration order.
     */
    companion object {
        /**
         * Resolves a feature flag from its LaunchDarkly key.
         * 
         * @param key The LaunchDarkly flag key
         * @return The matching [FeatureFlag], or null if not found
         */
        fun fromKey(key: String): FeatureFlag? = entries.firstOrNull { it.key == key }

        /** @return List of all feature flag keys */
        fun getKeys(): List<String> = entries.map { it.key }
    }
}
