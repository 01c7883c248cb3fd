/*
 * Epoxy model that shows one line of text from the padded_text layout. Each bind sets the text and
 * content description, tints the text with the brand color when highlighted, and sets the top
 * padding from paddingDp. The holder keeps the view's original colors so that a recycled view can
 * get them back.
 */
package app.ui.models

import android.content.res.ColorStateList
import android.widget.TextView
import app.branding.BrandingTheme
import app.epoxy.BaseViewHolder
import com.almedor.resident.R
import app.ui.helpers.dpToPxFromView
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass
abstract class PaddedTextModel : EpoxyModelWithHolder<PaddedTextModel.PaddedTextHolder>() {

    @EpoxyAttribute
    var highlighted: Boolean = false

    @EpoxyAttribute
    var text = ""

    @EpoxyAttribute
    var paddingDp = 32

    override fun bind(holder: PaddedTextHolder) {
        UiEventTracker.setTextSafely(holder.title, text)
        holder.title.contentDescription = text
        // The colors are captured only once per holder, on its first bind. A later unhighlighted
        // bind can then restore the layout's own colors even after a highlighted bind left the
        // brand color on the view.
        val defaultColors = holder.defaultTextColors
            ?: holder.title.textColors.also { holder.defaultTextColors = it }
        if (highlighted) {
            holder.title.setTextColor(BrandingTheme().brandColor)
        } else {
            holder.title.setTextColor(defaultColors)
        }
        val paddingInPx: Int = holder.title.dpToPxFromView(paddingDp)
        holder.title.setPadding(
            holder.title.paddingLeft,
            paddingInPx,
            holder.title.paddingRight,
            holder.title.paddingBottom,
        )
    }

    override fun getDefaultLayout(): Int = R.layout.padded_text

    class PaddedTextHolder : BaseViewHolder() {
        val title: TextView by bind(R.id.padded_text_title)
        var defaultTextColors: ColorStateList? = null
    }
}
