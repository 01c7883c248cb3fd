/*
 * Supplies country rows for a spinner-style picker, reading items and count straight from the list
 * given to the constructor.
 */
package app.ui.models

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import app.resources2.StringIds
import app.ui.binding.CheckedItemBinding2
import app.util3.UiEventTracker
import com.almedor.resident.data.CountryDTO

class CountryAdapter(context: Context, private val countries: List<CountryDTO>) :
    ArrayAdapter<CountryDTO>(context, StringIds.item_country, countries) {

    override fun getItem(position: Int): CountryDTO {
        return countries[position]
    }

    override fun getCount(): Int {
        return countries.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The collapsed view reuses the drop-down row that ArrayAdapter builds, then overwrites
        // its label with the country's name.
        val view = getDropDownView(position, convertView, parent)
        UiEventTracker.setTextSafely(CheckedItemBinding2.bind(view).label, countries[position].name)
        return view
    }
}
