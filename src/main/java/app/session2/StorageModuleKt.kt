/*
 * Wires the storage layer into one Koin module: a private preferences file, a keystore-backed
 * encryptor, and a SessionStorage that most of the settings stores and adapters here wrap. Each
 * binding is a singleton built on first request, so dependencies resolve lazily and the order of
 * definitions does not matter.
 */
package app.session2

import android.content.Context
import android.content.SharedPreferences
import app.auth.support.ErrorLogger
import app.core.ToggleHandler
import app.security.storage.AuthSettings
import app.security.storage.DeviceTokenStorage
import app.security.storage.DownloadConfig
import app.security.storage.Encryptor
import app.security.storage.KeystoreEncryptor
import com.almedor.resident.data.UserSubscriberDTO
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.core.Scheduler
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Built once when the file loads, so every getStorageModule call returns this same Module
 * instance.
 */
private val storageModule = module { defineStorageModule(this) }

fun getStorageModule(): Module {
    return storageModule
}

private fun defineStorageModule(module: Module) {
    module.single<SharedPreferences> {
        // This one file backs both session storage and install storage.
        get<Context>().getSharedPreferences("local_storage", Context.MODE_PRIVATE)
    }
    module.single<Encryptor> {
        KeystoreEncryptor("almedor_key", get<ErrorLogger>(), false)
    }
    // The first get needs a Moshi and a Scheduler qualified as uiScheduler in the Koin graph, or
    // resolution fails.
    module.single<SessionStorage> {
        SharedPreferencesSessionStorage(
            get<SharedPreferences>(),
            get<Encryptor>(),
            get<Scheduler>(named("uiScheduler")),
            get<Moshi>(),
        )
    }
    module.single<DownloadConfig> {
        SessionHeadersProvider(get<SessionStorage>())
    }
    module.single<ICurrentUserProvider> {
        CurrentUserProvider(get<SessionStorage>())
    }
    // Depends on IPaymentSettingsStorage, which is defined further down; lazy resolution makes
    // that order harmless.
    module.single<CurrentAgreementStorage> {
        UnitAgreementStore(
            get<SessionStorage>(),
            get<IPaymentSettingsStorage>(),
        )
    }
    // Aliases the CurrentAgreementStorage singleton, so both types share one UnitAgreementStore
    // and its state instead of getting separate instances.
    module.single<ICurrentUnitAgreementProvider> {
        get<CurrentAgreementStorage>()
    }
    module.single<AuthSettings<UserSubscriberDTO>> {
        AuthSessionProvider(get<SessionStorage>())
    }
    module.single<ICurrentUserUnitAgreementStorage> {
        UnitAgreementStore2(get<SessionStorage>())
    }
    module.single<SiteSettingsStorage> {
        SiteSettingsStore(get<SessionStorage>())
    }
    module.single<LoginSettingsStorage> {
        LoginSettingsRepository(get<SessionStorage>())
    }
    module.single<CommunicationSettingsRepository> {
        CommunicationSettingsStore(get<SessionStorage>())
    }
    module.single<MaintenanceSettingsStorage> {
        MaintenanceSettingsRepository(get<SessionStorage>())
    }
    module.single<InstallStorage> {
        AppPreferencesStorage(get<SharedPreferences>())
    }
    module.single<IPinStore> {
        NoOpPinStore()
    }
    module.single<DeviceTokenStorage> {
        InstallFlagsAdapter(get<InstallStorage>())
    }
    // The only unqualified ToggleHandler binding in this module, so injecting ToggleHandler gives
    // the first-survey flag.
    module.single<ToggleHandler> {
        SessionFlagAdapter(get<SessionStorage>())
    }
    module.single<IPaymentSettingsStorage> {
        PaymentSettingsRepository(get<SessionStorage>())
    }
    // Process-lifetime flags (PickUnitAgreementPresenter); nothing is persisted.
    module.single<IInMemoryStorage> {
        InMemoryStorage()
    }
}
