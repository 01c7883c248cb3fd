/*
 * Holds a labelled value whose title is either literal text or a string resource id, resolved on
 * demand through a loader the caller supplies. The companion factories return null unless both
 * title and content are given, so callers can drop absent rows.
 */
package app.viewmodel

import androidx.annotation.StringRes

data class DataCellViewModel(
    @StringRes val titleRes: Int = 0,
    val title: String? = null,
    val content: String = "",
) : CellValueProvider {
    /**
     * A literal title wins over titleRes. A titleRes of 0 counts as unset and yields an empty
     * title.
     */
    override fun resolveTitle(loadString: (Int) -> String): String = when {
        title != null -> title
        titleRes != 0  -> loadString(titleRes)
        else           -> ""
    }

    override fun resolveContent(loadString: (Int) -> String): String = content

    companion object {
        fun ofTitleRes(@StringRes titleRes: Int?, content: String?): DataCellViewModel? {
            return if (titleRes != null && content != null)
                DataCellViewModel(titleRes = titleRes, content = content)
            else null
        }

        fun ofTitle(title: String?, content: String?): DataCellViewModel? {
            return if (title != null && content != null)
                DataCellViewModel(title = title, content = content)
            else null
        }

        fun createPair(
            @StringRes leftTitleRes: Int?,
            leftContent: String?,
            @StringRes rightTitleRes: Int? = null,
            rightContent: String? = null,
        ): Pair<DataCellViewModel, DataCellViewModel?>? {
            val leftPair = leftTitleRes?.let { ofTitleRes(it, leftContent) }
            val rightPair = rightTitleRes?.let { ofTitleRes(it, rightContent) }
            return when {
                leftPair != null  -> Pair(leftPair, rightPair)
                // With no left cell, a valid right cell moves into the first slot: giving only the
                // right title and content yields Pair(right, null).
                rightPair != null -> Pair(rightPair, null)
                else              -> null
            }
        }
    }
}
