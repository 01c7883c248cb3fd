/*
 * Shows one selectable time slot as a card holding a label and a radio button. bind sets the label
 * and checked state, makes both the card and the radio log taps with UiEventTracker and then run
 * onSlotClick, and finally applySelection sets the card stroke from selected and the brand color.
 */
package app.ui.models

import android.widget.RadioButton
import android.widget.TextView
import app.branding.BrandingTheme
import app.epoxy.BaseViewHolder
import app.resources2.IdRes
import app.resources2.StringIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.almedor.resident.view.custom.updateStrokeColor
import com.google.android.material.card.MaterialCardView

@EpoxyModelClass
abstract class TimeSlotModel : EpoxyModelWithHolder<TimeSlotModel.TimeSlotHolder>() {

    @EpoxyAttribute
    var slotText: String = ""

    @EpoxyAttribute
    var selected: Boolean = false

    /**
     * The default does nothing, so taps on a slot with no handler are only logged.
     */
    @EpoxyAttribute
    var onSlotClick: () -> Unit = { }
    /**
     * Rebuilt on every bind from the current holder; it keeps the card, its radio and the slot
     * action together so the listeners and the selection styling use the same trio.
     */
    private lateinit var mSlotCard: Triple<MaterialCardView, RadioButton, () -> Unit>

    override fun bind(holder: TimeSlotHolder) {
        UiEventTracker.setTextSafely(holder.timeSlotText, slotText)
        UiEventTracker.setCheckedSafely(holder.isSelectedRadio, selected)

        mSlotCard = Triple(holder.slotCardView, holder.isSelectedRadio) { onSlotClick() }
        // Both the card and its radio button trigger the slot's action
        listOf(mSlotCard).forEach { (card, radio, action) ->
            listOf(card, radio).forEach {
                it.setOnClickListener { view ->
                    UiEventTracker.onViewClick(view)
                    action()
                }
            }
        }
        applySelection(mSlotCard, selected)
    }

    private fun applySelection(
        slotCard: Triple<MaterialCardView, RadioButton, () -> Unit>,
        selected: Boolean
    ) {
        // A new BrandingTheme is created on each call to read brandColor; updateStrokeColor
        // receives the selection flag along with that color.
        val handler = BrandingTheme()
        slotCard.first.updateStrokeColor(selected, handler.brandColor)
        UiEventTracker.setCheckedSafely(slotCard.second, selected)
    }

    override fun getDefaultLayout(): Int = StringIds.timeSlotItem

    class TimeSlotHolder : BaseViewHolder() {
        val slotCardView: MaterialCardView by bind(IdRes.slotCardView)
        val timeSlotText: TextView by bind(IdRes.timeSlotText)
        val isSelectedRadio: RadioButton by bind(IdRes.isSelectedRadio)
    }
}
