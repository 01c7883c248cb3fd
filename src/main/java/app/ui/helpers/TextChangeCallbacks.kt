package app.ui.helpers

import util.PostalCodes

/**
 * Postal-code entry for TextWatcherFactory.create: the text typed is formatted by the rule of the
 * current country (util.PostalCodes), written back to the field with the cursor at its end when
 * the formatting changed it, and the formatted code is handed on.
 */
class TextChangeCallbacks(
    private val setEditTextString: (String) -> Unit,
    private val countryId: () -> Long,
    private val setSelectionEndOfText: () -> Unit,
    private val onPostalCodeChanged: (String) -> Unit,
) : (String) -> Unit {

    override fun invoke(text: String) {
        val formatted = PostalCodes.format(countryId(), text)
        // The rewrite comes back through the watcher already formatted and stops here.
        if (formatted != text) {
            setEditTextString(formatted)
            setSelectionEndOfText()
        }
        onPostalCodeChanged(formatted)
    }
}
