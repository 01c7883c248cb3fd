/*
 * Builds a standalone Koin application from the network module plus a stub ProgressController,
 * then resolves the named Retrofits and base-URL strings. One test sets the backend-URL system
 * property before anything is resolved, so the Retrofits are created against the loopback server,
 * and two real calls go through them. The other test leaves the property unset and reads the
 * default base URLs. tearDown closes Koin, clears the property and stops the server, so each test
 * starts without the setting.
 */
package app.network.di

import app.api2.ConnectApi
import app.api2.PasswordResetApi
import app.core.ProgressController
import backend.BackendServer
import com.almedor.resident.data.EmailRegistrationDTO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.qualifier.named
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * The resident.backendUrl setting: with it, the auth-server and mobile-API Retrofits of the
 * network module reach the backend replacement on loopback; without it the built-in hosts stay.
 */
class NetworkModuleTest {
    /**
     * JUnit 4 creates a new instance for each test, so each test gets its own started server.
     */
    private val backend = BackendServer.start()
    private val online = module {
        // The stub reports isRunning as true and ignores listeners; the network module's graph
        // needs a ProgressController to resolve.
        single<ProgressController> {
            object : ProgressController {
                override fun isRunning() = true
                override fun addListener(listener: ProgressController.ProgressListener) {}
                override fun removeListener(listener: ProgressController.ProgressListener) {}
            }
        }
    }

    // Koin keeps a single in the module's definition until its application closes.
    private val app = koinApplication { modules(networkModule, online) }

    @After
    fun tearDown() {
        app.close()
        System.clearProperty(BACKEND_URL_PROPERTY)
        backend.close()
    }

    @Test
    fun theSettingPointsAuthServerAndMobileApiAtTheLoopbackServer() {
        // Koin creates a single on its first get and keeps it, so the property must be set before
        // anything is resolved from this application.
        System.setProperty(BACKEND_URL_PROPERTY, backend.url)
        val koin = app.koin

        val token = koin.get<Retrofit>(named("authServerRetrofit")).create(ConnectApi::class.java)
            .requestToken(mapOf("grant_type" to "refresh_token", "refresh_token" to "unknown", "client_id" to "resident-android"))
            .blockingGet()
        val reset = koin.get<Retrofit>(named("mobileNoAuthApiRetrofit")).create(PasswordResetApi::class.java)
            .requestPasswordReset(EmailRegistrationDTO("nobody@example.com", null, null))
            .blockingGet()

        // resolve("/") drops the request path, leaving scheme, host and port, which must equal the
        // server's root URL.
        assertEquals(backend.url, token.raw().request.url.resolve("/").toString())
        assertEquals(400, token.code()) // the replacement's own answer to an unknown refresh token
        assertEquals("/resident/v1/resetPassword", reset.raw().request.url.encodedPath)
        // The reset call went to the loopback server and got its 204 answer.
        assertEquals(204, reset.code())
    }

    @Test
    fun withoutTheSettingTheBuiltInHostsStay() {
        val koin = app.koin

        assertEquals("https://auth.production.example", koin.get<String>(named("authServerBaseUrl")))
        assertEquals("https://mobileapi.production.example", koin.get<String>(named("mobileApiBaseUrl")))
    }
}
