/*
 * Binds one row with a primary and a secondary text that can be struck through, an optional mask
 * view and footer title, a click action and a minimum bottom extent. bind() sets or clears each
 * flag, visibility and listener on every call, because holders are reused for rows with different
 * values. The bottom margin is set in a posted runnable because it depends on the row's height.
 */
package app.ui.models

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import app.branding.BrandingTheme
import app.epoxy.BaseViewHolder
import app.resources2.IdRes
import com.almedor.resident.R
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelWithHolder
import kotlin.math.max

abstract class StrikethroughTextModel : EpoxyModelWithHolder<StrikethroughTextModel.StrikethroughTextHolder>() {

    @EpoxyAttribute
    var strikeThrough = false

    @EpoxyAttribute
    var showExtra = false

    @EpoxyAttribute
    var showFooter = false

    @EpoxyAttribute
    var clickAction: () -> Unit = {}
    @EpoxyAttribute
    var primaryText: String = ""
    @EpoxyAttribute
    var secondaryText: String = ""

    @EpoxyAttribute
    var bottomMargin = 0

    /**
     * Created once per model instance; only its textColor is read, for the secondary text.
     */
    private val brandingTheme = BrandingTheme()

    override fun getDefaultLayout(): Int {
        return R.layout.item_strikethrough_text
    }

    class StrikethroughTextHolder : BaseViewHolder() {
        val eventName: TextView by bindView(IdRes.event_name)
        val eventTime: TextView by bindView(IdRes.event_time)
        val maskEvent: View by bindView(IdRes.mask_event)
        val maintenanceRequestTitle: TextView by bindView(IdRes.maintenance_request_title)
        val root: View by bindView(IdRes.root)
    }

    override fun bind(holder: StrikethroughTextHolder) {
        with(holder) {
            UiEventTracker.setTextSafely(eventName, primaryText)
            // Only the strike-through bit changes: it is set with or and cleared with and of its
            // inverse, and other paint flags are kept. Clearing matters because a recycled
            // TextView may still carry the bit from a struck row.
            eventName.paintFlags = when {
                strikeThrough -> eventName.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                else -> eventName.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
            UiEventTracker.setTextSafely(eventTime, secondaryText)
            eventTime.setTextColor(brandingTheme.textColor)
            eventTime.paintFlags = when {
                strikeThrough -> eventTime.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                else -> eventTime.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
            maskEvent.isVisible = showExtra
            root.contentDescription = contentDescription
            root.setOnClickListener {
                UiEventTracker.onViewClick(it)
                clickAction()
            }
            maintenanceRequestTitle.isVisible = showFooter
            // Pad below the row so that row height plus margin reaches at least bottomMargin
            root.post {
                // The cast requires the root's parent to give it margin-capable LayoutParams.
                val layoutParams = root.layoutParams as ViewGroup.MarginLayoutParams
                // bottomMargin is in pixels here, since it is compared with root.height. For
                // example, bottomMargin 100 with height 60 gives 40, and height 120 gives max(-20,
                // 0) = 0. A view reads height 0 until it is laid out, which is why this runs in a
                // posted runnable.
                layoutParams.bottomMargin = max(bottomMargin - root.height, 0)
                root.layoutParams = layoutParams
            }
        }
    }

    /**
     * Declared after bind() but still an Epoxy attribute; bind() copies it onto the root view as
     * its accessibility label.
     */
    @EpoxyAttribute
    var contentDescription: String = ""
}
