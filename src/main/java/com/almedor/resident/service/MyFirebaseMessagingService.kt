/*
 * Receives Firebase pushes and token refreshes. Messages that Braze claims are left to Braze.
 * Every other message is stored in EntryStore by its "Type" and "Message" values, and messages
 * carrying a notification payload are also posted as a system notification that opens
 * LaunchActivity with the message data. Refreshed tokens go to DeviceTokenRegistry.
 */
package com.almedor.resident.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.core.DeviceTokenRegistry
import app.notification.EntryStore
import app.resources2.ColorIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.util4.PushType
import app.util4.PushTypeParser
import com.braze.push.BrazeFirebaseMessagingService
import com.almedor.resident.activity.LaunchActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.koin.android.ext.android.inject
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Seeded from the clock truncated to int and incremented per notification, giving each
     * PendingIntent a distinct request code so FLAG_UPDATE_CURRENT does not overwrite an earlier
     * notification's intent extras.
     */
    private val notificationIds = AtomicInteger(System.currentTimeMillis().toInt())

    private val tokenManager: DeviceTokenRegistry by inject()
    private val messageHandler: EntryStore by inject()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Returning here keeps a Braze push from also being stored or shown by this service.
        if (BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, remoteMessage)) {
            return
        }

        val data = remoteMessage.data
        // Only a message with a notification payload produces a visible notification; a data-only
        // message is just stored.
        remoteMessage.notification?.let { notification ->
            handleNotificationMessage(notification, data)
        } ?: handleDataMessage(data)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        tokenManager.updateDeviceTokenRegistration(token, false)
    }

    private fun channelIdFor(data: Map<String, String>): String {
        return getMessageType(data).channelId
    }

    private fun getMessageText(data: Map<String, String>): String? = data["Message"]

    private fun dispatchMessage(data: Map<String, String>) {
        val messageType = getMessageType(data)
        // Without a "Message" key nothing is stored, though showNotification still posts the
        // notification.
        val message = getMessageText(data) ?: return
        messageHandler.storeEntry(messageType, message)
    }

    private fun handleNotificationMessage(notification: RemoteMessage.Notification, data: Map<String, String>) {
        showNotification(notification.title, notification.body, data)
    }

    private fun handleDataMessage(data: Map<String, String>) {
        dispatchMessage(data)
    }

    private fun showNotification(title: String?, body: String?, data: Map<String, String>) {
        // The entry is stored before the notification is built, so it exists even if posting is
        // skipped.
        dispatchMessage(data)
        val pendingIntent = PendingIntent.getActivity(
            this,
            notificationIds.getAndIncrement(), // request code
            LaunchActivity.createIntent(this, data),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val channelId = channelIdFor(data)
        createChannelBuilder(channelId)
            .setSmallIcon(DrawableIds.ic_notification)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setColor(ContextCompat.getColor(this, ColorIds.notification_accent))
            .setContentTitle(if (title.isNullOrBlank()) getString(ResourceIds.late_fees_initialized_success) else title)
            .setContentText(body)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
            .also { notification -> postNotification(notification) }
    }

    private fun createChannelBuilder(channelId: String): NotificationCompat.Builder {
        return NotificationCompat.Builder(this, channelId)
    }

    private fun getNotificationManager(): NotificationManager? {
        // Null when the service is unavailable, in which case postNotification silently posts
        // nothing.
        return getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
    }

    private fun postNotification(notification: Notification) {
        // A fresh random tag with id 0 makes each notification unique, so a new push never
        // replaces an earlier one.
        getNotificationManager()?.notify(UUID.randomUUID().toString(), 0, notification)
    }

    private fun getMessageType(data: Map<String, String>): PushType {
        // A missing "Type" maps to PushType.INVALID, whose channel is still used for display.
        val rawType = data["Type"] ?: return PushType.INVALID
        return PushTypeParser.parse(rawType)
    }
}
