package app.branding

/**
 * Stable item ids for a tab pager's pages (FragmentStateAdapter getItemId/containsItem). The ids
 * of one generation are consecutive; regenerate() moves to fresh ids, so the adapter drops every
 * page it holds and creates them again (ViewViolationsFragment after a sort change).
 */
class PagerTabIds(private val count: Int) {
    private var firstId = 0L

    fun count(): Int = count

    fun idAt(position: Int): Long = firstId + position

    fun contains(id: Long): Boolean = id >= firstId && id < firstId + count

    fun regenerate() {
        firstId += count
    }

    /** ViewRequestsFragment's names for [count] and [idAt]. */
    fun getCount(): Int = count()

    fun getId(position: Int): Long = idAt(position)

    /** ViewRequestsFragment's name for [regenerate] (a changed sort order). */
    fun refresh() = regenerate()
}
