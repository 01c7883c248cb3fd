package app.util4

import app.core.FeatureFlagManager2
import com.almedor.resident.R

/**
 * The notification categories: each is one notification channel (PushType.channelId names it) and,
 * where the backend groups push opt-outs under it, the backend's category id
 * (PushNotificationOptOutDTO.categoryId). GENERAL is the channel of pushes of no known type; it has
 * no opt-outs, so no id.
 */
enum class CategoryKey(
    val id: Long?,
    val channelId: String,
    val nameResId: Int,
    val descResId: Int?,
    val showBadge: Boolean
) {
    ANNOUNCEMENTS(1L, "announcements", R.string.channel_announcements, R.string.channel_announcements_desc, true),
    REQUESTS(2L, "requests", R.string.channel_requests, R.string.channel_requests_desc, true),
    PAYMENTS(3L, "payments", R.string.channel_payments, R.string.channel_payments_desc, true),
    VIOLATIONS(4L, "violations", R.string.channel_violations, R.string.channel_violations_desc, true),
    RENT_REPORTING(5L, "rent_reporting", R.string.channel_rent_reporting, R.string.channel_rent_reporting_desc, true),
    COMMUNITY_CALENDAR(6L, "community_calendar", R.string.channel_community_calendar, R.string.channel_community_calendar_desc, true),
    GENERAL(null, "general", R.string.channel_general, null, false);

    /** The settings screen heads each category's opt-outs with the channel's name. */
    val titleRes: Int get() = nameResId

    /** No category is gated by a feature flag in this version: every one the backend sends is shown. */
    fun isEnabled(featureFlagManager: FeatureFlagManager2): Boolean = true

    companion object {
        /** The category of a backend category id, or null for an id the app does not know. */
        @JvmStatic
        fun fromId(categoryId: Long): CategoryKey? = entries.firstOrNull { it.id == categoryId }
    }
}
