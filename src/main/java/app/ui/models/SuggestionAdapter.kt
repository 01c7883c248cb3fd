/*
 * RecyclerView adapter that lists a fixed list of suggestion pairs. Each row shows the pair's
 * second value and, when tapped, reports the tap to UiEventTracker and hands the whole pair to the
 * callback. The list is read by position and is never changed by the adapter.
 */
package app.ui.models

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.almedor.resident.R
import app.ui.binding.SuggestionItemBinding
import app.util3.UiEventTracker

class SuggestionAdapter(
    private val mSuggestions: List<Pair<String, String>>,
    private val mListener: (Pair<String, String>) -> Unit
) : RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder>() {

    /**
     * The layout id doubles as the view type, so there is only one type.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.suggestion_item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = SuggestionItemBinding.inflate(inflater, parent, false)
        return SuggestionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val suggestion = mSuggestions[position]
        // Only second is shown; first reaches the caller only through the callback.
        UiEventTracker.setTextSafely(holder.binding.suggestionText, suggestion.second)
        // The handler is set again on every bind, so a reused holder reports its current pair, not
        // an older one.
        holder.binding.suggestionText.setOnClickListener {
            UiEventTracker.onViewClick(it)
            mListener(suggestion)
        }
    }

    override fun getItemCount(): Int = mSuggestions.size

    /**
     * Keeps the inflated binding so onBindViewHolder can reach suggestionText.
     */
    class SuggestionViewHolder(val binding: SuggestionItemBinding) : RecyclerView.ViewHolder(binding.root)

}
