/*
 * Epoxy model for a titled row with a styled tag pill and a brand-coloured reschedule link; bind
 * fills the texts and accessibility descriptions, styles the pill from resource ids, and a tap on
 * the link is reported through listener.onDocumentLoaded().
 */
package app.ui.models

import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import app.branding.BrandingTheme
import app.epoxy.BaseViewHolder
import app.form.listener.DocumentScreenListener
import app.resources2.IdRes
import app.resources2.StringIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class RescheduleAvailabilityModel : EpoxyModelWithHolder<RescheduleAvailabilityModel.Holder>() {

    /**
     * Must be assigned before the link is tapped: bind does not read it, but the click handler
     * does, and an unset lateinit throws there. The setter is exposed to Java as updateListener.
     */
    @set:JvmName("updateListener") lateinit var listener: DocumentScreenListener

    var title: String = ""
    var tagText: String = ""

    @StyleRes
    var textAppearance: Int = 0

    @DrawableRes
    var pillBackground: Int = 0

    var visibility: Int = View.GONE

    override fun getDefaultLayout(): Int = StringIds.rescheduleAvailabilityModel

    override fun bind(holder: Holder) {

        UiEventTracker.setTextSafely(holder.title, title)
        holder.title.contentDescription = title
        holder.title.contentDescription = title

        UiEventTracker.setTextSafely(holder.tagPill, tagText)
        holder.tagPill.contentDescription = tagText
        holder.tagPill.setTextAppearance(textAppearance)
        holder.tagPill.setBackgroundResource(pillBackground)

        // A new BrandingTheme is created on every bind just to read its brand colour.
        holder.rescheduleAvailability.setTextColor(BrandingTheme().brandColor)
        holder.rescheduleAvailability.contentDescription = "Reschedule availability"
        holder.rescheduleAvailability.visibility = visibility
        holder.rescheduleAvailability.setOnClickListener(::onRescheduleClick)
    }

    private fun onRescheduleClick(it: View) {
        UiEventTracker.onViewClick(it)
        listener.onDocumentLoaded()
    }

    class Holder : BaseViewHolder() {
        val title: TextView by bind(IdRes.title)
        val tagPill: TextView by bind(IdRes.tagPill)
        val rescheduleAvailability: TextView by bind(IdRes.rescheduleAvailability)
    }
}
