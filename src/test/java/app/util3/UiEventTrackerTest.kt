/*
 * Checks under Robolectric that the tracker's text setters always reach the TextView and reject a
 * null view. It also checks that a programmatic check change on a watched CheckBox still reaches
 * the listener but is marked as the app's own until a real click. The second test relies on its
 * order: install the listener, set checked twice, drain the main looper, then click.
 */
package app.util3

import android.app.Application
import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.core.ResourceIds
import app.interaction.suppress.InteractionSuppressor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Every screen sets its texts and switches through UiEventTracker: the platform call must always
 * happen, and a change the app makes itself must not count as the user's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UiEventTrackerTest {
    /**
     * The shared Robolectric application is the context every view in these tests is built with.
     */
    private val context: Application = RuntimeEnvironment.getApplication()

    @Test
    fun textIsAlwaysSetAndANullViewFailsLoudly() {
        val view = TextView(context)
        UiEventTracker.setTextSafely(view, "Balance due")
        assertEquals("Balance due", view.text.toString())
        UiEventTracker.setText(view, "Paid")
        assertEquals("Paid", view.text.toString())
        // runCatching keeps the failure as a value, so its type can be checked instead of the
        // exception ending the test.
        val failure = runCatching { UiEventTracker.setTextSafely(null, "x") }.exceptionOrNull()
        assertTrue(failure is NullPointerException)
    }

    @Test
    fun programmaticCheckOfAWatchedSwitchIsSuppressedOnceButAUserToggleIsNot() {
        val box = CheckBox(context)
        val seen = mutableListOf<Boolean>()
        // The listener passes each change to onCheckedChange before recording it, so seen lists
        // exactly the changes that reached app code.
        UiEventTracker.setOnCheckedChangeListenerSafely(box) { button, checked ->
            UiEventTracker.onCheckedChange(button, checked)
            seen += checked
        }

        UiEventTracker.setCheckedSafely(box, true)
        assertEquals(listOf(true), seen)
        assertTrue("the app's own change is marked", InteractionSuppressor.isSuppressedView(box))
        // Once setCheckedSafely has returned, the tag under checkSuppressedTag reads false.
        assertEquals(false, box.getTag(ResourceIds.checkSuppressedTag))

        // Setting the state it already has fires nothing and flags nothing.
        UiEventTracker.setCheckedSafely(box, true)
        assertEquals(false, box.getTag(ResourceIds.checkSuppressedTag))

        // Queued main-looper work is drained before the click; performClick then toggles true to
        // false, which is why seen ends with false.
        shadowOf(Looper.getMainLooper()).idle()
        box.performClick()
        assertEquals(listOf(true, false), seen)
        assertFalse("a user toggle clears the suppression", InteractionSuppressor.isSuppressedView(box))
    }
}
