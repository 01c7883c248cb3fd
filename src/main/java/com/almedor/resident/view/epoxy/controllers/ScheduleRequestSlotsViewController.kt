/*
 * Renders one day's schedule slots as selectable rows. Each row shows the slot's time range,
 * formatted with an injected "time" DateFormat, and its selection state, and reports a tap to an
 * optional listener.
 */
package com.almedor.resident.view.epoxy.controllers

import com.airbnb.epoxy.TypedEpoxyController
import com.almedor.resident.data.ResidentScheduledTimeSlotDTO
import app.display.formatSlotRange
import app.ui.models.RequestScheduleSlotView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import java.text.DateFormat
import java.time.LocalDate

class ScheduleRequestSlotsViewController : TypedEpoxyController<ScheduleRequestSlotsViewController.ScheduleRequestDay>(), KoinComponent {
    private val mTimeFormat by inject<DateFormat>(named("time"))

    var listener: SlotSelectionListener? = null

    data class Slot(val dto: ResidentScheduledTimeSlotDTO,
                    val isSelected: Boolean,
                    val contentDescription: String)

    data class ScheduleRequestDay(val slots: List<Slot>, val date: LocalDate, val parentHeight: Int)

    interface SlotSelectionListener {
        fun onSlotSelected(slot: Slot)
    }

    override fun buildModels(data: ScheduleRequestDay) {
        // The listener is read once per build into a local, so rows call whichever listener was
        // set when the models were built. A null listener makes taps do nothing.
        val listener = listener
        data.slots.forEachIndexed { index, it ->
            add(RequestScheduleSlotView().apply {
                // Ids come from position; for example, the third slot gets "day2".
                id("day$index")
                setTimeSlot(it.dto.formatSlotRange(mTimeFormat))
                setSlotIsSelected(it.isSelected)
                setTimeSlotProvider {
                    listener?.onSlotSelected(it)
                }
            })
        }
    }
}
