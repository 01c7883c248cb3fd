/*
 * Displays a row with an icon, a title and content text. The content can be parsed as HTML with
 * clickable links, tinted with the branding color, and the row can be made clickable. bind pushes
 * every model property into the holder on each call, and resets the color and click listener so
 * that a recycled row keeps nothing from a previous model. The holder keeps the content view's
 * original colors so an accented row can be restored.
 */
package app.ui.models

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.branding.BrandingTheme
import app.epoxy.BaseViewHolder
import app.resources2.IdRes
import app.resources2.StringIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class InfoRowModel : EpoxyModelWithHolder<InfoRowModel.InfoRowHolder>() {
    companion object {
        private fun invokeOnClick(action: () -> Unit, view: View): Unit {
            UiEventTracker.onViewClick(view)
            action.invoke()
        }
    }

    override fun bind(holder: InfoRowHolder) {
        // 1. Set the drawable resource
        holder.imageIcon.setImageResource(imageResId)

        // 2. Set the title
        UiEventTracker.setTextSafely(holder.title, title)

        // 3. Apply HTML logic if applicable
        if (html) {
            // trim drops the leading and trailing whitespace and newlines that HTML parsing can
            // leave, for example after closing block tags.
            val spannedText = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_COMPACT)
            UiEventTracker.setTextSafely(holder.content, spannedText.trim())

            // Enable link clicking
            holder.content.movementMethod = LinkMovementMethod.getInstance()
        } else {
            UiEventTracker.setTextSafely(holder.content, content)
        }

        // 4. Handle optional styling (Accent color)
        val defaultColors = holder.defaultContentColors
        if (accentColor) {
            // A new BrandingTheme is created on every bind just to read brandColor.
            val theme = BrandingTheme()
            holder.content.setTextColor(theme.brandColor)
        } else {
            holder.content.setTextColor(defaultColors)
        }

        // 5. Handle optional click events
        onClickAction?.let { action ->
            holder.itemView.setOnClickListener { v ->  invokeOnClick(action, v)
            }
        } ?: holder.itemView.setOnClickListener(null)
    }

    override fun getDefaultLayout(): Int = StringIds.infoRowItem

    var imageResId: Int = 0
    /**
     * The JvmName only renames the setter that Java callers see. Kotlin code still assigns the
     * property normally.
     */
    @set:JvmName("updateTitle") var title: String = ""
    @set:JvmName("updateContent") var content: String = ""
    @get:JvmName("isAccentColor") var accentColor: Boolean = false
    @get:JvmName("isHtml") var html: Boolean = false
    @get:JvmName("getExtra") var onClickAction: (() -> Unit)? = null

    class InfoRowHolder : BaseViewHolder() {
        val imageIcon by bind<ImageView>(IdRes.infoRowIcon)
        val title by bind<TextView>(IdRes.infoRowTitle)
        val content by bind<TextView>(IdRes.infoRowContent)
        val itemView by bind<View>(IdRes.infoRowRoot)
        /**
         * Filled lazily on first access, which is the first bind, before any accent color is
         * applied. Later binds can then restore the layout's original color state list.
         */
        val defaultContentColors by lazy { content.textColors }
    }
}
