/*
 * Builds a ViewViolationController's models under Robolectric and checks which models come out, in
 * what order and under which ids. Koin is started before each test with the application, two named
 * date formats and a session storage, and stopped after it, since Koin refuses a second start
 * while one is running. Every tap on a built model ends in the recording listener, which appends a
 * short tag to calls, so a test can assert the exact sequence of callbacks.
 */
package com.almedor.resident.view.epoxy.controllers

import android.app.Application
import android.content.Context
import app.form.listener.ResidentListListener
import app.network.di.MoshiProvider
import app.security.storage.Encryptor
import app.session2.SessionStorage
import app.session2.SharedPreferencesSessionStorage
import app.ui.models.FileModel
import app.ui.models.HeaderStringModel
import app.ui.models.PhotoCarouselModel
import app.ui.models.ViewAllModel2
import com.almedor.resident.data.FileDTO
import com.almedor.resident.data.ViolationDTO
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.DateFormat
import java.text.SimpleDateFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The violation detail screen: photos go to the carousel, the first five attachments become file
 * rows under a files header with a view-all row, and each tap reaches the screen's listener.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewViolationControllerTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    /**
     * Filled by the listener in the order callbacks arrive; each test instance starts with an
     * empty list.
     */
    private val calls = mutableListOf<String>()

    /**
     * Each callback records its own tag: a carousel tap shows up as "photo n", a file row as "file
     * id" and the view-all row as "reload".
     */
    private val listener = object : ResidentListListener {
        override fun onFileReceived(file: FileDTO) { calls += "file ${file.id}" }
        override fun onReload() { calls += "reload" }
        override fun onSelectionChanged(selectedIndex: Int) { calls += "photo $selectedIndex" }
        override fun onListQueryChanged(query: String) { calls += "phone $query" }
        override fun onFilterChanged(filter: String) { calls += "email $filter" }
        override fun onEmpty() { calls += "more" }
    }

    @Before
    fun koin() {
        val prefs = context.getSharedPreferences("local_storage", Context.MODE_PRIVATE)
        // Returns its input unchanged both ways, so whatever the session storage writes reads back
        // as written.
        val encryptor = object : Encryptor {
            override lateinit var callbacks: Encryptor.EncryptorCallbacks
            override fun encrypt(plainText: String): String? = plainText
            override fun decrypt(cipherText: String): String? = cipherText
        }
        startKoin {
            modules(module {
                single<Application> { context }
                single<DateFormat>(named("dateShortMonthDay")) { SimpleDateFormat("MMM d") }
                single<DateFormat>(named("dateMonthDayYear")) { SimpleDateFormat("MMM d, yyyy") }
                // Schedulers.trampoline runs the storage's scheduled work on the calling thread,
                // so nothing is left pending when a test reads the models.
                single<SessionStorage> {
                    SharedPreferencesSessionStorage(prefs, encryptor, Schedulers.trampoline(), MoshiProvider.createMoshi())
                }
            })
        }
    }

    @After
    fun stop() {
        stopKoin()
    }

    /**
     * Epoxy hashes a string id to a long, so a throwaway model given the same key yields the id
     * the controller's model must carry.
     */
    private fun idOf(key: String) = HeaderStringModel().id(key).id()

    /**
     * The listener and context are set before setData because the first build runs at once;
     * copyOfModels is the list that build produced.
     */
    private fun build(violation: ViolationDTO) = ViewViolationController().apply {
        listener = this@ViewViolationControllerTest.listener
        getContext = { context }
        setData(violation, null)
    }.adapter.copyOfModels

    private fun file(id: Long, type: String) =
        FileDTO(id = id, fileType = type, title = "doc$id", baseUrl = "https://files.test/", physicalFileName = "f$id.bin")

    @Test
    fun photosFillTheCarouselAndTheFirstFiveAttachmentsAreListed() {
        // Seven attachments with ids 1 to 7, of which only 1 and 3 are images.
        val attachments = listOf(file(1, "Image"), file(2, "Document"), file(3, "Image")) +
            (4L..7L).map { file(it, "Document") }
        val models = build(ViolationDTO(id = 9, attachments = attachments))

        val carousel = models.filterIsInstance<PhotoCarouselModel>().single()
        assertEquals(idOf("photo_carousel"), models.first().id())
        // Only the images, in attachment order; a tap reports the carousel position.
        assertEquals(listOf("https://files.test/f1.bin", "https://files.test/f3.bin"), carousel.items)
        carousel.listener!!.onPositionSelected(1)

        val rows = models.filterIsInstance<FileModel>()
        // Rows are the first five attachments whatever their type, so images 1 and 3 are listed
        // too and doc6 and doc7 are left out.
        assertEquals(listOf("doc1", "doc2", "doc3", "doc4", "doc5"), rows.map { it.title })
        assertTrue(models.any { it.id() == idOf("header_files") })
        assertEquals(idOf("view_more_files"), models.last().id())
        rows[1].onClick!!.invoke()
        (models.last() as ViewAllModel2).onViewAll!!.invoke()

        // Carousel position 1, then rows[1] (attachment 2), then the view-all row, in tap order.
        assertEquals(listOf("photo 1", "file 2", "reload"), calls)
    }

    @Test
    fun aViolationWithoutAttachmentsHasNoCarouselFilesOrViewAll() {
        val models = build(ViolationDTO(id = 9, attachments = emptyList()))

        val ids = models.map { it.id() }
        // With no attachments the models are exactly these five, in this order, with no carousel,
        // files header or view-all row.
        assertEquals(
            listOf("header_title", "required_actions", "header_details", "stage_name_column", "important_dates_columns").map(::idOf),
            ids
        )
    }
}
