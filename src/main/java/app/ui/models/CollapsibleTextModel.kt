/*
 * Shows plain or HTML text as an Epoxy list item cut to maxLines with an ending ellipsis, with a
 * separate more link shown only when the text runs longer. bind sets the text and the link's click
 * handling, then posts applyCollapse so the line count is read once the TextView has laid out the
 * new text.
 */
package app.ui.models

import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import app.epoxy.BaseViewHolder
import app.resources2.IdRes
import app.resources2.StringIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import androidx.core.text.HtmlCompat

@EpoxyModelClass
abstract class CollapsibleTextModel : EpoxyModelWithHolder<CollapsibleTextModel.CollapsibleTextHolder>() {

    @EpoxyAttribute
    var text: String = ""

    @EpoxyAttribute
    var maxLines: Int = 3

    @EpoxyAttribute
    var isHtml: Boolean = false

    /**
     * DoNotHash keeps the callback out of Epoxy's change detection, so a new lambda on each build
     * does not by itself cause a rebind.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    var onMoreClick: (() -> Unit)? = null

    override fun bind(holder: CollapsibleTextHolder) {
        // Clears the ellipsizing that applyCollapse left on a recycled view before the new text is
        // measured.
        holder.content.ellipsize = null
        if (isHtml) {
            // Trimming drops leading and trailing whitespace, such as newlines left after block
            // tags.
            UiEventTracker.setTextSafely(holder.content, HtmlCompat.fromHtml(text, 0).trim())
            holder.content.movementMethod = LinkMovementMethod.getInstance()
        } else {
            UiEventTracker.setTextSafely(holder.content, text)
        }
        // Posted because lineCount only reflects the new text after layout.
        holder.content.post { applyCollapse(holder, this) }
        // With no callback the listener is cleared, so a recycled holder does not keep the
        // previous item's action.
        onMoreClick?.let { function -> holder.moreLink.setOnClickListener {
            onMoreLinkClicked(function, it)
        } } ?: holder.moreLink.setOnClickListener(null)
    }

    private fun applyCollapse(holder: CollapsibleTextHolder, model: CollapsibleTextModel) {
        // With maxLines 3, text that lays out to 5 lines shows the link, while text of 3 lines
        // hides it.
        val visibility = if (holder.content.lineCount > model.maxLines) {
            View.VISIBLE
        } else {
            View.GONE
        }
        holder.moreLink.visibility = visibility
        holder.content.ellipsize = TextUtils.TruncateAt.END
        holder.content.maxLines = model.maxLines
    }

    override fun getDefaultLayout(): Int = StringIds.item_collapsible_text

    class CollapsibleTextHolder : BaseViewHolder() {
        val content by bind<TextView>(IdRes.content)
        val moreLink by bind<TextView>(IdRes.more_link)
        val itemView by bind<View>(IdRes.item_view)
    }
}

private fun onMoreLinkClicked(
    function: () -> Unit,
    view: android.view.View
) {
    UiEventTracker.onViewClick(view)
    function()
}
