package delegates

import com.almedor.resident.view.CollapsingAppBar
import com.google.android.material.appbar.AppBarLayout

/**
 * A screen (activity or parent fragment) whose collapsing app bar its pages follow: a list page
 * finds it as its context or parent fragment and registers for the bar's offset changes while it
 * is shown (ViewAnnouncementListFragment, ViewViolationListFragment, ...).
 */
interface AppBarListener {
    val collapsingAppBar: CollapsingAppBar

    fun addAppBarListener(listener: AppBarLayout.OnOffsetChangedListener?) {
        collapsingAppBar.addOnOffsetChangedListener(listener)
    }

    fun removeAppBarListener(listener: AppBarLayout.OnOffsetChangedListener?) {
        collapsingAppBar.removeOnOffsetChangedListener(listener)
    }
}
