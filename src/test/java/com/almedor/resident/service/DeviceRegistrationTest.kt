/*
 * Wires a real PushDeviceRegistration to the local backend through Retrofit, with its storages and
 * account answered by stubs and its schedulers set to trampoline, so each request finishes inside
 * the call that starts it. The registration must observe before it is put into Koin, and it must
 * be in Koin before the Firebase service gets a token, because the service finds it there as
 * DeviceTokenRegistry. Then switching push off is checked against the backend's own state.
 */
package com.almedor.resident.service

import app.analytics2.LoginEvents
import app.api.ResidentMarker
import app.api2.UserDeviceApi
import app.auth.support.LogRedactor
import app.auth.support.ResponseParser
import app.auth.support.ScrubbingLogger
import app.branding.OptionalValue
import app.core.DeviceTokenRegistry
import app.di3.PushDeviceRegistration
import app.network.di.MoshiProvider
import app.network.http.MoshiErrorParser
import app.security.storage.DeviceTokenStorage
import app.session2.ICurrentUserUnitAgreementStorage
import app.session2.LoginSettingsStorage
import backend.BackendServer
import com.almedor.resident.activity.answering
import com.almedor.resident.activity.requests.signedInRetrofit
import com.almedor.resident.activity.recordingLauncher
import com.almedor.resident.data.LoginSettingsDTO
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * A new push token handed to the app's Firebase messaging service registers the device at
 * the backend replacement for the signed-in resident (POST v1/userDevices); turning push off
 * deletes it again (DELETE v1/userDevices/{token}).
 */
@RunWith(RobolectricTestRunner::class)
class DeviceRegistrationTest {
    /**
     * Each test instance starts its own server; tearDown closes it.
     */
    private val backend = BackendServer.start()
    /**
     * The app's Moshi gives the error parser the same JSON setup as the app.
     */
    private val moshi = MoshiProvider.createMoshi()

    @After
    fun tearDown() {
        stopKoin()
        backend.close()
    }

    @Test
    fun newTokenRegistersTheDeviceAndPushOffDeletesIt() {
        val logger = ScrubbingLogger(LogRedactor(), null)
        val api = signedInRetrofit(backend).create(UserDeviceApi::class.java)
        // Keeps state in memory; installed stays null until a registration result is written,
        // which the later assertion reads.
        val storage = object : DeviceTokenStorage {
            override var installed: Boolean? = null
            override var isReady: Boolean = true
        }
        // Signed in as the seeded resident (account 4100, user 7001) on a lease whose terms are accepted.
        val account = answering<ResidentMarker> { m, _ ->
            when (m) { "getStatus" -> BehaviorSubject.createDefault(true); "getElapsedTime" -> 4100L; "getUploadTime" -> 7001L; else -> null }
        }
        val events = mutableListOf<String>()
        // Trampoline schedulers make the POST finish within onNewToken, so the assertions that
        // follow need no idling.
        val registration = PushDeviceRegistration(
            api,
            answering<ICurrentUserUnitAgreementStorage> { m, _ -> if (m == "getAgreementSubject") BehaviorSubject.createDefault(88001L) else null },
            answering<LoginSettingsStorage> { m, _ ->
                if (m == "getSettingsSubject") BehaviorSubject.createDefault(OptionalValue(LoginSettingsDTO(hasAcceptedTerms = true))) else null
            },
            recordingLauncher(events), storage, account, Schedulers.trampoline(), Schedulers.trampoline(),
            ResponseParser(MoshiErrorParser(logger, moshi), logger), false, "Robolectric", "robolectric", "35"
        ).startObserving()
        // Adds the registration to the running Koin graph, where the messaging service looks it
        // up.
        loadKoinModules(module { single<DeviceTokenRegistry> { registration } })
        // Subscribed before the token arrives, so both the registration (true) and the later
        // removal (false) are recorded.
        val registered = (registration as DeviceTokenRegistry).registrationObservable.test()

        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("token-new")

        // installed turns true only after the registration call has gone through.
        assertEquals(true, storage.installed)
        // The recorded events are passed as the message, so a failure shows what was launched
        // instead.
        assertTrue(events.toString(), events.contains(LoginEvents.INSTANCE.registeredPushNotifications.toAnalyticsEvent().getName()))

        // The push switch off: the device is deleted, so the backend no longer knows the token.
        registration.setRegistered(false)
        registered.assertValues(true, false)
        // A second DELETE of the same token returns 404, which shows the first removal reached the
        // backend.
        assertEquals(404, api.deleteUserDevice("token-new").blockingGet().code())
    }
}
