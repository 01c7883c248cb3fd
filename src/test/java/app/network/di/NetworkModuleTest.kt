package app.network.di

import app.api2.FileApi
import app.auth.support.ErrorParser
import app.auth.support.LogRedactor
import app.auth.support.ScrubbingLogger
import app.core.ProgressController
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.koin.core.Koin
import org.koin.core.qualifier.named
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * The network module as App registers it: the base-URL setting, and API error responses turned
 * into the ApiErrors that screens show, against a server on loopback.
 */
class NetworkModuleTest {
    private val server = MockWebServer()
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        server.start()
        System.setProperty(BACKEND_URL_PROPERTY, server.url("/").toString())
        koin = koinApplication {
            modules(
                networkModule,
                module {
                    single<ProgressController> {
                        object : ProgressController {
                            override fun isRunning() = true
                            override fun addListener(listener: ProgressController.ProgressListener) {}
                            override fun removeListener(listener: ProgressController.ProgressListener) {}
                        }
                    }
                    single { ScrubbingLogger(LogRedactor(), null) }
                },
            )
        }.koin
    }

    @After
    fun tearDown() {
        System.clearProperty(BACKEND_URL_PROPERTY)
        server.shutdown()
    }

    private fun retrofit(name: String) = koin.get<Retrofit>(named(name))

    @Test
    fun theSettingPointsTheAuthServerAndTheMobileApiAtOneServerElseTheBuiltInHostStays() {
        assertEquals(server.url("/"), retrofit("authServerRetrofit").baseUrl())
        assertEquals(server.url("/"), retrofit("mobileApiRetrofit").baseUrl())

        System.clearProperty(BACKEND_URL_PROPERTY)
        val unset = koinApplication { modules(networkModule) }.koin
        assertEquals("https://mobileapi.production.example", unset.get<String>(named("mobileApiBaseUrl")))
    }

    @Test
    fun apiErrorResponsesAndFailedCallsBecomeApiErrors() {
        val api = retrofit("mobileNoAuthApiRetrofit").create(FileApi::class.java)
        val parser = koin.get<ErrorParser>()

        server.enqueue(MockResponse().setResponseCode(422).setBody("""{"UserMessage":"The file name is not allowed","ErrorCode":3}"""))
        val rejected = parser.fromUnprocessableResponse(api.getPresignedUrl("lease.pdf").blockingGet())
        assertEquals(8, rejected.code)
        assertEquals("The file name is not allowed", rejected.message)
        assertEquals("/resident/v1/files/presignedurl?filename=lease.pdf", server.takeRequest().path)

        server.enqueue(MockResponse().setResponseCode(422).setBody("too large"))
        assertEquals("too large", parser.fromUnprocessableResponse(api.getPresignedUrl("a.pdf").blockingGet()).message)

        server.enqueue(MockResponse().setResponseCode(404).setBody("""{"UserMessage":"gone"}"""))
        val missing = parser.fromUnprocessableResponse(api.getPresignedUrl("b.pdf").blockingGet())
        assertEquals(3, missing.code)
        assertNull(missing.message)

        server.shutdown()
        val offline = api.getPresignedUrl("c.pdf").map { "" }.onErrorReturn { parser.fromException("test", it).code.toString() }.blockingGet()
        assertEquals("7", offline)
    }
}
