/*
 * Mirrors the site settings held in SessionStorage into a BehaviorSubject, so subscribers receive
 * the stored value on subscription and every later write. Writes reach storage before they are
 * published, and a storage change event publishes an empty value so that observers drop the old
 * settings.
 */
package app.session2

import app.branding.OptionalValue
import com.almedor.resident.data.SiteSettingsV2DTO
import io.reactivex.rxjava3.subjects.BehaviorSubject

internal class SiteSettingsStore(
    private val mSessionStorage: SessionStorage
) : SiteSettingsStorage {
    private val settingsRelay: BehaviorSubject<OptionalValue<SiteSettingsV2DTO>> = BehaviorSubject.create()

    override fun getRelay(): BehaviorSubject<OptionalValue<SiteSettingsV2DTO>> = settingsRelay

    override fun getSiteSettings(): SiteSettingsV2DTO? = mSessionStorage.getSiteSettings()

    override fun setSiteSettings(settings: SiteSettingsV2DTO) {
        mSessionStorage.setSiteSettings(settings)
        getRelay().onNext(OptionalValue(settings))
    }

    init {
        // Seeds the subject with whatever is stored now, which may be empty.
        settingsRelay.onNext(OptionalValue(mSessionStorage.getSiteSettings()))
        mSessionStorage.observeChanges.subscribe {
            settingsRelay.onNext(OptionalValue(null))
        }
    }
}
