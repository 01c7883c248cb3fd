/*
 * Mirrors the communication settings held in SessionStorage into a BehaviorSubject, so subscribers
 * get the latest value when they subscribe and each later update; writes go to storage before they
 * are published.
 */
package app.session2

import app.branding.OptionalValue
import com.almedor.resident.data.CommunicationSettingsDTO
import io.reactivex.rxjava3.subjects.BehaviorSubject

internal class CommunicationSettingsStore(
    private val mSessionStorage: SessionStorage
) : CommunicationSettingsRepository {
    override val relay: BehaviorSubject<OptionalValue<CommunicationSettingsDTO>> = BehaviorSubject.create()

    override fun getCommunicationSettings(): CommunicationSettingsDTO? = mSessionStorage.getCommunicationSettings()

    override fun setCommunicationSettings(settings: CommunicationSettingsDTO) {
        mSessionStorage.setCommunicationSettings(settings)
        relay.onNext(OptionalValue(settings))
    }

    init {
        relay.onNext(OptionalValue(mSessionStorage.getCommunicationSettings()))
        // Each storage change event publishes an empty value without re-reading storage, so
        // subscribers see the settings disappear after the storage is cleared.
        mSessionStorage.observeChanges.subscribe {
            relay.onNext(OptionalValue(null))
        }
    }
}
