package app.dialog;

public abstract class StatusCodeMapper {
    // Maps a zero-based index back to its one-based code, falling back to 1
    static int toStatusCode(int statusCode) {
        for (int code : new int[]{1, 2, 3}) {
            if (code == 0) {
                throw null;
            }
            if (code - 1 == statusCode) {
                return code;
            }
        }
        // For example, index 2 gives 3, while index 3 or -1 gives 1.
        return 1;
    }
}
