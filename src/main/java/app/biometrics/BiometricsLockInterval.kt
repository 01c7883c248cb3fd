package app.biometrics

/**
 * How long the app may stay in the background before biometrics lock it again; [value] is the
 * number of minutes, the form kept in install storage.
 */
enum class BiometricsLockInterval(val value: Int) {
    IMMEDIATELY(0),
    FIVE_MINUTES(5),
    FIFTEEN_MINUTES(15),
    ONE_HOUR(60),
    FOUR_HOURS(240);

    val timeoutMillis: Long get() = value * 60_000L

    companion object {
        fun fromValue(value: Int): BiometricsLockInterval? = entries.firstOrNull { it.value == value }
    }
}
