/*
 * Builds labels like "Oak Court - 4B", dropping a blank part along with the separator.
 */
package app.display

import com.almedor.resident.data.UserUnitAgreementDTO

fun UserUnitAgreementDTO.formatAgreementLabel(): String {
    val propertyName = propertyName ?: ""
    val unitNumber = unitNumber ?: ""

    return listOf(propertyName, unitNumber)
        .filter { it.isNotBlank() }
        .joinToString(" - ")
}
