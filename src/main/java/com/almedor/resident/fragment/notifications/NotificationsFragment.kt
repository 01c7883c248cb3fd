/*
 * Lists notification setting categories and opens the matching settings screen when a row is
 * tapped. Each row is a string resource id, shown as its text. The adapter resolves each id with
 * getString, and row taps go through onRowClick to onRowSelected. onRowSelected picks the target
 * screen by comparing the id with the row constants of NotificationSettings. onCreateView adds
 * vertical padding to the list and sets the toolbar title, because createIntent passes only the
 * fragment name.
 */
package com.almedor.resident.fragment.notifications

import app.ui.FileAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ResourceIds
import app.resources2.StringIds
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.BaseListFragment
import app.ui.binding.TextBinding
import app.ui.helpers.dpToPxFromView
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.emailsettings.CommunicationSettingsContract as NotificationSettings
import app.util3.UiEventTracker
import app.ui.BindingViewHolder
import app.ui.createBindingHolder

class NotificationsFragment : BaseListFragment<Int>() {
    override val adapter: FileAdapter<Int> = object : FileAdapter<Int>(StringIds.textRow) {
        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, item: Int) {
            val binding = (holder as? BindingViewHolder)?.binding
            // Holders that do not carry a TextBinding are left blank and get no click listener.
            if (binding is TextBinding) {
                val label = binding.textLabel
                UiEventTracker.setTextSafely(label, getString(item))
                binding.root.setOnClickListener { v: View? ->
                    onRowClick(
                        this@NotificationsFragment,
                        item,
                        v
                    )
                }
            }
        }

        // Returns the same resolved string that the row displays.
        override fun describeItem(holder: RecyclerView.ViewHolder, position: Int, item: Int): CharSequence {
            return getString(item)
        }

        override fun createViewHolder(view: View): RecyclerView.ViewHolder {
            return TextBinding.bind(view).createBindingHolder()
        }

        private fun onRowClick(
            fragment: NotificationsFragment,
            id: Int,
            view: View?,
        ) {
            UiEventTracker.onViewClick(view)
            fragment.onRowSelected(id)
        }
    }

    override val viewModel: NotificationSettings.BaseCommunicationPresenter by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Adds 16 dp of padding above and below the list, converted to pixels for the view's
        // display; the left and right padding stay at 0.
        currentView().list().setPadding(0, view.dpToPxFromView(16), 0, view.dpToPxFromView(16))
        val actionBarCompat = getActionBarCompat()
        actionBarCompat?.setTitle(ResourceIds.notificationsTitle)
        return view
    }

    /**
     * Returns Unit when a screen is started or when the id matches no known row. Returns null when
     * a known row is tapped while the fragment has no context.
     */
    fun onRowSelected(item: Int): Unit? {
        if (item == NotificationSettings.textMessageRow) {
            val currentContext = context
            if (currentContext != null) {
                // The flag holds the result of hasMobilePhone. With a phone number on file, the
                // text message settings open directly; otherwise the user is first sent to save a
                // phone number.
                val hasFluffMessageBeenDisplayed = viewModel.hasMobilePhone()
                val code = if (hasFluffMessageBeenDisplayed) {
                    TextMessageFragment.createIntent(currentContext)
                } else {
                    SavePhoneNumberFragment.createIntent(currentContext)
                }
                startActivity(code)
                return Unit
            }
            return null
        }
        if (item == NotificationSettings.pushNotificationsRow) {
            val currentContext = context
            if (currentContext != null) {
                startActivity(PushNotificationsFragment.createIntent(currentContext))
                return Unit
            }
            return null
        }
        if (item == NotificationSettings.communicationPreferencesRow) {
            val currentContext = context
            if (currentContext != null) {
                startActivity(CommunicationPreferencesFragment.createIntent(currentContext))
                return Unit
            }
            return null
        }
        return Unit
    }

    companion object {
        fun createIntent(context: Context): Intent {
            val name = NotificationsFragment::class.java.name
            return FragmentActivity.createIntent(context, name)
        }
    }
}
