/*
 * Epoxy model showing a title over content, with the title's text appearance, font and caps
 * configurable; bind styles the title first, then sets both texts and gives the whole row one
 * combined content description.
 */
package app.ui.models

import android.view.View
import android.widget.TextView
import androidx.annotation.FontRes
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat
import app.epoxy.BaseViewHolder
import app.resources2.IdRes
import app.resources2.StyleIds
import app.resources2.ViewIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyModelWithHolder
import androidx.core.content.res.ResourcesCompat as FontLoader

abstract class TitleContentModel : EpoxyModelWithHolder<TitleContentModel.Holder>() {

    var title: String = ""
    var content: String = ""
    var allCaps: Boolean = false
    @StyleRes var textAppearance: Int = StyleIds.titleTextAppearance
    @FontRes var typeface: Int = ViewIds.titleFont

    override fun bind(holder: Holder) {
        // Text appearance goes first because it can carry its own typeface and caps settings,
        // which the font and setAllCaps calls below then override.
        TextViewCompat.setTextAppearance(holder.title, textAppearance)
        holder.title.setTypeface(FontLoader.getFont(holder.title.context, typeface))

        UiEventTracker.setTextSafely(holder.title, title)
        holder.title.setAllCaps(allCaps)
        UiEventTracker.setTextSafely(holder.content, content)
        // For title "Due" and content "$50" this reads "Due - $50".
        holder.containerView.contentDescription = "$title - $content"
    }

    class Holder : BaseViewHolder() {
        lateinit var containerView: View

        /**
         * Keeps the root view for bind's content description; containerView is lateinit, so bind
         * must not run before this does.
         */
        override fun bindView(itemView: View) {
            containerView = itemView
            super.bindView(itemView)
        }

        val title: TextView by bind(IdRes.title)
        val content: TextView by bind(IdRes.content)
    }
}
