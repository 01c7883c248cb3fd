/*
 * Shows two title and value pairs as one Epoxy item, each pair wrapped in its own container view.
 * bind writes each title and value through UiEventTracker and gives each container a combined
 * content description.
 */
package app.ui.models

import android.widget.LinearLayout
import android.widget.TextView
import app.epoxy.BaseViewHolder
import app.resources2.IdRes
import app.resources2.StringIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass
abstract class DetailPairsModel : EpoxyModelWithHolder<DetailPairsModel.DetailPairsHolder>() {

    /**
     * All four attributes default to empty, so a pair that is never set shows blank text.
     */
    @EpoxyAttribute
    var content1: String = ""

    @EpoxyAttribute
    var content2: String = ""

    @EpoxyAttribute
    var title1: String = ""

    @EpoxyAttribute
    var title2: String = ""

    override fun bind(holder: DetailPairsHolder) {
        UiEventTracker.setTextSafely(holder.title1, title1)
        UiEventTracker.setTextSafely(holder.content1, content1)
        // Lets accessibility services announce a pair as one phrase: title "Due" and content
        // "Monday" give "Due - Monday", and two empty strings give " - ".
        holder.container1.contentDescription = "$title1 - $content1"
        UiEventTracker.setTextSafely(holder.title2, title2)
        UiEventTracker.setTextSafely(holder.content2, content2)
        holder.container2.contentDescription = "$title2 - $content2"
    }

    override fun getDefaultLayout(): Int = StringIds.item_detail_pairs

    class DetailPairsHolder : BaseViewHolder() {
        val container1 by bind<LinearLayout>(IdRes.container1)
        val title1 by bind<TextView>(IdRes.title1)
        val content1 by bind<TextView>(IdRes.content1)
        val container2 by bind<LinearLayout>(IdRes.container2)
        val title2 by bind<TextView>(IdRes.title2)
        val content2 by bind<TextView>(IdRes.content2)
    }
}
