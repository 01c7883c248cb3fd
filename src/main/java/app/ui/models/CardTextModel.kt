/*
 * Shows one card whose text is styled from string resource ids, with margins and an optional click
 * handler taken from Epoxy attributes. On bind, every id is resolved against the text view's
 * context, the strings go to buildStyledText, and the result is applied through UiEventTracker.
 * The card's ConstraintLayout margins are then rewritten and a click listener is either installed
 * or cleared, so a recycled card keeps nothing from the model bound before it.
 */
package app.ui.models

import android.widget.TextView
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.epoxy.BaseViewHolder
import app.epoxy.buildStyledText
import app.resources2.IdRes
import com.almedor.resident.R
import app.resources2.ResourceIds
import app.ui.helpers.dpToPxFromView
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class CardTextModel : EpoxyModelWithHolder<CardTextModel.CardTextHolder>() {

    /**
     * The JvmName pair exposes this property to JVM callers as getOnClick and setOnClick, and each
     * attribute below is renamed the same way, so its Kotlin name and JVM accessor names differ.
     */
    @EpoxyAttribute
    @get:JvmName("getOnClick") @set:JvmName("setOnClick") var clickAction: (() -> Unit)? = null

    @EpoxyAttribute
    @StringRes
    @get:JvmName("getTextRes") @set:JvmName("setTextRes") var titleRes: Int = ResourceIds.important_information

    /**
     * Resource ids, each resolved to a string and passed as the second argument of
     * buildStyledText; subtitleParts below is resolved the same way and passed as the third.
     */
    @EpoxyAttribute
    @get:JvmName("getBoldedTextResContainedInTextRes") @set:JvmName("setBoldedTextResContainedInTextRes") var titleParts: List<Int> = listOf(ResourceIds.nothing_heres_important_information, ResourceIds.blue)

    @EpoxyAttribute
    @get:JvmName("getUnderlinedTextResContainedInTextRes") @set:JvmName("setUnderlinedTextResContainedInTextRes") var subtitleParts: List<Int> = listOf(ResourceIds.blue)

    /**
     * Used for both the top and the bottom margin, while sideMarginDp sets start and end. With the
     * default 12, top and bottom get the same pixel value from dpToPxFromView.
     */
    @EpoxyAttribute
    @get:JvmName("getVerticalMargins") @set:JvmName("setVerticalMargins") var topMarginDp: Int = 12

    @EpoxyAttribute
    @get:JvmName("getHorizontalMargins") @set:JvmName("setHorizontalMargins") var sideMarginDp: Int = 16

    override fun getDefaultLayout(): Int {
        return R.layout.item_card_text
    }

    class CardTextHolder : BaseViewHolder() {
        val text: TextView by bindView(IdRes.text)
        val card: CardView by bindView(IdRes.card)
    }

    override fun bind(holder: CardTextHolder) {
        with(holder) {
            val context = text.context

            fun getStringResource(resId: Int): String {
                return context.getString(resId)
            }
            UiEventTracker.setTextSafely(
                text,
                context.buildStyledText(
                    getStringResource(titleRes),
                    titleParts.map { getStringResource(it) },
                    subtitleParts.map { getStringResource(it) }
                )
            )

            // The cast assumes the card sits directly in a ConstraintLayout; any other parent's
            // params would make it throw ClassCastException.
            val cardLayout = card.layoutParams as ConstraintLayout.LayoutParams

            cardLayout.topMargin = card.dpToPxFromView(topMarginDp)
            cardLayout.marginStart = card.dpToPxFromView(sideMarginDp)
            cardLayout.marginEnd = card.dpToPxFromView(sideMarginDp)
            cardLayout.bottomMargin = card.dpToPxFromView(topMarginDp)
            card.layoutParams = cardLayout //increase or decrease margin
            // Only set when clickAction is non-null. With null, a listener already on a recycled
            // card is cleared.
            clickAction?.let { click ->
                card.setOnClickListener {
                    UiEventTracker.onViewClick(it)
                    click()
                }
            } ?: card.setOnClickListener(null)
        }
    }
}
