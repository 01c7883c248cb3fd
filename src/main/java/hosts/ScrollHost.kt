package hosts

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * A tab screen with an empty-state frame over its list: the presenter's visibility value shows or
 * hides [rootFrame]; the two titles name the screen's tabs.
 */
interface ScrollHost {
    val rootFrame: FrameLayout
    val emptyListImage: ImageView
    val emptyListTitle: TextView
    val emptyListInstructions: TextView
    val monthTitle: String
    val agendaTitle: String
    val titleRes: Int

    fun scrollToSection(position: Int) {
        rootFrame.visibility = position
    }
}
