/*
 * Adds a contact block to an Epoxy controller: a header followed by three icon rows whose text is
 * read from the settings DTO, with string resources resolved through the given context. The block
 * is all or nothing, gated by the DTO being present and its enabled flag being set.
 */
package ui.contact

import android.content.Context
import com.airbnb.epoxy.EpoxyController
import com.almedor.resident.data.LoginSettingsDTO
import app.display.getPrimaryText
import app.display.getSecondaryText
import app.display.getTertiaryText
import app.display.isEnabledFlag
import app.ui.models.HeaderStringModel
import app.ui.models.IconTextViewModel
import com.almedor.resident.R

/**
 * Build the contact section portion
 */
@Suppress("LongParameterList")
fun EpoxyController.addContactSection(
    dto: LoginSettingsDTO?,
    context: Context,
    phoneNumberSelected: (String) -> Unit,
    emailAddressSelected: (String) -> Unit
) {
    // Returning before the header keeps a heading from appearing with no rows under it.
    if (dto == null || !dto.isEnabledFlag) return

    HeaderStringModel().apply {
        id("header_contact_us")
        title(context.getString(R.string.header_contact_us))
    }.also { add(it) }

    // Company name
    val companyName = dto.getPrimaryText {
        context.getString(it)
    }
    IconTextViewModel().apply {
        id("company_name_icon")
        setTextRes(R.drawable.ic_building)
        setContent(companyName)
    }.also { add(it) }

    // Company phone
    val companyPhone = dto.getTertiaryText {
        context.getString(it)
    }
    IconTextViewModel().apply {
        id("company_phone_icon")
        setTextRes(R.drawable.ic_phone)
        setContent(companyPhone)
        // The lambda captures the resolved string, so the caller receives exactly the text shown
        // in the row; the name row gets no listener at all.
        setClickListener2 { phoneNumberSelected(companyPhone) }
    }.also { add(it) }

    // Company email
    val companyEmail = dto.getSecondaryText {
        context.getString(it)
    }
    IconTextViewModel().apply {
        id("company_email_icon")
        setTextRes(R.drawable.ic_email)
        setContent(companyEmail)
        setClickListener2 { emailAddressSelected(companyEmail) }
    }.also { add(it) }
}
