/*
 * Builds the real client from AuthRetryInterceptor.create against a MockWebServer, with fakes
 * whose state each test flips. token feeds the Authorization header, online feeds the network
 * check, and refreshResult decides what each read of authStatus returns. Each such read counts as
 * one refresh and, when successful, swaps the token to "new", so the retried request shows whether
 * headers are read again after a refresh. failure() unwraps the HttpRequestError the client throws
 * into the cause a test inspects.
 */
package network

import app.auth.support.AuthStatusSource
import app.auth.support.LogRedactor
import app.auth.support.ScrubbingLogger
import app.auth.support.TraceIdGenerator
import app.core.ProgressController
import app.viewmodel.ErrorViewModel
import app.security.storage.DownloadConfig
import com.almedor.shared.net.error.ErrorViewModelException
import com.almedor.shared.net.error.HttpRequestError
import com.almedor.shared.net.error.HttpRequestNotAuthenticatedError
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test

/**
 * The authenticated client's rules (every mobile API call rests on them): session headers on each
 * request, one auth refresh and one retry on 401, and the failures that end a request.
 */
class AuthRetryInterceptorTest {
    private val server = MockWebServer()
    private var token = "old"
    private var online = true
    private var refreshes = 0
    private var refreshResult = AuthStatusSource.Result(true, null)

    private val headers = object : DownloadConfig {
        override val leaseHeaders: Array<Array<String>>? get() = arrayOf(arrayOf("x-almedor-resident-lease-id", "7"))
        // An empty token gives no auth headers at all, which the offline test uses to reach the
        // not-authenticated failure.
        override val authHeaders: Array<String>? get() = token.takeIf { it.isNotEmpty() }?.let { arrayOf("Authorization", "Bearer $it") }
        override val domainHeaders: Array<String>? get() = arrayOf("AlmedorDomainName", "acme")
    }

    private val authStatus = object : AuthStatusSource {
        override val authStatus: AuthStatusSource.Result
            get() {
                // A read is the refresh: it is counted before the result is checked, so a failed
                // refresh still counts as one.
                refreshes++
                if (refreshResult.isSuccessful) token = "new"
                return refreshResult
            }
    }

    private val network = object : ProgressController {
        override fun isRunning() = online
        override fun addListener(listener: ProgressController.ProgressListener) {}
        override fun removeListener(listener: ProgressController.ProgressListener) {}
    }

    private lateinit var client: OkHttpClient

    @Before
    fun setUp() {
        // JUnit makes a new instance per test, so every test gets its own server and fresh
        // counters.
        server.start()
        client = AuthRetryInterceptor.create(
            headers, authStatus, "ResidentTest/1.0", ScrubbingLogger(LogRedactor(), null), TraceIdGenerator, network,
        ).build()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    private fun call() = client.newCall(Request.Builder().url(server.url("/resident/v1/users/self")).build()).execute()

    private fun failure(): Throwable {
        try {
            call().close()
        } catch (e: HttpRequestError) {
            // The client wraps its failures in HttpRequestError; the tests assert on the wrapped
            // cause.
            return e.cause!!
        }
        fail("the call should have failed")
        // fail always throws, but Kotlin still needs this function to end in a return or a throw.
        throw AssertionError()
    }

    @Test
    fun requestsCarryTheSessionHeadersAndA401IsRetriedOnceWithRefreshedAuth() {
        // The first attempt gets 401, and the retry after the refresh gets 200 with an empty JSON
        // body.
        server.enqueue(MockResponse().setResponseCode(401))
        server.enqueue(MockResponse().setBody("{}"))

        call().use { assertEquals(200, it.code) }

        val first = server.takeRequest()
        assertEquals("Bearer old", first.getHeader("Authorization"))
        assertEquals("acme", first.getHeader("AlmedorDomainName"))
        assertEquals("7", first.getHeader("x-almedor-resident-lease-id"))
        assertEquals("ResidentTest/1.0", first.getHeader("User-Agent"))
        assertTrue(first.getHeader("X-Correlation-Id")!!.isNotEmpty())
        // The retry carries the token the refresh set, so headers are built again for it.
        assertEquals("Bearer new", server.takeRequest().getHeader("Authorization"))
        assertEquals(1, refreshes)
    }

    @Test
    fun aSecond401EndsTheRequestWithoutAnotherRefresh() {
        // Three 401s are queued, but only the first attempt and one retry take theirs; the third
        // stays unused.
        repeat(3) { server.enqueue(MockResponse().setResponseCode(401)) }

        call().use { assertEquals(401, it.code) }

        assertEquals(2, server.requestCount)
        assertEquals(1, refreshes)
    }

    @Test
    fun aFailedRefreshGivesUpQuietlyOnCode5AndOtherwiseFailsWithItsError() {
        refreshResult = AuthStatusSource.Result(false, ErrorViewModel(type = 5))
        server.enqueue(MockResponse().setResponseCode(401))
        // With error type 5 the 401 comes back to the caller as is: no exception and no retry.
        call().use { assertEquals(401, it.code) }
        assertEquals(1, server.requestCount)

        val expired = ErrorViewModel(type = 1, message = "session expired")
        refreshResult = AuthStatusSource.Result(false, expired)
        server.enqueue(MockResponse().setResponseCode(401))
        val cause = failure() as ErrorViewModelException
        assertEquals(expired, cause.error)
        // requestCount is cumulative: one request from the type-5 call and one from this one, so
        // the failing refresh did not send a retry either.
        assertEquals(2, server.requestCount)
    }

    @Test
    fun nothingIsSentOfflineOrWithoutAuthHeaders() {
        online = false
        // Offline, the call fails before sending, with this message on the cause.
        assertEquals("Network is not available", failure().message)

        online = true
        token = ""
        assertTrue(failure() is HttpRequestNotAuthenticatedError)
        assertEquals(0, server.requestCount)
        // A null from takeRequest with a short timeout confirms that neither failing call reached
        // the server.
        assertNull(server.takeRequest(10, java.util.concurrent.TimeUnit.MILLISECONDS))
    }
}
