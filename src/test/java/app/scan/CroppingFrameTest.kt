package app.scan

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The frames a scanned page (document scan) is cropped to. */
class CroppingFrameTest {

    @Test
    fun frameIsTheLargestCentredRectangleOfTheRatio() {
        // Wider than the area: full width, centred vertically.
        assertEquals(Pair(Pair(0, 25), Pair(100, 75)), CroppingFrame.frameForAspectRatio(1.0, 2.0, 100, 100))
        // Taller than the area: full height, centred horizontally.
        assertEquals(Pair(Pair(25, 0), Pair(75, 100)), CroppingFrame.frameForAspectRatio(1.0, 0.5, 100, 100))
        // A scale below one leaves a margin on every side.
        assertEquals(Pair(Pair(10, 10), Pair(90, 90)), CroppingFrame.frameForAspectRatio(0.8, 1.0, 100, 100))
    }

    @Test
    fun eachFrameStaysInsideThePictureWithItsDocumentShape() {
        for (frame in CroppingFrame.entries) {
            val (topLeft, bottomRight) = frame.boundsFor(3000, 4000)
            val width = bottomRight.first - topLeft.first
            val height = bottomRight.second - topLeft.second
            assertTrue(topLeft.first >= 0 && topLeft.second >= 0 && bottomRight.first <= 3000 && bottomRight.second <= 4000)
            // A cheque is wide, a letter page is tall.
            if (frame == CroppingFrame.CHECK) assertTrue(width > 2 * height) else if (frame == CroppingFrame.DOCUMENT) assertTrue(height > width)
        }
    }
}
