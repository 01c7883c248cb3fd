/*
 * Lists subscriber accounts so the user can pick one, then returns the pick to the calling
 * activity as its result. The adapter fills each row from a UserSubscriberDTO and asks the view
 * model for the subtitle text, the stroke colour and the click handling. onStart subscribes to two
 * view model streams. One delivers a chosen subscriber, which finishes the host activity with
 * RESULT_OK. The other delivers the list, and a list of exactly one entry starts a logo preload.
 * Callers open the screen with createIntent and read the pick with getResultSubscriber, which
 * share one extra key.
 */
package com.almedor.resident.fragment.signIn

import app.analytics2.LoginEvents

import databinding.ItemUserSubscriberBinding

import extensions.injectAccountBranding
import extensions.subtitle
import extensions.title

import app.core.ActionLauncher as AnalyticsTracker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.data.UserSubscriberDTO
import com.almedor.resident.fragment.BaseListFragment

import app.ui.FileAdapter as DataAdapter

import images.imageRequest
import images.loadImage

import app.util3.UiEventTracker

import app.listmodels.ListState as ItemList

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import theme.resolveAttributeIdFromTheme

import app.ui.BindingViewHolder
import app.ui.createBindingHolder

import viewmodel.UserSubscriberListViewModel.PickUserSubscriberViewModel

/** Shows the view only while it holds non-blank text. */
fun updateVisibilityFromText(view: TextView) {
    view.updateTextVisibility()
}

private fun TextView.updateTextVisibility() {
    // Null, empty and whitespace-only text all give GONE, so the view takes no layout space.
    visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
}

/**
 * A fragment representing a list of Items.
 */
class PickUserSubscriberFragment : BaseListFragment<UserSubscriberDTO>() {

    override val viewModel: PickUserSubscriberViewModel by viewModel()
    private val gp by inject<AnalyticsTracker>()

    override val adapter: DataAdapter<UserSubscriberDTO> =
        object : DataAdapter<UserSubscriberDTO>(R.layout.item_user_subscriber) {
            override fun createViewHolder(view: View): RecyclerView.ViewHolder =
                ItemUserSubscriberBinding.bind(view).createBindingHolder()

            override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, data: UserSubscriberDTO) {
                // If the holder is not a BindingViewHolder with this binding, the row is left
                // unbound and keeps whatever a recycled view last showed.
                val binding = (holder as? BindingViewHolder)?.binding as? ItemUserSubscriberBinding ?: return
                with(binding) {
                    UiEventTracker.setText(accountTitle, data.title)
                    UiEventTracker.setText(
                        accountSubtitle,
                        data.subtitle(viewModel.subtitleItems, holder.itemView.resources::getQuantityString)
                    )
                    // This runs after the subtitle is set, so an empty computed subtitle collapses
                    // its line.
                    accountSubtitle.updateTextVisibility()

                    data.accountBranding?.let { injectAccountBranding(it, logo) }
                    // Branding is applied first. The logo then loads with a placeholder and drops
                    // any colour filter once the image arrives.
                    this@PickUserSubscriberFragment
                        .loadImage(data.accountBranding?.publicSiteLogo, R.drawable.logo_placeholder)
                        .onLoaded { logo.clearColorFilter() }
                        .into(logo)

                    // The view model turns the row position into a theme attribute, resolved
                    // against this row's context, and that resource becomes the card stroke
                    // colour.
                    accountCard.strokeColor = ContextCompat.getColor(
                        root.context,
                        viewModel.getItemStrokeColor(position, root.context::resolveAttributeIdFromTheme)
                    )
                    // The position and data are captured at bind time. The analytics event is sent
                    // before the view model handles the click.
                    accountCard.setOnClickListener { view ->
                        UiEventTracker.onClick(view)
                        gp.launchAction(LoginEvents.INSTANCE.selectedCompany)
                        viewModel.onItemClicked(position, data)
                    }
                }
            }

            override fun describeItem(
                holder: RecyclerView.ViewHolder,
                position: Int,
                data: UserSubscriberDTO
            ): CharSequence = data.title
        }

    /**
     * Only a one-entry list is preloaded. The cast throws ClassCastException if that entry is not
     * a UserSubscriberDTO.
     */
    private fun checkBranding(subscribers: ItemList) {
        if (subscribers.count == 1) {
            val brandingResult = subscribers.get(0) as UserSubscriberDTO

            imageRequest(brandingResult.accountBranding?.publicSiteLogo).preload()
        }
    }

    override fun onStart() {
        UiEventTracker.onFragmentStart(this)
        // Both subscriptions go into viewStore before super.onStart runs.
        viewStore.add(
            viewModel.mutableUserRoleAndBranding.subscribe {
                finishWithResult(it)
            },
            viewModel.accountBrandings.subscribe {
                checkBranding(it)
            }
        )
        super.onStart()
    }

    private fun finishWithResult(userSubscriber: UserSubscriberDTO) {
        // This does nothing when the fragment has no activity, so no result is set.
        activity?.apply {
            setResult(
                Activity.RESULT_OK,
                Intent().putExtra(KEY_USER_SUBSCRIBER, userSubscriber)
            )
            finish()
        }
    }

    companion object {
        private const val KEY_USER_SUBSCRIBER = "subscriber"

        fun createIntent(context: Context): Intent {
            return FragmentActivity.createIntent(
                context,
                PickUserSubscriberFragment::class.java.name,
                context.getString(R.string.select_company),
                analyticsScreen = "Login - Select company",
            )
        }

        /**
         * A result other than RESULT_OK or a null intent gives null. Android 13 and newer use the
         * typed lookup, and older versions use the deprecated generic one.
         */
        fun getResultSubscriber(resultCode: Int, data: Intent?): UserSubscriberDTO? = when {
            resultCode != Activity.RESULT_OK -> null
            data != null -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data.getParcelableExtra(KEY_USER_SUBSCRIBER, UserSubscriberDTO::class.java)
            } else {
                @Suppress("DEPRECATION")
                data.getParcelableExtra<UserSubscriberDTO>(KEY_USER_SUBSCRIBER)
            }
            else -> null
        }
    }
}
