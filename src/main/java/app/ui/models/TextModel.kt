/*
 * Epoxy model that shows one CharSequence in the content TextView, setting the text through
 * UiEventTracker on each bind.
 */
package app.ui.models

import android.widget.TextView
import com.almedor.resident.R
import app.epoxy.BaseViewHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import app.util3.UiEventTracker

abstract class TextModel : EpoxyModelWithHolder<TextModel.TextHolder>() {

    var text: CharSequence = ""

    override fun bind(holder: TextHolder) {
        UiEventTracker.setTextSafely(holder.content, text)
    }

    class TextHolder : BaseViewHolder() {
        val content by bind<TextView>(R.id.content)
    }

}
