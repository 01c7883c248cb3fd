package views

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/** A screen with an empty state: its views and the title and message it shows there. */
interface EmptyStateView {
    val emptyImageView: ImageView
    val emptyContainer: FrameLayout
    val emptyTitleText: String
    val emptyMessageText: String
    val emptyTitleView: TextView
    val emptyInstructionsView: TextView
}
