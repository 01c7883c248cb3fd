/*
 * Turns a TextInputLayout into an address search field by inflating a search layout into itself.
 * Callers reach the input, the suggestion card and its results list through the public fields and
 * fill them. At construction the input's down and forward focus targets are taken from a styled
 * attribute. A focus request on the view also raises the keyboard for the input.
 */
package com.almedor.resident.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.ui.binding.SearchBinding
import com.almedor.resident.R
import theme.obtainStyledAttributesOrNull
import app.ui.helpers.showKeyboard

class AddressAutocompleteView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : TextInputLayout(context, attrs) {

    private val binding = SearchBinding.inflate(LayoutInflater.from(context), this, true)

    val input: TextInputEditText = binding.input
    val suggestionsContainer: View = binding.card
    val suggestionsResults: RecyclerView = binding.results

    init {
        // The input hands focus on to the view named by the styled attribute
        val array = obtainStyledAttributesOrNull(context.theme, attrs, R.styleable.AddressAutocompleteView)
        if (array != null) {
            // If the attribute is missing, View.NO_ID is stored, so the input has no explicit
            // next-focus target.
            val idResId = array.getResourceId(R.styleable.AddressAutocompleteView_nextFocus, View.NO_ID)
            input.nextFocusDownId = idResId
            input.nextFocusForwardId = idResId
            array.recycle()
        }
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // The keyboard is asked for before focus goes to the superclass, and it is asked for
        // whatever that call returns.
        context.showKeyboard(input)
        return super.requestFocus(direction, previouslyFocusedRect)
    }
}
