/*
 * Supplies the view-creation half of a CursorAdapter by inflating one layout resource for both
 * list rows and drop-down rows, and leaves data binding to subclasses.
 */
package app.cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

public abstract class ViewCursorAdapter extends CursorAdapter {

    private int layoutId;
    /**
     * Starts out equal to layoutId, so drop-down rows inflate the same layout as list rows.
     */
    private int itemLayoutId;
    private LayoutInflater inflater;

    public ViewCursorAdapter(Context context, int layoutId,
                             Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.layoutId = layoutId;
        this.itemLayoutId = layoutId;
        this.inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
    	// Passing false for attachToRoot lets the parent supply layout params while the adapter
    	// view attaches the row itself.
    	return inflater.inflate(layoutId, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
    	return inflater.inflate(itemLayoutId, parent, false);
    }

}
