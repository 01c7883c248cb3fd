package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import app.listmodels.ListState
import app.ui.FileAdapter

/**
 * One list of several sections: each section is a one-layout [FileAdapter] whose rows follow a
 * header row ([headerLayout]); a section without rows shows no header either.
 */
abstract class SectionAdapter(
    @LayoutRes private val headerLayout: Int,
    private val sections: Array<out FileAdapter<*>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun onBindSectionHeader(holder: RecyclerView.ViewHolder, section: Int)

    abstract fun onCreateSectionHeaderHolder(itemView: View): RecyclerView.ViewHolder

    /** Shows [state]'s rows in [section] (one of this adapter's sections) and redraws the list. */
    fun applyListState(section: FileAdapter<*>, state: ListState, view: View) {
        section.render(state, view)
        notifyDataSetChanged()
    }

    /** The section and the position within it (-1 for its header) of a list position. */
    private fun locate(position: Int): Pair<Int, Int> {
        var start = 0
        sections.forEachIndexed { index, section ->
            if (section.itemCount > 0) {
                if (position <= start + section.itemCount) return index to position - start - 1
                start += section.itemCount + 1
            }
        }
        throw IndexOutOfBoundsException("position $position")
    }

    override fun getItemCount(): Int = sections.sumOf { if (it.itemCount > 0) it.itemCount + 1 else 0 }

    override fun getItemViewType(position: Int): Int =
        locate(position).let { (section, row) -> if (row < 0) HEADER else section }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == HEADER) {
            onCreateSectionHeaderHolder(LayoutInflater.from(parent.context).inflate(headerLayout, parent, false))
        } else {
            sections[viewType].onCreateViewHolder(parent, 0)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (section, row) = locate(position)
        if (row < 0) onBindSectionHeader(holder, section) else sections[section].onBindViewHolder(holder, row)
    }

    private companion object {
        const val HEADER = -1
    }
}
