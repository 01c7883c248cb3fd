package app.presenter.base

import app.auth.support.ErrorParser
import app.auth.support.LogRedactor
import app.auth.support.ResponseParser
import app.auth.support.ScrubbingLogger
import app.batchupload.BaseAuthStateHolder
import app.batchupload.UploadProgressSource
import app.listmodels.ApiError
import app.viewmodel.ErrorViewModel
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Response
import java.io.IOException

/**
 * The load and delete steps of the detail screens (a request, a payment method, a policy): what
 * they publish, the status codes a delete streams (2 deleting, 3 deleted, 4 error), which of them
 * RetryPolicy treats as finished (the screens keep their progress on until then), and the errors
 * handed to the screen's state.
 */
class LoadDeleteModelTest {
    private val logger = ScrubbingLogger(LogRedactor(), null)
    private val errorParser = object : ErrorParser(false, logger) {
        override fun createError(type: Int): ApiError = ErrorViewModel(type)
        override fun createErrorWithMessage(type: Int, message: String?): ApiError = ErrorViewModel(type, message)
    }
    private val parent = object : BaseAuthStateHolder(errorParser) {}
    private val states = mutableListOf<ApiError>()
    private val parser = ResponseParser(errorParser, logger)
    private var deleted = 0

    private fun watchStates() =
        parent.getProgressFor(false).subscribe { states += (it as UploadProgressSource.UploadHandle).request }

    private fun delete(result: Single<*>): List<Int> {
        val model = object : BaseDeleteModel(
            Schedulers.trampoline(), Schedulers.trampoline(), parent, parser, "request", { Single.just(Response.success("x")) }, { result }
        ) {
            override fun onDeleteFinished() { deleted++ }
        }
        val codes = mutableListOf<Int>()
        model.reload()
        watchStates()
        model.load(false).subscribe { codes += it }
        return codes
    }

    @Test
    fun deleteStreamsDeletingThenDeletedOrErrorAndOnlyTheLastCodeIsFinished() {
        val done = delete(Single.just(Response.success<Any>(null)))
        assertEquals(listOf(2, 3), done)
        assertEquals(1, deleted)
        assertEquals(listOf(false, true), done.map { RetryPolicy.isFinished(it) })

        val rejected = delete(Single.just(Response.error<Any>(404, "Not found".toResponseBody())))
        val failed = delete(Single.error<Any>(IOException("offline")))
        assertEquals(listOf(2, 4), rejected)
        assertEquals(listOf(2, 4), failed)
        assertEquals(listOf(false, true), failed.map { RetryPolicy.shouldRetry(it) })
        assertEquals(1, deleted)
        assertEquals(listOf(7), states.map { it.type }.takeLast(1))
        // Saving (0) is in progress too; saved (1) and any error status end the operation.
        assertEquals(listOf(false, true, true), listOf(0, 1, 10).map { RetryPolicy.shouldRetry(it) })
    }

    @Test
    fun loadPublishesTheObjectOrHandsTheErrorToTheScreenState() {
        fun load(result: Single<*>): List<Any> {
            val model = BaseLoadModel(Schedulers.trampoline(), Schedulers.trampoline(), parent, parser, "profile") { result }
            val values = mutableListOf<Any>()
            model.result().subscribe { values += it }
            model.stop()
            // Each load starts a fresh state stream, which the screen reads after starting it.
            watchStates()
            return values
        }
        assertEquals(listOf<Any>("profile body"), load(Single.just(Response.success("profile body"))))
        assertEquals(emptyList<ApiError>(), states)

        assertEquals(emptyList<Any>(), load(Single.just(Response.error<String>(422, "Bad name".toResponseBody()))))
        assertEquals(emptyList<Any>(), load(Single.error<Any>(IOException("offline"))))
        assertEquals(listOf<ApiError>(ErrorViewModel(8, "Bad name")), states.take(1))
        assertEquals(7, states.last().type)
    }
}
