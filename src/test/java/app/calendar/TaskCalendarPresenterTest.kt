package app.calendar

import app.api.BillingQuery
import app.api.MessageQuery
import app.core.ActionLauncher
import app.core.FeatureFlagManager2
import app.photos.PhotosViewModel
import com.almedor.resident.data.FileDTO
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

/**
 * An event's attachment, as the event details open it: the calendar's files carry their type as
 * an id, an image opens in the photo viewer, any other file in the file viewer under its type's name.
 */
class TaskCalendarPresenterTest {
    private inline fun <reified T> fake(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    private val presenter = TaskCalendarPresenter(fake<BillingQuery>(), fake<MessageQuery>(), fake<ActionLauncher>(), fake<FeatureFlagManager2>())

    private fun file(type: String?, name: String) =
        FileDTO(id = 1, fileType = type, baseUrl = "https://files.example/", physicalFileName = "f1-$name").apply { originalFileName = name }

    @Test
    fun anImageOpensInThePhotoViewerAndOtherFilesInTheFileViewer() {
        val photos = presenter.getEventFlow().test()
        val files = presenter.getLoadingFlow().test()

        presenter.onFileOpened(file("8", "pool.jpg"))
        presenter.onFileOpened(file("5", "flyer.pdf"))
        presenter.onFileOpened(file(null, "notes.txt"))

        assertEquals(listOf(PhotosViewModel(0, mutableListOf("https://files.example/f1-pool.jpg"), mutableListOf("pool.jpg"))), photos.values())
        assertEquals(listOf("flyer.pdf" to "PDF", "notes.txt" to "Unknown"), files.values().map { it.fileName to it.fileType })
    }
}
