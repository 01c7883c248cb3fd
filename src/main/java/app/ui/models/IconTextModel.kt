/*
 * Shows one icon and one line of text as an Epoxy list row, binding the two attributes onto views
 * the holder finds by id.
 */
package app.ui.models

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.epoxy.BaseViewHolder
import app.resources2.IdRes
import app.resources2.StringIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass
abstract class IconTextModel : EpoxyModelWithHolder<IconTextModel.IconTextHolder>() {

    @EpoxyAttribute
    var iconRes: Int = 0

    @EpoxyAttribute
    var text: String = ""

    /**
     * Both values are pushed on every bind; with the defaults the icon id is 0 and the text is
     * empty.
     */
    override fun bind(holder: IconTextHolder) {
        holder.imageIcon.setImageResource(iconRes)
        UiEventTracker.setTextSafely(holder.title, text)
    }

    override fun getDefaultLayout(): Int = StringIds.iconTextItem

    class IconTextHolder : BaseViewHolder() {
        val imageIcon: ImageView by bind(IdRes.imageIcon)
        val title: TextView by bind(IdRes.title)
        val itemView: View by bind(IdRes.itemView)
    }
}
