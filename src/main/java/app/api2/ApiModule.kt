/*
 * Registers with Koin one singleton per Retrofit service interface, so other code can inject an
 * interface such as TaskApi by its type. Each single block passes its Koin Scope to a private
 * provider. The provider looks up a Retrofit instance by string qualifier and asks it to create
 * that interface. Four qualifiers are used here: authServerRetrofit, mobileApiRetrofit,
 * mobileNoAuthApiRetrofit and basicApiRetrofit. A Retrofit must be registered under each of them
 * in a loaded module, or resolution fails when the service is first requested.
 */
package app.api2

import app.core.AbstractFileUploader
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * Koin keys each single by the provider's declared return type, and every return type appears once
 * here, so a request such as get<TaskApi>() has exactly one match. By default a single is built on
 * first request and then reused, so the lookup and create call run once per service for the
 * container's lifetime. Adding a service takes both a provider function and a line in this block.
 */
val module: Module = module {
    // Passing this gives the provider the resolving Scope, so it fetches the qualified Retrofit
    // from the same container that holds this definition.
    single { provideAuthServerApi(this) }
    single { provideMobileApi(this) }
    single { provideUserApi(this) }
    single { provideUnitAgreementApi(this) }
    single { provideAccountBrandingApi(this) }
    single { provideSiteSettingsApi(this) }
    single { provideRegistrationApi(this) }
    single { providePasswordResetApi(this) }
    single { provideTaskApi(this) }
    single { provideFileApi(this) }
    single { provideBasicApi(this) }
    single { providePaymentApi(this) }
    single { provideAnnouncementApi(this) }
    single { provideSmsOptApi(this) }
    single { providePasswordApi(this) }
    single { provideUserDeviceApi(this) }
    single { provideComplianceApi(this) }
    single { provideDocumentApi(this) }
    single { provideRentersInsuranceApi(this) }
    single { provideRentReportingApi(this) }
    single { providePaymentIntentApi(this) }
    single { provideSetupIntentApi(this) }
    single { providePushNotificationApi(this) }
    single { provideViolationApi(this) }
    single { provideCustomerBetaFeatureApi(this) }
    single { provideEmailPreferenceApi(this) }
    single { providePasswordVerificationApi(this) }
    single { provideMerchantLimitsApi(this) }
    single { provideMasterInsuranceApi(this) }
    single { providePaymentSettingsApi(this) }
    single { provideCalendarApi(this) }
    single { provideLoginSettingsApi(this) }
    single { provideCommunicationSettingsApi(this) }
    single { provideMaintenanceSettingsApi(this) }
    single { provideRefundSettingsApi(this) }
    single { provideCountryApi(this) }
    single { provideTaskScheduleApi(this) }
}

/**
 * Only this service is built from authServerRetrofit. Switching the qualifier would route its
 * calls through another Retrofit instance, with that instance's base URL, client and converters.
 */
private fun provideAuthServerApi(scope: Scope): ConnectApi {
    return scope.get<Retrofit>(qualifier = named("authServerRetrofit"))
        .create(ConnectApi::class.java)
}

/**
 * Callers inject this by its return type, UserUnitAgreementApi, because Koin matches on the type
 * and not on the provider's name.
 */
private fun provideMobileApi(scope: Scope): UserUnitAgreementApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(UserUnitAgreementApi::class.java)
}

private fun provideUserApi(scope: Scope): UserApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(UserApi::class.java)
}

/**
 * Retrofit.create takes interfaces only; it rejects a class with an IllegalArgumentException.
 */
private fun provideUnitAgreementApi(scope: Scope): UnitAgreementApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(UnitAgreementApi::class.java)
}

private fun provideAccountBrandingApi(scope: Scope): AccountBrandingApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(AccountBrandingApi::class.java)
}

private fun provideSiteSettingsApi(scope: Scope): SiteSettingsApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(SiteSettingsApi::class.java)
}

/**
 * RegistrationApi and PasswordResetApi are the only two services built from
 * mobileNoAuthApiRetrofit. Moving either one onto mobileApiRetrofit would give it that instance's
 * client and settings instead.
 */
private fun provideRegistrationApi(
    scope: Scope
): RegistrationApi {
    return scope.get<Retrofit>(qualifier = named("mobileNoAuthApiRetrofit"))
        .create(RegistrationApi::class.java)
}

private fun providePasswordResetApi(scope: Scope): PasswordResetApi {
    return scope.get<Retrofit>(qualifier = named("mobileNoAuthApiRetrofit"))
        .create(PasswordResetApi::class.java)
}

private fun provideTaskApi(scope: Scope): TaskApi {
    // Retrofit.create returns a dynamic proxy. The annotations on each interface method are parsed
    // on that method's first call, unless the Retrofit was built to validate eagerly. So a
    // malformed endpoint fails when it is first used, not at this line.
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(TaskApi::class.java)
}

private fun provideFileApi(scope: Scope): FileApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(FileApi::class.java)
}

/**
 * This is the only service built from basicApiRetrofit, and the only one whose interface is nested
 * inside another type. It is bound and injected as AbstractFileUploader.UploadApi.
 */
private fun provideBasicApi(scope: Scope): AbstractFileUploader.UploadApi {
    return scope.get<Retrofit>(qualifier = named("basicApiRetrofit"))
        .create(AbstractFileUploader.UploadApi::class.java)
}

/**
 * Like most providers below, this shares mobileApiRetrofit, so any change to that instance's base
 * URL, interceptors or converters reaches every one of these services at once.
 */
private fun providePaymentApi(scope: Scope): PaymentApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(PaymentApi::class.java)
}

private fun provideAnnouncementApi(scope: Scope): AnnouncementApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(AnnouncementApi::class.java)
}

private fun provideSmsOptApi(scope: Scope): SmsOptApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(SmsOptApi::class.java)
}

private fun providePasswordApi(scope: Scope): PasswordApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(PasswordApi::class.java)
}

private fun provideUserDeviceApi(scope: Scope): UserDeviceApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(UserDeviceApi::class.java)
}

private fun provideComplianceApi(scope: Scope): ComplianceApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(ComplianceApi::class.java)
}

/**
 * scope.get throws if nothing is bound under the qualifier. Because qualifiers are plain strings,
 * a misspelled name still compiles but fails at the first injection of this service.
 */
private fun provideDocumentApi(scope: Scope): DocumentApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(DocumentApi::class.java)
}

private fun provideRentersInsuranceApi(scope: Scope): RentersInsuranceApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(RentersInsuranceApi::class.java)
}

private fun provideRentReportingApi(scope: Scope): RentReportingApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(RentReportingApi::class.java)
}

/**
 * Two related services are built separately here and in the next provider. Each has its own
 * interface proxy, but both share the same mobileApiRetrofit instance.
 */
private fun providePaymentIntentApi(scope: Scope): PaymentIntentApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(PaymentIntentApi::class.java)
}

private fun provideSetupIntentApi(scope: Scope): SetupIntentApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(SetupIntentApi::class.java)
}

private fun providePushNotificationApi(scope: Scope): PushNotificationApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(PushNotificationApi::class.java)
}

private fun provideViolationApi(scope: Scope): ViolationApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(ViolationApi::class.java)
}

private fun provideCustomerBetaFeatureApi(scope: Scope): CustomerBetaFeatureApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(CustomerBetaFeatureApi::class.java)
}

private fun provideEmailPreferenceApi(scope: Scope): EmailPreferenceApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(EmailPreferenceApi::class.java)
}

private fun providePasswordVerificationApi(scope: Scope): PasswordVerificationApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(PasswordVerificationApi::class.java)
}

private fun provideMerchantLimitsApi(scope: Scope): MerchantLimitsApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(MerchantLimitsApi::class.java)
}

private fun provideMasterInsuranceApi(scope: Scope): MasterInsuranceApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(MasterInsuranceApi::class.java)
}

/**
 * Retrofit.create needs a Java Class object, so ::class.java turns the Kotlin class reference into
 * the interface type that Retrofit proxies.
 */
private fun providePaymentSettingsApi(scope: Scope): PaymentSettingsApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(PaymentSettingsApi::class.java)
}

private fun provideCalendarApi(scope: Scope): CalendarApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(CalendarApi::class.java)
}

private fun provideLoginSettingsApi(scope: Scope): LoginSettingsApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(LoginSettingsApi::class.java)
}

private fun provideCommunicationSettingsApi(scope: Scope): CommunicationSettingsApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(CommunicationSettingsApi::class.java)
}

private fun provideMaintenanceSettingsApi(scope: Scope): MaintenanceSettingsApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(MaintenanceSettingsApi::class.java)
}

private fun provideRefundSettingsApi(scope: Scope): RefundSettingsApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(RefundSettingsApi::class.java)
}

private fun provideCountryApi(scope: Scope): CountryApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(CountryApi::class.java)
}

/**
 * This provider, like every other one here, keeps no cache of its own. Reuse comes only from the
 * single definition that wraps it, so calling it directly would create a new proxy each time.
 */
private fun provideTaskScheduleApi(scope: Scope): TaskScheduleApi {
    return scope.get<Retrofit>(qualifier = named("mobileApiRetrofit"))
        .create(TaskScheduleApi::class.java)
}
