/*
 * Binds a list row with a rounded image, a rounded placeholder, a title and a subtitle, and makes
 * the whole row clickable when a callback is given. Both images go through the provider returned
 * by provideForContext, one from imageUrl and one from placeholderRes, and the two texts go
 * through UiEventTracker.
 */
package app.ui.models

import android.view.View
import android.widget.TextView
import app.epoxy.BaseViewHolder
import app.resources2.DrawableIds
import app.resources2.IdRes
import app.resources2.StringIds
import app.ui2.provideForContext
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.makeramen.roundedimageview.RoundedImageView

abstract class ImageTitleSubtitleModel :
    EpoxyModelWithHolder<ImageTitleSubtitleModel.ImageTitleSubtitleViewHolder>() {

    var imageUrl: String? = null
    var placeholderRes: Int = DrawableIds.imagePlaceholder
    var title: String = ""
    var subtitle: String = ""
    var onClick: (() -> Unit)? = null

    override fun getDefaultLayout(): Int = StringIds.imageTitleSubtitleItem

    override fun bind(holder: ImageTitleSubtitleViewHolder) {
        holder.image.context.provideForContext(imageUrl).loadInto(holder.image)
        // The placeholder is loaded into its own view rather than handed to the image request, so
        // the two views are filled separately on each bind.
        holder.placeholder.context.provideForContext(placeholderRes).loadInto(holder.placeholder)
        UiEventTracker.setTextSafely(holder.title, title)
        UiEventTracker.setTextSafely(holder.subtitle, subtitle)
        // The listener is cleared, then set only when onClick is non-null. The value is captured
        // at bind time, and the click is tracked before the callback runs.
        holder.itemView.setOnClickListener(null)
        onClick?.let { onClick ->
            holder.itemView.setOnClickListener {
                UiEventTracker.trackClick(it)
                onClick()
            }
        }
    }

    class ImageTitleSubtitleViewHolder : BaseViewHolder() {
        val image by bind<RoundedImageView>(IdRes.image)
        val placeholder by bind<RoundedImageView>(IdRes.placeholder)
        val title by bind<TextView>(IdRes.title)
        val subtitle by bind<TextView>(IdRes.subtitle)
        val itemView by bind<View>(IdRes.itemView)
    }
}
