/*
 * Binds an avatar row: a rounded image loaded from imageUrl, a placeholder drawable, initials and
 * a title, with an optional tracked row click. The click listener is cleared on each bind before
 * onClick, read at that moment, is attached, so a recycled row never keeps another item's
 * callback.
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

abstract class InitialsAvatarModel : EpoxyModelWithHolder<InitialsAvatarModel.AvatarViewHolder>() {
    /**
     * The JvmName annotations rename accessors only for Java callers: the setters become
     * updateImageUrl, updateInitials and updateTitle, and onClick's getter becomes getExtra;
     * Kotlin code still uses the property names.
     */
    @set:JvmName("updateImageUrl") var imageUrl: String? = null
    var placeholderRes: Int =
        DrawableIds.avatarPlaceholder
    @set:JvmName("updateInitials") var initials: String = ""
    @set:JvmName("updateTitle") var title: String = ""
    @get:JvmName("getExtra") var onClick: (() -> Unit)? = null

    override fun getDefaultLayout(): Int = StringIds.initialsAvatarItem

    override fun bind(holder: AvatarViewHolder) {
        val context = holder.image.context
        context.provideForContext(imageUrl).loadInto(holder.image)
        holder.placeholder.setImageResource(placeholderRes)
        UiEventTracker.setTextSafely(holder.initials, initials)
        UiEventTracker.setTextSafely(holder.title, title)
        holder.itemView.setOnClickListener(null)
        onClick?.let { onClick ->
            holder.itemView.setOnClickListener {
                UiEventTracker.trackClick(it)
                onClick()
            }
        }
    }

    class AvatarViewHolder : BaseViewHolder() {
        val image: RoundedImageView by bind(IdRes.image)
        val placeholder: RoundedImageView by bind(IdRes.placeholder)
        val initials: TextView by bind(IdRes.initials)
        val title: TextView by bind(IdRes.title)
        val itemView: View by bind(IdRes.itemView)
    }
}
