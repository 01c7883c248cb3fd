/*
 * Binds a static instructions block: an image from a drawable id and two texts, with no click
 * handling.
 */
package app.ui.models

import android.widget.ImageView
import android.widget.TextView
import app.epoxy.BaseViewHolder
import app.resources2.DrawableIds
import app.resources2.IdRes
import app.resources2.StringIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class InstructionsModel : EpoxyModelWithHolder<InstructionsModel.InstructionsViewHolder>() {
    /**
     * Defaults to a fixed drawable; title and instructions start empty, so an unset model binds
     * blank texts.
     */
    var imageRes: Int =
        DrawableIds.instructionsImage
    var title: String = ""
    var instructions: String = ""

    override fun getDefaultLayout(): Int = StringIds.instructionsItem

    override fun bind(holder: InstructionsViewHolder) {
        // Every field is applied on each bind, so a recycled holder always shows this model's
        // values.
        holder.image.setImageResource(imageRes)
        UiEventTracker.setTextSafely(holder.title, title)
        UiEventTracker.setTextSafely(holder.instructions, instructions)
    }

    class InstructionsViewHolder : BaseViewHolder() {
        val image by bind<ImageView>(IdRes.instructionsImage)
        val title by bind<TextView>(IdRes.instructionsTitle)
        val instructions by bind<TextView>(IdRes.instructions)
    }
}
