package app.ui.models

import android.app.Application
import android.widget.FrameLayout
import android.widget.TextView
import com.almedor.resident.data.CountryDTO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The address forms pick a country from this adapter: the chosen row must show the country's
 * name (not the DTO), and positions map straight onto the list handed in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CountryAdapterTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    @Test
    fun collapsedRowShowsTheCountryNameAtThatPosition() {
        val countries = listOf(CountryDTO(id = 1, name = "United States"), CountryDTO(id = 2, name = "Canada"))
        val adapter = CountryAdapter(context, countries)
        val parent = FrameLayout(context)

        assertEquals(2, adapter.count)
        assertEquals(countries[1], adapter.getItem(1))
        val row = adapter.getView(1, null, parent) as TextView
        assertEquals("Canada", row.text.toString())
        // A recycled row is rewritten with the new position's name.
        assertEquals("United States", (adapter.getView(0, row, parent) as TextView).text.toString())
    }
}
