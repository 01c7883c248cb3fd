/*
 * Reformats a phone number field in place as the user types, using libphonenumber with a default
 * region. Only afterTextChanged acts. It parses the text, formats it and writes it back, guarded
 * by a flag because the write re-enters the watcher.
 */
package app.ui.helpers

import android.text.Editable
import android.text.TextWatcher
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

class PhoneNumberFormatter(private val countryCode: String = "US") : TextWatcher {

    // Set while the text is being replaced, so the change does not trigger formatting again
    private var formatting = false
    private val phoneUtil = PhoneNumberUtil.getInstance()

    override fun afterTextChanged(s: Editable?) {
        if (!formatting && !s.isNullOrEmpty()) {
            formatting = true
            val formattedNumber = try {
                val phoneNumber = phoneUtil.parse(s.toString(), countryCode)
                // Input containing a plus sign is shown in international format. Anything else is
                // shown in national format for the region.
                val isGlobalNumber = s.toString().trim().contains("+")
                val format = if (isGlobalNumber) PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL else PhoneNumberUtil.PhoneNumberFormat.NATIONAL
                phoneUtil.format(phoneNumber, format)
            } catch (e: NumberParseException) {
                // Text that cannot be parsed is left as typed.
                s.toString()
            }
            if (s.toString() != formattedNumber) {
                s.replace(0, s.length, formattedNumber)
            }

            formatting = false
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
}
