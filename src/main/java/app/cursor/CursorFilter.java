/*
 * Adapts an android.widget.Filter to a cursor source: performFiltering gets a Cursor from the
 * callbacks' runQuery, and publishResults hands it to swapCursor. Querying, string conversion and
 * cursor ownership all stay in the FilterCallbacks implementation.
 */
package app.cursor;

import android.database.Cursor;
import android.widget.Filter;

class CursorFilter extends Filter {

    FilterCallbacks callbacks;

    interface FilterCallbacks {
        CharSequence convertToString(Cursor cursor);
        Cursor runQuery(CharSequence constraint);
        void swapCursor(Cursor cursor);
        Cursor getCursor();
    }

    CursorFilter(FilterCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public CharSequence convertResultToString(Object obj) {
        return callbacks.convertToString((Cursor) obj);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = callbacks.runQuery(constraint);

        FilterResults results = new FilterResults();
        // When runQuery returns null, the result carries count 0 and null values.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = callbacks.getCursor();

        // Null values, and a cursor identical to the current one, leave the adapter untouched, so
        // swapCursor is called only for a different, non-null cursor.
        if (results.values != null && results.values != oldCursor) {
            callbacks.swapCursor((Cursor) results.values);
        }
    }


}
