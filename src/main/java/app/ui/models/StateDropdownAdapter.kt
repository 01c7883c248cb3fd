/*
 * Fills the address forms' state dropdown from the list of StateDTO it is given. getItem and
 * getCount read that list directly rather than the adapter's own copy. The closed field reuses the
 * open list's row view and then writes the state's abbreviation into its label.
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

/** The states of the address forms' state dropdown, as CountryAdapter lists countries (by abbreviation). */
class StateDropdownAdapter(context: Context, private val states: List<StateDTO>) :
    ArrayAdapter<StateDTO>(context, StringIds.item_country, states) {

    /**
     * An index outside the list throws, as indexing a List does.
     */
    override fun getItem(position: Int): StateDTO = states[position]

    override fun getCount(): Int = states.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The closed field is built from the open list's row so both look alike; only its label is
        // then set.
        val view = getDropDownView(position, convertView, parent)
        UiEventTracker.setTextSafely(CheckedItemBinding2.bind(view).label, states[position].abbreviation)
        return view
    }
}
