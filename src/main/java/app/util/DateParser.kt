package app.util

import app.logging.Logger
import java.util.Date

object DateParser {

    /**
     * Parses an ISO-8601 style date string, returning null if it can't be parsed.
     */
    fun parse(string: String): Date? {
        // Any parse failure is logged and turned into null, so callers only ever see null.
        return try {
            DateFormats.getDateFormat().parse(string)
        } catch (e: Exception) {
            Logger.error(DateFormats.getTag(), "error in the parse", e)
            null
        }
    }
}
