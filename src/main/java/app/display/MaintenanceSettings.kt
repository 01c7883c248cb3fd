/*
 * Derives emergency-contact display values from maintenance settings.
 */
package app.display

import app.epoxy.visibilityMap
import com.almedor.resident.data.MaintenanceSettingsDTO

/**
 * The key is true only when the text is non-blank and viewing is allowed.
 */
internal val MaintenanceSettingsDTO.limitValue: Int
    get() =  visibilityMap.getValue(
        !emergencyContactInfoText.isNullOrBlank() && canViewEmergencyContactInfo
    )

/**
 * Empty when the text is null or blank, or when viewing is disallowed.
 */
internal val MaintenanceSettingsDTO.description: String
    get() = emergencyContactInfoText?.takeUnless { it.isBlank() || !isEnabled }.orEmpty()

internal val MaintenanceSettingsDTO.isEnabled: Boolean
    get() = canViewEmergencyContactInfo
