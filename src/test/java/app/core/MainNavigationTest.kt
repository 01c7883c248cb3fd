package app.core

import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The main tabs: at most four shown items, then More; items that may not show drop out and the
 * next one moves up; shown-able items beyond four go to the More menu.
 */
class MainNavigationTest {
    private fun item(id: Int, canShow: () -> Boolean = { true }) =
        MainNavigationItem(id, "tab$id", "Screen $id", canShow, { id }, { Fragment() })

    @Test
    fun fourTabsThenMoreWithTheRestInTheMoreMenu() {
        var paymentsAllowed = true
        val tabs = object : TabsAdapter(
            listOf(item(1), item(2, { paymentsAllowed }), item(3), item(4), item(5), item(6)),
            item(99),
        ) {}

        assertEquals(listOf(1, 2, 3, 4, 99), tabs.visibleItemIds)
        assertEquals(listOf(5, 6), tabs.overflowItemIds)

        paymentsAllowed = false
        assertEquals(listOf(1, 3, 4, 5, 99), tabs.visibleItemIds)
        assertEquals(listOf(6), tabs.overflowItemIds)
    }
}
