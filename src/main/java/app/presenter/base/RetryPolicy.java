package app.presenter.base;

/**
 * A stateless singleton, used only through INSTANCE.
 */
public final class RetryPolicy {
    public static final RetryPolicy INSTANCE = new RetryPolicy();

    private RetryPolicy() {
    }

    public static boolean shouldRetry(int statusCode) {
        // For example, 1, 3, 4 and 10 retry, while 0, 2 and negative codes do not.
        return statusCode == 1 || statusCode == 3 || statusCode >= 4;
    }

    // The same decision under the name the callers read as "the status ends the operation".
    public static boolean isFinished(int statusCode) {
        return shouldRetry(statusCode);
    }
}
