package app.display

import com.almedor.resident.data.CommunicationSettingsDTO

/** True when texting is not disabled. */
val CommunicationSettingsDTO.isEnabled: Boolean
    get() = !isTextingDisabled
