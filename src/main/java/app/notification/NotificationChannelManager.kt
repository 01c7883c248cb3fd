/*
 * Keeps the app's Android notification channels in step with a fixed set of categories. initialize
 * first deletes the channel ids that EmptyItems reports as obsolete, then creates one channel per
 * CategoryKey entry, with names and descriptions read from string resources. deleteChannelIds
 * returns the manager so that the two steps chain in that order. Each step looks up the system
 * NotificationManager again and does nothing if it is not available.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import app.util4.CategoryKey
import app.util4.EmptyItems

class NotificationChannelManager(private val mContext: Context) {

    companion object {
        fun initialize(context: Context) {
            val manager = NotificationChannelManager(context)

            val invalidChannels = EmptyItems.obsoleteChannelIds()
            val validChannels = CategoryKey.entries

            manager
                .deleteChannelIds(invalidChannels)
                .createChannelsFrom(*validChannels.toTypedArray())
        }
    }

    private fun createChannel(channelId: String, nameResId: Int, descResId: Int?, channelShouldShowBadge: Boolean) {
        val name = mContext.getString(nameResId)
        // A category with no description resource gets an empty description instead of a resource
        // lookup.
        val desc = if (descResId == null) "" else mContext.getString(descResId)
        registerChannel(channelId, name, desc, channelShouldShowBadge, NotificationManager.IMPORTANCE_DEFAULT)
    }

    private fun registerChannel(
        channelId: String,
        channelName: String,
        channelDescription: String,
        channelShouldShowBadge: Boolean,
        importance: Int
    ) {
        val notificationManager = getNotificationManager() ?: return

        val notificationChannel = NotificationChannel(channelId, channelName, importance).apply {
            setShowBadge(channelShouldShowBadge)
            description = channelDescription
        }

        // Creating a channel whose id already exists updates its name and description but keeps
        // the user's importance setting.
        notificationManager.createNotificationChannel(notificationChannel)
    }

    private fun createChannelsFrom(vararg list: CategoryKey) {
        list.forEach {
            createChannel(it.channelId, it.nameResId, it.descResId, it.showBadge)
        }
    }

    /**
     * The as? cast yields null, not an exception, when the service is missing or has another type.
     */
    private fun getNotificationManager(): NotificationManager? =
        mContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

    private fun deleteChannelIds(channelIds: List<String>): NotificationChannelManager {
        getNotificationManager()?.let {
            for (id in channelIds) {
                it.deleteNotificationChannel(id)
            }
        }

        return this
    }

}
