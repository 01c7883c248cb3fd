package app.auth.support;

/**
 * Redacts sensitive information from log output.
 */
public interface Redactor {

    /**
     * Returns the supplied text with any sensitive information replaced or stripped.
     * May return the input unchanged if nothing requires redaction.
     */
    String redact(String text);
}
