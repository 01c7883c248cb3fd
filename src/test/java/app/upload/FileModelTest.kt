/*
 * Checks FileModel by chaining with- and update- calls on the lease fixture and reading the models
 * they return. The tests cover when a URL lookup is needed, how a download id marks loading, what
 * reset keeps and drops, and which files have a preview.
 */
package app.upload

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** The states a file goes through while it is looked up, downloaded and opened. */
class FileModelTest {

    /**
     * Its fileName reads back as Lease.pdf and its fileId as abc123.pdf.
     */
    private val lease = FileModel().updateFileMetadata("Lease.pdf", "abc123.pdf", "Document")

    @Test
    fun theUrlIsLookedUpOnlyOnceAnActionAsksForItAndNoUrlIsKnown() {
        assertFalse(lease.needsUrlLookup())
        // A requested action with no URL needs a lookup; a known URL or a null file id removes
        // that need.
        assertTrue(lease.withRequestedAction(1).needsUrlLookup())
        assertFalse(lease.withRequestedAction(1).withUrl("https://files.example/abc123.pdf").needsUrlLookup())
        assertFalse(lease.withRequestedAction(1).updateFileId(null).needsUrlLookup())
    }

    @Test
    fun aStartedDownloadIsLoadingUntilItsFileArrivesAndOnlyItsIdMatches() {
        val started = lease.withUrl("https://files.example/abc123.pdf").withDownloadId(7L)
        assertTrue(started.isLoading())
        assertTrue(started.isDownloadId(7L))
        assertFalse(started.isDownloadId(8L))
        // NO_DOWNLOAD does not match on a model that has started no download.
        assertFalse(lease.isDownloadId(FileModel.NO_DOWNLOAD))
        // The arriving file ends the loading state.
        assertFalse(started.withFile(File("Lease.pdf")).isLoading())
    }

    @Test
    fun refreshForgetsTheDownloadButKeepsWhatTheFileIs() {
        // reset keeps fileId and fileName but drops the file, the requested action, the download
        // and the redownload flag set by updateIgnoreExistingFile.
        val reset = lease.withRequestedAction(3).withDownloadId(7L).withFile(File("Lease.pdf")).updateIgnoreExistingFile().reset()
        assertEquals("abc123.pdf", reset.fileId)
        assertEquals("Lease.pdf", reset.fileName)
        assertNull(reset.file)
        assertEquals(0, reset.requestedAction)
        assertFalse(reset.isLoading())
        assertFalse(reset.shouldRedownload())
    }

    @Test
    fun onlyPdfsHaveAPreviewAndItIsShownOnce() {
        // A PDF file id gives a preview and the PDF mime type; the jpg image gets no preview.
        assertTrue(lease.hasPreview())
        assertFalse(FileModel().updateImageFileMetadata("photo.jpg", "https://files.example/photo.jpg").hasPreview())
        // toPreview returns a model marked as shown.
        assertTrue(lease.toPreview().isPreviewShown())
        assertEquals("application/pdf", lease.mimeType)
    }
}
