/*
 * Mirrors maintenance settings from SessionStorage into a BehaviorSubject. The first value comes
 * from storage at construction, later values come from setMaintenanceSettings, and an empty
 * OptionalValue is emitted on every storage change event.
 */
package app.session2

import app.branding.OptionalValue
import app.events.Event
import com.almedor.resident.data.MaintenanceSettingsDTO
import io.reactivex.rxjava3.subjects.BehaviorSubject

class MaintenanceSettingsRepository(
    private val mSessionStorage: SessionStorage,
) : MaintenanceSettingsStorage {

    private val settingsSubject = BehaviorSubject.create<OptionalValue<MaintenanceSettingsDTO?>>()

    /**
     * The seed may wrap null when storage holds no settings, so subscribers always receive an
     * initial OptionalValue.
     */
    init {
        getSettingsSubject().onNext(OptionalValue(mSessionStorage.getMaintenanceSettings()))

        mSessionStorage.observeChanges.subscribe(::emitNullSettings)
    }

    private fun emitNullSettings(event: Event) {
        getSettingsSubject().onNext(OptionalValue(null))
    }

    override fun getMaintenanceSettings() =
        mSessionStorage.getMaintenanceSettings()

    fun getSettingsSubject(): BehaviorSubject<OptionalValue<MaintenanceSettingsDTO?>> {
        return settingsSubject
    }

    /**
     * Saving comes first, then the emit, so readers of getMaintenanceSettings are never behind the
     * subject.
     */
    override fun setMaintenanceSettings(settings: MaintenanceSettingsDTO) {
        mSessionStorage.setMaintenanceSettings(settings)
        getSettingsSubject().onNext(OptionalValue(settings))
    }
}
