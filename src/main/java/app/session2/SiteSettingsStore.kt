package app.session2

import app.branding.OptionalValue
import com.almedor.resident.data.SiteSettingsV2DTO

internal class SiteSettingsStore(
    private val mSessionStorage: SessionStorage
) : SiteSettingsStorage {
    /**
     * Seeded with the stored settings at construction. Any event from observeChanges, whatever its
     * type, resets it to an empty value.
     */
    private val settingsRelay: xd.a_2<OptionalValue<SiteSettingsV2DTO>> = xd.a_2.c0()

    override fun getRelay(): xd.a_2<OptionalValue<SiteSettingsV2DTO>> = settingsRelay

    override fun getSiteSettings(): SiteSettingsV2DTO? = mSessionStorage.getSiteSettings()

    override fun setSiteSettings(settings: SiteSettingsV2DTO) {
        mSessionStorage.setSiteSettings(settings)
        getRelay().d(OptionalValue(settings))
    }

    /**
     * Must stay below the relay declaration, since initializers run in order.
     */
    init {
        settingsRelay.d(OptionalValue(mSessionStorage.getSiteSettings()))
        mSessionStorage.observeChanges.Q {
            settingsRelay.d(OptionalValue(null))
        }
    }
}
