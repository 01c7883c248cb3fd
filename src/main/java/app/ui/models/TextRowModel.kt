/*
 * Renders one line of text as an Epoxy row that may be highlighted in the brand color and may be
 * clickable. bind sets the text, picks the color and then installs or clears the click listener;
 * the holder keeps the layout's original text colors so a reused holder can drop the highlight.
 */
package app.ui.models

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import app.branding.BrandingTheme
import app.epoxy.BaseViewHolder
import app.resources2.IdRes
import app.resources2.StringIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass
abstract class TextRowModel : EpoxyModelWithHolder<TextRowModel.TextRowHolder>() {

    @EpoxyAttribute
    var text: String = ""

    @EpoxyAttribute
    @get:JvmName("isHighlighted") var highlighted: Boolean = false

    @EpoxyAttribute
    @set:JvmName("setOnClick2") var onClick: (() -> Unit)? = null

    override fun bind(holder: TextRowHolder) {
        UiEventTracker.setTextSafely(holder.content, text)

        // Captured on a holder's first bind, before any setTextColor call, so it always holds the
        // layout colors; a holder that shows a highlighted row and then a plain one gives the
        // plain row those colors back rather than the brand color.
        val layoutColors = holder.layoutTextColors
            ?: holder.content.textColors.also { holder.layoutTextColors = it }

        // Highlighted rows get the brand color. Other rows get the color from the layout.
        if (highlighted)
            holder.content.setTextColor(
                BrandingTheme().brandColor
            )
        else
            holder.content.setTextColor(layoutColors)

        // With a null onClick, bind clears any click listener.
        onClick?.let { click ->
            holder.itemView.setOnClickListener { view ->
                UiEventTracker.onViewClick(view)
                click()
            }
        } ?: holder.itemView.setOnClickListener(null)
    }

    override fun getDefaultLayout(): Int = StringIds.textRowItem

    class TextRowHolder : BaseViewHolder() {
        val itemView: View by bind(IdRes.itemView)
        val content: TextView by bind(IdRes.content)
        var layoutTextColors: ColorStateList? = null
    }
}
