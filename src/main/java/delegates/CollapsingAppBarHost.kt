package delegates

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.view.CollapsingAppBar

/**
 * A screen with a collapsing app bar: the base fragment sets the bar up once its view exists and
 * restores its expanded or collapsed state on every resume.
 */
interface CollapsingAppBarHost {
    /** The screen's own collapsing app bar (a tab screen's TabPager/TabbedAppBar binding). */
    val collapsingAppBar: CollapsingAppBar

    /** A new view starts with its bar fully expanded. */
    fun configureAppBar() {
        collapsingAppBar.setExpanded(true, false)
    }

    /**
     * On resume the screen's toolbar becomes the host's action bar again (another tab's screen may
     * have taken it), so its title and options menu show. In a FragmentActivity the activity's own
     * toolbar already holds the title, the up button and the menu: the screen's collapsing header
     * gives way to it (no second, empty toolbar), and only its tabs stay under the activity's bar.
     */
    fun applyAppBarState() {
        val host = (this as? Fragment)?.activity as? AppCompatActivity ?: return
        if (host is FragmentActivity) {
            (collapsingAppBar.toolbar.parent as View).visibility = View.GONE
            host.invalidateOptionsMenu()
            return
        }
        host.setSupportActionBar(collapsingAppBar.toolbar)
        host.invalidateOptionsMenu()
    }

    fun expandAppBar() {
        collapsingAppBar.setExpanded(true, true)
    }

    fun collapseAppBar() {
        collapsingAppBar.setExpanded(false, true)
    }
}
