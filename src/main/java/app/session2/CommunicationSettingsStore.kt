package app.session2

import app.branding.OptionalValue
import com.almedor.resident.data.CommunicationSettingsDTO

internal class CommunicationSettingsStore(
    private val mSessionStorage: SessionStorage
) : CommunicationSettingsRepository {
    override val relay: xd.a_2<OptionalValue<CommunicationSettingsDTO>> = xd.a_2.c0()

    override fun getCommunicationSettings(): CommunicationSettingsDTO? = mSessionStorage.getCommunicationSettings()

    override fun setCommunicationSettings(settings: CommunicationSettingsDTO) {
        mSessionStorage.setCommunicationSettings(settings)
        relay.d(OptionalValue(settings))
    }

    /**
     * Must stay below the relay declaration, because initializers run in order. Any storage event
     * empties the relay.
     */
    init {
        relay.d(OptionalValue(mSessionStorage.getCommunicationSettings()))
        mSessionStorage.observeChanges.Q {
            relay.d(OptionalValue(null))
        }
    }
}
