package app.core

import androidx.fragment.app.Fragment

/**
 * Defines an item in the Main Navigation
 *
 * @property nonChangingStableId Stable id that is not supposed to change
 * @property resId Resource id of the navigation item
 * @property tabKey landing item navigation key
 * @property analyticsScreen screen name used for analytics
 * @property mCanShow Returns true if the navigation item can be shown
 * @property mTitleCreator Returns the resource id of the navigation item's title
 * @property mFragmentCreator Responsible for instantiating the Fragment of the navigation item
 */
data class MainNavigationItem(
    private val nonChangingStableId: String?,
    val resId: Int,
    val tabKey: String,
    val analyticsScreen: String,
    private val mCanShow: () -> Boolean,
    private val mTitleCreator: () -> Int,
    private val mFragmentCreator: () -> Fragment
) {
    /**
     * Items built with this constructor carry a null stable id.
     */
    constructor(
        res: Int,
        id: String,
        target: String,
        canShow: () -> Boolean,
        titleRes: () -> Int,
        fragmentProvider: () -> Fragment
    ) : this(null, res, id, target, canShow, titleRes, fragmentProvider)

    /**
     * The creator runs on every call. Whether a new Fragment comes back depends on the lambda.
     */
    fun createFragment(): Fragment = mFragmentCreator()

    /**
     * Not cached; the lambda is evaluated on each call.
     */
    fun canShow(): Boolean = mCanShow()

    fun titleResId(): Int = mTitleCreator()
}
