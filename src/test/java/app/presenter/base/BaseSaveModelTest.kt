/*
 * Drives BaseSaveModel through a whole save and records three outputs: the status codes from load,
 * the values published on result(), and the errors pushed to the parent's state stream. Both
 * schedulers are trampoline, so every emission happens before subscribe returns and the lists can
 * be checked straight away. run() fixes the call order: subscribe to result, queue the value with
 * update, subscribe to the parent's states, then call load. The last test answers each save
 * through a SingleSubject so that the first save completes only after the second has started.
 */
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
import io.reactivex.rxjava3.subjects.SingleSubject
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Response
import java.io.IOException

/**
 * The save step every edit screen runs through (profile, payment methods, requests): the status
 * codes it streams (0 saving, 1 saved, 4 error) and the errors it hands to the screen's state.
 */
class BaseSaveModelTest {
    private val logger = ScrubbingLogger(LogRedactor(), null)
    /**
     * Maps the error type and message onto ErrorViewModel so the tests can compare errors by
     * equality, e.g. ErrorViewModel(8, "Name is required").
     */
    private val errorParser = object : ErrorParser(false, logger) {
        override fun createError(type: Int): ApiError = ErrorViewModel(type)
        override fun createErrorWithMessage(type: Int, message: String?): ApiError = ErrorViewModel(type, message)
    }
    /**
     * The model reports failures through this holder; getProgressFor on it is where states
     * collects them.
     */
    private val parent = object : BaseAuthStateHolder(errorParser) {}
    private val states = mutableListOf<ApiError>()
    /**
     * Receives each value passed to the model's last callback; in these tests only a successful
     * save adds to it.
     */
    private val updated = mutableListOf<Any?>()

    /**
     * The load lambda always succeeds with "loaded"; save is the step under test and the last
     * lambda records into updated.
     */
    private fun model(save: (Any?) -> Single<*>) = object : BaseSaveModel(
        Schedulers.trampoline(), Schedulers.trampoline(), parent, ResponseParser(errorParser, logger), "profile",
        { Single.just(Response.success("loaded")) }, save, { updated += it }
    ) {}

    private fun run(save: (Any?) -> Single<*>): Pair<List<Int>, List<Any>> {
        val model = model(save)
        val values = mutableListOf<Any>()
        // Subscribed before load, so a saved value published during the synchronous save is
        // captured.
        model.result().subscribe { values += it }
        val codes = mutableListOf<Int>()
        // Queues the value that the save lambda receives, so "new name" comes back as "saved:new
        // name".
        model.update("new name")
        // The save starts a fresh state stream; the screen reads it after starting the save.
        parent.getProgressFor(false).subscribe { states += (it as UploadProgressSource.UploadHandle).request }
        model.load(false).subscribe { codes += it }
        return codes to values
    }

    @Test
    fun successfulSaveStreamsSavingThenSavedAndPublishesTheSavedValue() {
        val (codes, values) = run { value -> Single.just(Response.success("saved:$value")) }
        assertEquals(listOf(0, 1), codes)
        assertEquals(listOf<Any?>("saved:new name"), updated)
        assertEquals(listOf<Any>("saved:new name"), values)
        assertEquals(emptyList<ApiError>(), states)
    }

    @Test
    fun rejectedOrFailedSaveStreamsErrorAndHandsTheClassifiedErrorToTheScreen() {
        // A 422 reply becomes type 8 carrying the body text, and an IOException becomes type 7.
        val (codes, values) = run { Single.just(Response.error<String>(422, "Name is required".toResponseBody())) }
        assertEquals(listOf(0, 4), codes)
        assertEquals(emptyList<Any>(), values)
        assertEquals(ErrorViewModel(8, "Name is required"), states.single())

        // Cleared so that states.single() in the second run sees only the offline error.
        states.clear()
        val (failedCodes, _) = run { Single.error<Any>(IOException("offline")) }
        assertEquals(listOf(0, 4), failedCodes)
        assertEquals(7, states.single().type)
        // Neither failure published anything to the update callback.
        assertEquals(emptyList<Any?>(), updated)
    }

    @Test
    fun aSaveAnsweredAfterTheNextOneStartedReportsOnItsOwnStream() {
        val answers = mutableListOf<SingleSubject<Response<Any>>>()
        // Each save call creates a new subject, so answers.first() is the reply to the save of
        // "a".
        val save = { _: Any? -> SingleSubject.create<Response<Any>>().also { answers += it } }
        val parser = ResponseParser(errorParser, logger)
        // Three Updatable implementations are run through the same two-save sequence.
        val savers = listOf<Updatable>(
            SaveModel(Schedulers.trampoline(), Schedulers.trampoline(), parent, parser, "form", save, {}),
            model(save),
            ObjectSaver(Schedulers.trampoline(), Schedulers.trampoline(), parent, parser, "form", save, {}))
        for (saver in savers) {
            // Cleared per saver so answers.first() belongs to this saver's first save.
            answers.clear()
            saver.update("a")
            val firstCodes = saver.load(false).test()
            saver.update("b")
            val secondCodes = saver.load(false).test()
            // Only the first save is answered: its stream reaches 1, while the newer save's stream
            // stays at 0 (saving).
            answers.first().onSuccess(Response.success("saved"))
            firstCodes.assertValues(0, 1)
            secondCodes.assertValues(0)
        }
    }
}
