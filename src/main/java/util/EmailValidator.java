package util;

import android.util.Patterns;

import androidx.core.text.HtmlCompat;

/**
 * Checks on text the user entered or the app names files with: e-mail addresses, download titles
 * and file extensions.
 */
public final class EmailValidator {
    private EmailValidator() {
    }

    public static boolean isValid(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A title usable as a file name: trimmed, with the characters file systems reject replaced by
     * '_'. Downloads are stored and looked up under this form.
     */
    public static String normalizeTitle(String title) {
        if (title == null) return null;
        return title.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /** The text after the last '.', or null when the name has none. */
    public static String getExtension(String fileName) {
        if (fileName == null) return null;
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1) return null;
        return fileName.substring(dot + 1);
    }

    /** The text with its HTML markup (tags, entities) taken out, for dialogs that show plain text. */
    public static String stripMarkup(String text) {
        return HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
    }

    /** The text in Unicode NFC form (util.normalize). */
    public static String normalize(String text) {
        return TextNormalizationKt.normalize(text);
    }
}
