/*
 * Holds a context, a content Uri and a cursor, and implements Clearable. clear closes the cursor
 * if it is still open and then drops the reference to it.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

public class CursorSource implements Clearable {

    private final Uri uri;
    private final Context context;
    private Cursor cursor;

    public CursorSource(@NonNull Context context, @NonNull Uri uri) {
        this.uri = uri;
        this.context = context;
    }

    @Override
    public void clear() {
        if (this.cursor != null && !this.cursor.isClosed()) {
            this.cursor.close();
            this.cursor = null;
        }
    }
}
