/*
 * Shows the "more" menu as a list of pairs, each holding a title string id and an icon id, under a
 * header with user details. The presenter supplies the rows and two string streams. onStart
 * subscribes both streams into the view's subscription store and only then starts the presenter. A
 * row click goes to onRowSelected: three fixed pairs open payment methods, the help page or
 * settings, and every other pair opens a generic FragmentActivity built from presenter lookups.
 */
package com.almedor.resident.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.FileAdapter
import app.analytics2.CommunityCalendarEvents
import app.branding.ThemeBase
import app.browser.ExternalLinkOpener
import app.core.ActionLauncher
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringIds
import app.settings.PairLabelFormatter
import app.ui.BindingViewHolder
import app.ui.binding.SettingsRowBinding
import app.ui.binding.SwipeListLayoutBinding
import app.ui.createBindingHolder
import app.ui2.provideForFragment
import app.util3.UiEventTracker
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.BaseListFragment
import com.almedor.resident.fragment.payments.ViewPaymentMethodsFragment
import com.almedor.resident.fragment.userProfile.ViewUserProfileFragment
import app.settings.MoreMenuPresenter
import com.almedor.resident.R
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MoreFragment : BaseListFragment<Pair<Int, Int>>() {


    /**
     * One instance per fragment; its textColor tints every row icon in bindItem.
     */
    private val theme = ThemeBase()

    override val viewModel: MoreMenuPresenter by viewModel()
    private val repository: ActionLauncher by inject()
    /**
     * Assigned only in setupViewBinding. The update handlers and the header click read it, so they
     * must not run before that; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mBinding : SwipeListLayoutBinding

    override val adapter = object : FileAdapter<Pair<Int, Int>>(
        StringIds.rowLayout
    ) {
        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, row: Pair<Int, Int>) {
            val b = (holder as? BindingViewHolder)?.binding as? SettingsRowBinding ?: return
            // The title id sets the row text. The icon id is used both for the image and as the
            // key the presenter uses to decide badge visibility.
            val (titleResId, iconResId) = row
            UiEventTracker.setTextSafely(b.titleText, getString(titleResId))
            val icon = b.iconImage
            icon.setColorFilter(theme.textColor)
/* Out of the build until the tab ids MoreMenuPresenter lists (R.id.tab_target_*) are the tabs' icon drawables
            icon.setImageResource(iconResId)
*/
            icon.setImageResource(if (resources.getResourceTypeName(iconResId) == "drawable") iconResId else R.drawable.tab_icon) // a tab row shows a placeholder icon
            // The presenter's return value is assigned directly as the view visibility constant.
            b.badgeView.visibility = viewModel.getOptionPosition(iconResId)
            b.root.setOnClickListener { onRowClick(it, row) }
        }

        override fun createViewHolder(view: View): RecyclerView.ViewHolder =
            SettingsRowBinding.bind(view).createBindingHolder()

        // Reads back the text bindItem put into the row, so it returns an empty string for holders
        // of another binding type.
        override fun describeItem(holder: RecyclerView.ViewHolder, position: Int, row: Pair<Int, Int>): CharSequence {
            val b = (holder as? BindingViewHolder)?.binding as? SettingsRowBinding ?: return ""
            return b.titleText.text.toString()
        }

        private fun onRowClick(view: View, row: Pair<Int, Int>) {
            UiEventTracker.onViewClick(view)
            onRowSelected(row)
        }
    }

    override fun setupViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): IView {

        mBinding = SwipeListLayoutBinding.inflate(inflater, container, false)

        // The header's date text is the tap target for the user profile screen.
        mBinding.dateText.setOnClickListener(::openUserProfile)

        // Maps the views the base list fragment expects onto this binding, with its empty state
        // drawn from the header sub-binding.
        return object : IView {
            override fun emptyContainer(): View = mBinding.header.root
            override fun emptyImage(): ImageView = mBinding.header.iconView
            override fun emptyInstructions(): TextView = mBinding.header.secondaryText
            override fun emptyTitle(): TextView = mBinding.header.primaryText
            override fun loadingFrame(): FrameLayout = mBinding.loadingFrame
            override fun list(): RecyclerView = mBinding.recyclerView
            override val root: View = mBinding.root
            override fun swipeRefresh(): SwipyRefreshLayout = mBinding.swipeRefresh
        }
    }

    private fun openUserProfile(view: View) {
        UiEventTracker.onViewClick(view)
        context?.let {
            startActivity(ViewUserProfileFragment.createIntent(it))
        }
    }

    private fun updateUserName(it: String) {
        UiEventTracker.setTextSafely(mBinding.subtitleText, it)
    }

    /**
     * Inside let, it is the presenter's summary, which goes to the title text. After the let
     * block, it again means the method's own argument, and that string is loaded into the avatar
     * image.
     */
    private fun updateUserProfilePhoto(it: String) {
        viewModel.getSummary()?.let {
            UiEventTracker.setTextSafely(mBinding.titleText, it)
        }
        provideForFragment(it).loadInto(mBinding.avatarImage)
    }

    /**
     * Returns Unit?, so the result is null when a branch ran context?.let while the fragment had
     * no context and nothing was started.
     */
    fun onRowSelected(row: Pair<Int, Int>): Unit? {
        val constants = PairLabelFormatter.constants
        return when {
            // Pair equality compares both components, so a row that has this title but a different
            // icon id falls through to the else branch.
            row == constants.firstPair -> {
                context?.let {
                    startActivity(ViewPaymentMethodsFragment.createIntent(it))
                }
            }

            // The help page opens through the callback host instead of an intent built from
            // context.
            row == constants.thirdPair -> {
                ExternalLinkOpener.openUrl(
                    getCallbackHost(),
                    "https://www.support.example/resident-center-help"
                )
            }

            row == constants.secondPair -> {
                context?.let {
                    startActivity(SettingsMenuFragment.createIntent(it))
                }
            }

            else -> {
                // Only the title id is checked here, so this event is sent for that title whatever
                // the icon id is, and it is sent even when context is null.
                if (row.first == ResourceIds.communityCalendarTitle) {
                    repository.launchAction(CommunityCalendarEvents.INSTANCE.tappedCommunityCalendarFromMoreMenu)
                }
                context?.let {

                    // Every intent argument comes from the presenter keyed by the whole pair:
                    // screen name, title string id, top shadow flag and analytics screen.
                    val name = viewModel.formatValueLabel(row)
                    val title = it.getString(viewModel.indexOfPair(row))
                    val intent = FragmentActivity.createIntent(
                            it,
                            name,
                            title,
                            DrawableIds.activityIcon,
                            topShadow = viewModel.containsPair(row),
                            analyticsScreen = viewModel.formatKeyValue(row),
                        )
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Refreshes once per fragment creation, not on every start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.onRefresh()
    }

    override fun onStart() {
        // Recorded before super.onStart, so the attach is tracked before the base class's start
        // work runs.
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        val subs = getViewStore()
        subs.add(
            viewModel.getSecondaryIcon().subscribe(::updateUserName),
            viewModel.getPrimaryIcon().subscribe(::updateUserProfilePhoto),
        )
        // The presenter is started only after both subscriptions are registered, so the handlers
        // are already in place when start runs.
        viewModel.start()
    }

    companion object {
        fun createFragment(): Fragment = MoreFragment()
    }
}
