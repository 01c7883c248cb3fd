/*
 * Plugs BasicHttpClientFactory's client into Retrofit, with the RxJava3 call adapter and Moshi,
 * and calls CountryApi.getCountries against a MockWebServer. The requests it records show the
 * headers the client adds and the ones it leaves out. online feeds the client's network check, so
 * a test can make the client refuse to send.
 */
package network

import app.api2.CountryApi
import app.auth.support.TraceIdGenerator
import app.core.ProgressController
import com.almedor.shared.net.error.HttpRequestError
import com.squareup.moshi.Moshi
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The client without auth headers (sign-in, registration and address lookups use it), through a
 * Retrofit interface of app.api2 against a server on loopback.
 */
class HttpClientFactoriesTest {
    /**
     * Started in the initializer because api below needs server.url while it is built; each test
     * instance has its own server, shut down after the test.
     */
    private val server = MockWebServer().apply { start() }
    private var online = true
    private val network = object : ProgressController {
        override fun isRunning() = online
        override fun addListener(listener: ProgressController.ProgressListener) {}
        override fun removeListener(listener: ProgressController.ProgressListener) {}
    }
    private val api = Retrofit.Builder()
        .baseUrl(server.url("/"))
        .client(BasicHttpClientFactory.createClient("ResidentTest/1.0", TraceIdGenerator, network).build())
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
        .build()
        .create(CountryApi::class.java)

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun requestsCarryUserAgentAndACorrelationIdButNoAuth() {
        // The keys are capitalized JSON names; reading "United States" back through name shows the
        // model maps Name.
        server.enqueue(MockResponse().setBody("""[{"Id":244,"Name":"United States","AddressFormatId":1,"IsDefaultCountry":true}]"""))

        val countries = api.getCountries().blockingGet().body()!!

        assertEquals("United States", countries.single().name)
        val request = server.takeRequest()
        assertEquals("/resident/v1/countries", request.path)
        assertEquals("ResidentTest/1.0", request.getHeader("User-Agent"))
        // The correlation id must be 32 hex digits, a colon, 16 hex digits, then ":0:1".
        assertTrue(request.getHeader("X-Correlation-Id")!!.matches(Regex("[0-9a-f]{32}:[0-9a-f]{16}:0:1")))
        assertNull(request.getHeader("Authorization"))
    }

    @Test
    fun offlineRequestsFailAsHttpRequestErrorsWithoutReachingTheServer() {
        online = false

        // onErrorReturn turns the error into the emitted value, so blockingGet hands back the
        // throwable instead of throwing it.
        val failure = api.getCountries().map { it.code() as Any }.onErrorReturn { it }.blockingGet()

        assertTrue(failure is HttpRequestError)
        val cause = (failure as HttpRequestError).cause!!
        assertTrue(cause is IOException)
        assertEquals("Network is not available", cause.message)
        // The error keeps the request it failed on, with the path Retrofit built.
        assertEquals("/resident/v1/countries", failure.request.url.encodedPath)
        assertNull(server.takeRequest(50, TimeUnit.MILLISECONDS))
    }
}
