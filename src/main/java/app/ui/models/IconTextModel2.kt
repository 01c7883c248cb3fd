/*
 * Epoxy model that shows a drawable next to a line of text, tinting the icon with the theme's text
 * colour. bind sets the image, the tint and the text, then either makes the whole row clickable
 * with the given callback or turns clicking off, so a recycled row keeps no handler from an
 * earlier model.
 */
package app.ui.models

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.almedor.resident.R
import app.epoxy.BaseViewHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import app.branding.ThemeBase
import app.util3.UiEventTracker

abstract class IconTextModel2 : EpoxyModelWithHolder<IconTextModel2.IconTextHolder>() {

    var iconRes: Int = R.drawable.default_icon
    var text: CharSequence = ""
    var clickListener: (() -> Unit)? = null

    /**
     * A new ThemeBase is made for each model instance, and its textColor is read on each bind.
     */
    private val tint = ThemeBase()

    override fun bind(holder: IconTextHolder) {
        holder.icon.setImageResource(iconRes)
        // SRC_ATOP paints the icon's non-transparent pixels in tint.textColor.
        holder.icon.setColorFilter(tint.textColor, PorterDuff.Mode.SRC_ATOP)
        UiEventTracker.setTextSafely(holder.content, text)

        // A local copy lets the null check smart-cast, since clickListener is a mutable property.
        val clickHandler = clickListener
        if (clickHandler != null) {
            holder.itemView.setOnClickListener {
                UiEventTracker.onViewClick(it)
                clickHandler()
            }
        } else {
            // setOnClickListener(null) leaves the clickable flag as it was, so it is cleared here.
            holder.itemView.setOnClickListener(null)
            holder.itemView.isClickable = false
        }
    }

    class IconTextHolder : BaseViewHolder() {
        val icon by bind<ImageView>(R.id.icon)
        val content by bind<TextView>(R.id.content)
        val itemView by bind<View>(R.id.itemView)
    }

}
