/*
 * Adapts a list of StateDTO values for a spinner, backed directly by the list passed in. The
 * closed spinner shows each state's abbreviation in a row built by the drop-down path, while the
 * open list keeps ArrayAdapter's own drop-down rendering.
 */
package app.ui.models

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import app.resources2.StringIds
import app.ui.binding.CheckedItemBinding2
import app.util3.UiEventTracker
import com.almedor.resident.data.StateDTO

class StateSpinnerAdapter(
    context: Context,
    private val mStates: List<StateDTO>
) : ArrayAdapter<StateDTO>(context, StringIds.stateSpinnerItem, mStates) {

    override fun getCount(): Int = mStates.size
    /**
     * Indexes the list directly, so a position outside 0 until size throws instead of returning
     * null.
     */
    override fun getItem(position: Int): StateDTO? = mStates[position]

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The selected item reuses the drop-down row, showing the state's abbreviation
        val view = super.getDropDownView(position, convertView, parent)
        val holder = CheckedItemBinding2.bind(view)
        
        UiEventTracker.setTextSafely(holder.label, mStates[position].abbreviation)
        return view
    }
}
