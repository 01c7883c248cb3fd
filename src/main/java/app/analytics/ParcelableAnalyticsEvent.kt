package app.analytics

import analytics.AnalyticsEvent
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An analytics event as an Intent extra: the scan screens hand the events they send later to the
 * next screen this way. [withProperty] adds one "key=value" property to the details.
 */
@Parcelize
class ParcelableAnalyticsEvent(private val name: String, private val details: String?) : AnalyticsEvent, Parcelable {
    override fun getName(): String = name

    override fun getDetails(): String? = details

    fun withProperty(key: String, value: String): ParcelableAnalyticsEvent =
        ParcelableAnalyticsEvent(name, listOfNotNull(details, "$key=$value").joinToString(", "))
}
