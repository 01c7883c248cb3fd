/*
 * Shows three top-sheet pickers that let the user choose a sort option from a chip group and
 * return it through a callback. If the fragment has no context, each function does nothing.
 * Otherwise it inflates a binding, checks the chip for the current option and keeps that chip
 * unclickable through updateChipSelection, both at first and on every later change. One view's
 * click passes the checked chip id to the callback, either raw or mapped by fromId, and closes the
 * sheet; the close view only closes it. Clicks are tracked before any callback or dismissal.
 */
package app.epoxy

import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.ui.binding.ChipBinding
import app.ui.binding.ChipFilterBinding
import app.ui.binding.FilterBarBinding
import com.github.techisfun.android.topsheet.TopSheetDialog
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.lease.ActivitySortOption
import app.lease.RequestStatusFilter
import app.lease.TaskSortOption
import app.util3.UiEventTracker

fun Fragment.showFilterSortSheet(
    currentFilterType: RequestStatusFilter,
    currentSortOption: TaskSortOption,
    applySorting: (TaskSortOption) -> Unit,
) {
    // A fragment that is not attached has a null context, and then no sheet is shown.
    context?.let { ctx ->
        val sheet = TopSheetDialog(ctx)

        fun dismissFilterSheet(
            sheet: TopSheetDialog,
            view: View,
        ) {
            UiEventTracker.onViewClick(view)
            sheet.dismiss()
        }

        fun applyFilterSelection(
            function: (TaskSortOption) -> Unit,
            binding: FilterBarBinding,
            sheet: TopSheetDialog,
            view: View,
        ) {
            UiEventTracker.onViewClick(view)
            // If no chip is checked, checkedChipId is View.NO_ID and that value is what reaches
            // fromId.
            function(TaskSortOption.fromId(binding.chipGroup.checkedChipId))
            sheet.dismiss()
        }

        FilterBarBinding.inflate(layoutInflater).run {
            // With the CLOSED filter, the DATE chip is checked whatever currentSortOption says,
            // and secondChip keeps its inflated visibility. Any other filter shows secondChip and
            // checks currentSortOption's chip.
            val selectedChipId =
                if (currentFilterType == RequestStatusFilter.CLOSED) {
                    TaskSortOption.DATE.id
                } else {
                    secondChip.isVisible = true
                    currentSortOption.id
                }

            chipGroup.check(selectedChipId)
            // The change listener is attached only afterwards, so the clickability for the first
            // checked chip is set here by hand.
            updateChipSelection(chipGroup, selectedChipId)

            chipGroup.setOnCheckedChangeListener { group, checkedId ->
                updateChipSelection(group, checkedId)
            }
            clearButton.setOnClickListener { dismissFilterSheet(sheet, it) }
            // Clicking searchText is what applies the choice and closes the sheet.
            searchText.setOnClickListener {
                applyFilterSelection(applySorting, this, sheet, it)
            }
            // The content is set only after all the listeners are wired, just before the sheet is
            // shown.
            sheet.setContentView(root)
            sheet.show()
        }
    }
}

fun Fragment.showSortSheet(
    sortOption: Int,
    applySorting: (Int) -> Unit,
) {
    context?.let { ctx ->
        val sheet = TopSheetDialog(ctx)

        fun dismissSortSheet(
            sheet: TopSheetDialog,
            view: View,
        ) {
            UiEventTracker.onViewClick(view)
            sheet.dismiss()
        }

        fun applySortSelection(
            function: (Int) -> Unit,
            binding: ChipFilterBinding,
            sheet: TopSheetDialog,
            view: View,
        ) {
            UiEventTracker.onViewClick(view)
            // The callback gets the raw chip view id. The same Int kind is passed in as sortOption
            // and handed to check(), so callers must use chip ids on both ends.
            function(binding.chipGroup.checkedChipId)
            sheet.dismiss()
        }

        // This inflates with the sheet's inflater, while showFilterSortSheet uses the fragment's.
        ChipFilterBinding.inflate(sheet.layoutInflater).run {
            sheet.setContentView(root)

            closeButton.setOnClickListener { dismissSortSheet(sheet, it) }
            chipGroup.check(sortOption)
            updateChipSelection(chipGroup, sortOption)
            chipGroup.setOnCheckedChangeListener { group, checkedId ->
                updateChipSelection(group, checkedId)
            }
            titleText.setOnClickListener {
                applySortSelection(applySorting, this, sheet, it)
            }
            sheet.show()
        }
    }
}

fun Fragment.showSortOptionSheet(
    currentSortOption: ActivitySortOption,
    applySorting: (ActivitySortOption) -> Unit,
) {
    context?.let { ctx ->
        val sheet = TopSheetDialog(ctx)

        fun dismissSortOptionSheet(
            sheet: TopSheetDialog,
            view: View,
        ) {
            UiEventTracker.onViewClick(view)
            sheet.dismiss()
        }

        fun applySortOptionSelection(
            function: (ActivitySortOption) -> Unit,
            binding: ChipBinding,
            sheet: TopSheetDialog,
            view: View,
        ) {
            UiEventTracker.onViewClick(view)
            // The checked chip id is mapped back to an ActivitySortOption before the callback gets
            // it.
            function(ActivitySortOption.fromId(binding.chipGroup.checkedChipId))
            sheet.dismiss()
        }

        ChipBinding.inflate(sheet.layoutInflater).run {
            sheet.setContentView(root)
            closeButton.setOnClickListener { dismissSortOptionSheet(sheet, it) }
            // currentSortOption.id must be a chip id inside this layout; if no chip matches,
            // updateChipSelection leaves clickability untouched.
            chipGroup.check(currentSortOption.id)
            updateChipSelection(chipGroup, currentSortOption.id)
            chipGroup.setOnCheckedChangeListener { group, checkedId ->
                updateChipSelection(group, checkedId)
            }
            labelA.setOnClickListener {
                applySortOptionSelection(applySorting, this, sheet, it)
            }
            sheet.show()
        }
    }
}

// Keeps the checked chip from being clicked again; all other chips stay clickable
private fun updateChipSelection(group: ChipGroup, id: Int) {
    // This is null when the id matches no view in the group, for example View.NO_ID after the
    // check is cleared, and then nothing changes.
    val chip = group.findViewById<Chip?>(id)

    if (chip != null) {
        // For example, with three chips and the second checked, the first and third become
        // clickable and the second does not.
        repeat(group.childCount) {
            group.getChildAt(it).isClickable = group.getChildAt(it) != chip
        }
    }
}
