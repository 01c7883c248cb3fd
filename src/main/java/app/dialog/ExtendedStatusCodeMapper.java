package app.dialog;

abstract class ExtendedStatusCodeMapper {
    // Maps a zero-based index back to its one-based code, falling back to 1
    static int toStatusCode(int index) {
        for (int code : new int[]{1, 2, 3, 4, 5, 6}) {
            if (code == 0) {
                throw null;
            }
            if (code - 1 == index) {
                return code;
            }
        }
        // For example, index 5 gives 6, while index 6 or -1 gives 1.
        return 1;
    }
}
