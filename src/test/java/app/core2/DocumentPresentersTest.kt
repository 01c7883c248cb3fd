/*
 * Tests the Documents tab's sort and search presenters over the real DocumentsPresenter model. A
 * fake endpoint records each call's order and search, and answers with one file named after the
 * search together with a total-count header of 1. Trampoline schedulers make each load complete
 * inside the call that starts it. The states helper collects every ListState the presenter sends
 * through startSettings, so assertions read the latest one.
 */
package app.core2

import android.content.Context
import android.view.View
import app.api.DocumentsPresenter
import app.api2.DocumentApi
import app.auth.support.ErrorParser
import app.auth.support.LogRedactor
import app.auth.support.ResponseParser
import app.auth.support.ScrubbingLogger
import app.batchupload.BasePresenter
import app.lease.SortOrder
import app.listmodels.ApiError
import app.listmodels.ListState
import app.network.di.MoshiProvider
import app.security.storage.PlainEncryptor
import app.session2.SharedPreferencesSessionStorage
import app.viewmodel.ErrorViewModel
import com.almedor.resident.data.FileDTO
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.schedulers.TestScheduler
import okhttp3.Headers.Companion.headersOf
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Response
import java.text.SimpleDateFormat

/**
 * The Documents tab's presenters over the real documents model: the list loads in the chosen sort
 * order and reloads when the order changes, a search loads the matches and keeps the last five
 * queries, and a failed page reaches the screen as one error event.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DocumentPresentersTest {
    /** The documents endpoint: answers each call from [answer] and records what was asked. */
    private class FakeDocumentApi : DocumentApi {
        /**
         * Each call's orderBy and search text, in arrival order.
         */
        val calls = mutableListOf<Pair<String, String?>>()
        /**
         * By default it returns one file named after the search, or "all.pdf" without one, and
         * X-Total-Count 1, which becomes the list count.
         */
        var answer: (String?) -> Single<Response<List<FileDTO>>> = { search ->
            Single.just(Response.success(listOf(FileDTO(originalFileName = "${search ?: "all"}.pdf")), headersOf("X-Total-Count", "1")))
        }

        override fun getDocuments(top: Int, skip: Int, totalCount: Boolean, orderBy: String, search: String?): Single<Response<List<FileDTO>>> {
            // Recorded before answering, so failing calls are logged too.
            calls += orderBy to search
            return answer(search)
        }
    }

    private val api = FakeDocumentApi()
    private val logger = ScrubbingLogger(LogRedactor(), null)
    private val model = DocumentsPresenter(api, object : BasePresenter.Dependencies {
        override val pageSize = 20
        override val settings: ErrorParser = object : ErrorParser(false, logger) {
            override fun createError(type: Int): ApiError = ErrorViewModel(type)
            override fun createErrorWithMessage(type: Int, message: String?): ApiError = ErrorViewModel(type, message)
        }
        override val responseParser = ResponseParser(settings, logger)
        override val ioScheduler = Schedulers.trampoline()
        override val uiScheduler = Schedulers.trampoline()
    })
    private val dateFormat = SimpleDateFormat("MMM d")

    /**
     * Returns a live list that keeps filling as the presenter emits after this call.
     */
    private fun states(presenter: DocumentListPresenterBase): List<ListState> =
        mutableListOf<ListState>().also { list -> presenter.startSettings.subscribe { list += it as ListState } }

    @Test
    fun theListLoadsNewestFirstAndReloadsInTheChosenOrder() {
        val presenter = DocumentSortPresenter(model, dateFormat)
        val shown = states(presenter)
        presenter.onRefresh()
        presenter.start()
        // onRefresh followed by start makes exactly one request, in last-modified-descending
        // order.
        assertEquals(listOf<Pair<String, String?>>("LastModifiedDate desc" to null), api.calls)
        assertEquals("all.pdf", (shown.last().get(0) as FileDTO).originalFileName)

        // setMode takes a SortOrder id, switches the state and reloads in that order, here title
        // ascending.
        presenter.setMode(SortOrder.TITLE.id)
        assertEquals(SortOrder.TITLE, presenter.state)
        assertEquals("Title asc" to null, api.calls.last())
        // The count comes from the X-Total-Count header rather than from the size of the page.
        assertEquals(1, shown.last().count)
        assertFalse(shown.last().isLoading)
    }

    @Test
    fun aSearchLoadsItsMatchesAndKeepsTheLastFiveQueries() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("local_storage", Context.MODE_PRIVATE)
        val session = SharedPreferencesSessionStorage(prefs, PlainEncryptor(), Schedulers.trampoline(), MoshiProvider.createMoshi())
        val presenter = DocumentSearchPresenter(model, session, dateFormat, 300, Schedulers.trampoline(), Schedulers.trampoline())
        presenter.onRefresh()
        // Seven queries go in; only the last five are kept, oldest first, so lease and pet drop
        // out.
        listOf("lease", "pet", "parking", "keys", "pool", "lease", "gym").forEach { presenter.isAllowed(it) }

        // A search asks in title-ascending order.
        assertEquals("Title asc" to "gym", api.calls.last())
        assertEquals(listOf("parking", "keys", "pool", "lease", "gym"), session.getRecentDocumentSearches()!!.toList())
    }

    @Test
    fun aQueryClearedBeforeItIsSearchedHidesTheProgress() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("local_storage", Context.MODE_PRIVATE)
        val session = SharedPreferencesSessionStorage(prefs, PlainEncryptor(), Schedulers.trampoline(), MoshiProvider.createMoshi())
        // A TestScheduler that is never advanced, so work placed on it never runs.
        val presenter = DocumentSearchPresenter(model, session, dateFormat, 300, TestScheduler(), Schedulers.trampoline())
        val progress = presenter.getSource().test()
        presenter.isEnabled("l")                         // no stored searches yet; the delay never ends
        presenter.isEnabled("")

        // Clearing the query must hide the progress straight away, without waiting on the pending
        // search.
        assertEquals(View.GONE, progress.values().last())
    }

    @Test
    fun aFailedPageBecomesOneErrorEventAndStopsTheLoading() {
        // Every page request now fails with a 500.
        api.answer = { Single.just(Response.error(500, "down".toResponseBody())) }
        val presenter = DocumentSortPresenter(model, dateFormat)
        val errors = mutableListOf<Any>()
        // Subscribed before any load, so each failure is caught.
        presenter.fetch().subscribe { errors += it }
        val shown = states(presenter)
        presenter.onRefresh()
        presenter.start()
        presenter.setMode(SortOrder.DATE.id)

        // start and setMode each load once, and each failed load yields exactly one error event.
        assertEquals(2, errors.size)
        assertFalse(shown.last().isLoading)
    }
}
