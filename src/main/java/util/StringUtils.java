package util;

/** Utility class for common text Operations. */
public abstract class StringUtils {

    /** Indicates if the input is null. */
    public static boolean isNull(String text) {
        return text == null;
    }

    /** Indicates if the input is null or empty. */
    public static boolean isNullOrEmpty(String text) {
        return isNull(text) || text.isEmpty();
    }

    /** Indicates if the input is null or blank. */
    public static boolean isNullOrBlank(String text) {
        // trim removes only characters up to U+0020, so other Unicode whitespace counts as
        // non-blank.
        return isNull(text) || text.trim().isEmpty();
    }
}
