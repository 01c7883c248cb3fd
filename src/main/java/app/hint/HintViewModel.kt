package app.hint

import android.os.Parcelable
import android.view.View
import kotlinx.parcelize.Parcelize

/**
 * What a hint screen shows: texts, an optional graphic (0 keeps the layout's own), and which
 * buttons appear. It travels to the hint screen and back to the caller with the chosen action.
 */
@Parcelize
data class HintViewModel(
    val title: String? = null,
    val content: String? = null,
    val imageResId: Int = 0,
    val graphicResId: Int = 0,
    val textAlignment: Int = View.TEXT_ALIGNMENT_CENTER,
    val buttonText: String? = null,
    val buttonVisibility: Int = View.VISIBLE,
    val actionText: String? = null,
    val actionVisibility: Int = View.VISIBLE,
    val secondaryActionText: String? = null,
    val secondaryActionVisibility: Int = View.GONE,
    val closeVisibility: Int = View.VISIBLE,
) : Parcelable
