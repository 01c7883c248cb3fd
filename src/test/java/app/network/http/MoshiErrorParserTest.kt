/*
 * Drives MoshiErrorParser with real HTTP responses. A Retrofit FileApi points at a MockWebServer,
 * and each test enqueues one response and makes the call. The resulting Response goes to
 * fromUnprocessableResponse, or the failure goes to fromException. The client comes from
 * BasicHttpClientFactory with a ProgressController whose isRunning reads the mutable online flag,
 * so the last test can report no connection. The server starts at construction and is shut down
 * after each test.
 */
package app.network.http

import app.api2.FileApi
import app.auth.support.LogRedactor
import app.auth.support.ScrubbingLogger
import app.auth.support.TraceIdGenerator
import app.core.ProgressController
import com.squareup.moshi.Moshi
import network.BasicHttpClientFactory
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * API error responses, and calls that never got one, turned into the ApiErrors that screens show
 * (their type picks the dialog), through a Retrofit interface against a server on loopback.
 */
class MoshiErrorParserTest {
    private val server = MockWebServer().apply { start() }
    private val moshi = Moshi.Builder().build()
    private val parser = MoshiErrorParser(ScrubbingLogger(LogRedactor(), null), moshi)
    /**
     * The stub below reads this on every isRunning call, so setting it false takes effect on the
     * next request.
     */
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
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
        .create(FileApi::class.java)

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * Enqueuing first means the single queued response answers exactly this call. blockingGet
     * hands back the Response itself even for an error status, which is what the parser takes.
     */
    private fun failedWith(response: MockResponse) = server.enqueue(response).let {
        parser.fromUnprocessableResponse(api.getPresignedUrl("lease.pdf").blockingGet())
    }

    @Test
    fun a422KeepsTheBodysMessageCodeAndFieldErrorsElseItsText() {
        val rejected = failedWith(MockResponse().setResponseCode(422).setBody(
            """{"UserMessage":"The file name is not allowed","ErrorCode":3,"Errors":[{"Field":"filename","Message":"Too long"}]}"""))
        // A 422 is expected to give type 8. UserMessage, ErrorCode and each Errors entry's Field
        // and Message land in message, errorCode and fieldErrors.
        assertEquals(8, rejected.type)
        assertEquals("The file name is not allowed", rejected.message)
        assertEquals(3, rejected.errorCode)
        assertEquals(mapOf("filename" to "Too long"), rejected.fieldErrors)

        // A body that is not JSON is kept whole as the message.
        assertEquals("too large", failedWith(MockResponse().setResponseCode(422).setBody("too large")).message)
    }

    @Test
    fun otherStatusesMapToTheirTypeWithoutAMessage() {
        // Outside 422 the body is not used for the message: a 404 gives type 3 and no message even
        // though its body has a UserMessage.
        val missing = failedWith(MockResponse().setResponseCode(404).setBody("""{"UserMessage":"gone"}"""))
        assertEquals(3, missing.type)
        assertNull(missing.message)
        // A 500 maps to type 4 and a 401 to type 1, with no body needed.
        assertEquals(4, failedWith(MockResponse().setResponseCode(500)).type)
        assertEquals(1, failedWith(MockResponse().setResponseCode(401)).type)
    }

    @Test
    fun aCallThatGotNoResponseIsANetworkError() {
        // With the stub reporting no connection, the call is expected to end in an error rather
        // than a response.
        online = false
        // onErrorReturn turns the failure into the parser's type; -1 would only appear if the call
        // unexpectedly succeeded.
        val error = api.getPresignedUrl("a.pdf").map { -1 }.onErrorReturn { parser.fromException("test", it).type }.blockingGet()
        assertEquals(7, error)
    }
}
