/*
 * Keeps a BehaviorSubject of login settings in step with SessionStorage. It is seeded from storage
 * when constructed, receives each value passed to setLoginSettings, and is reset to an empty
 * OptionalValue whenever storage emits a change event.
 */
package app.session2

import app.branding.OptionalValue
import app.events.Event
import com.almedor.resident.data.LoginSettingsDTO
import io.reactivex.rxjava3.subjects.BehaviorSubject

class LoginSettingsRepository(
    private val mSessionStorage: SessionStorage,
) : LoginSettingsStorage {

    /**
     * Values are wrapped in OptionalValue because RxJava 3 subjects cannot emit null, and a
     * BehaviorSubject replays its latest value to each new subscriber.
     */
    private val settingsSubject = BehaviorSubject.create<OptionalValue<LoginSettingsDTO?>>()

    init {
        getSettingsSubject().onNext(OptionalValue(mSessionStorage.getLoginSettings()))

        // Any change event resets the subject to empty, whatever the event contains.
        mSessionStorage.observeChanges.subscribe(::emitNullSettings)
    }

    private fun emitNullSettings(event: Event) {
        getSettingsSubject().onNext(OptionalValue(null))
    }

    override fun getLoginSettings() = mSessionStorage.getLoginSettings()

    override fun getSettingsSubject(): BehaviorSubject<OptionalValue<LoginSettingsDTO?>> {
        return settingsSubject
    }

    /**
     * Storage is written before emitting, so a subscriber that calls getLoginSettings sees the new
     * value.
     */
    override fun setLoginSettings(settings: LoginSettingsDTO) {
        mSessionStorage.setLoginSettings(settings)
        getSettingsSubject().onNext(OptionalValue(settings))
    }
}
