package app.lease

/**
 * Two-letter state and province codes accepted in addresses: the US list (50 states and DC) and
 * the Canadian list (10 provinces and 3 territories).
 */
object StateCodeLists {

    private val US_STATE_CODES = listOf(
        "AL", "AK", "AZ", "AR", "CA", "CO", "CT", "DE", "DC", "FL", "GA", "HI", "ID", "IL", "IN",
        "IA", "KS", "KY", "LA", "ME", "MD", "MA", "MI", "MN", "MS", "MO", "MT", "NE", "NV", "NH",
        "NJ", "NM", "NY", "NC", "ND", "OH", "OK", "OR", "PA", "RI", "SC", "SD", "TN", "TX", "UT",
        "VT", "VA", "WA", "WV", "WI", "WY",
    )

    private val CANADA_PROVINCE_CODES = listOf(
        "AB", "BC", "MB", "NB", "NL", "NS", "NT", "NU", "ON", "PE", "QC", "SK", "YT",
    )

    @JvmStatic
    fun usStateCodes(): List<String> = US_STATE_CODES

    @JvmStatic
    fun canadaProvinceCodes(): List<String> = CANADA_PROVINCE_CODES

    /**
     * The choices of the sign-up state field: the US codes.
     */
    @JvmStatic
    fun states(): List<String> = US_STATE_CODES
}
