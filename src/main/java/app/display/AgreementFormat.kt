package app.display

import com.almedor.resident.data.UserUnitAgreementSearchResultDTO

/** Joins the non-blank title and subtitle of the agreement with " - ". */
fun UserUnitAgreementSearchResultDTO.formatAddress(): String =
    listOf(userUnitAgreement.propertyName.orEmpty(), userUnitAgreement.unitNumber.orEmpty()).filter { it.isNotBlank() }.joinToString(" - ")
