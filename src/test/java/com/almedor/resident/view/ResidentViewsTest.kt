/*
 * Builds the app's custom views directly with a themed context on a plain Application and checks
 * what each one takes from its attributes or its own layout. Attribute sets are built in code with
 * Robolectric, so each test sets only the attribute it is about. The pager test feeds the same
 * down event to the pager before and after paging is switched off.
 */
package com.almedor.resident.view

import android.app.Application
import android.view.ContextThemeWrapper
import com.almedor.photoAnnotation.PhotoAnnotationView
import com.almedor.resident.R
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import android.view.MotionEvent
import com.almedor.shared.view.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResidentViewsTest {

    /**
     * Wrapping the app in Theme_Resident lets theme attributes used by the views resolve when they
     * are created.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Resident)

    @Test
    fun collapsingAppBarTakesItsTitleFromTheAccountTitleAttribute() {
        // A Robolectric attribute set passes accountTitle as if it came from a layout.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.accountTitle, "Unit 4B").build()
        assertEquals("Unit 4B", CollapsingAppBar(context, attrs).toolbar.title)
        // without attributes the bar has no title
        assertNull(CollapsingAppBar(context).toolbar.title)
    }

    @Test
    fun photoAnnotationViewHoldsTheEditorAndItsControls() {
        val view = PhotoAnnotationView(context)
        assertSame(view, view.photoEditorView.parent)
        assertSame(view, view.saveButton.parent)
    }

    @Test
    fun addressAutocompleteHandsFocusOnToTheViewItsAttributeNames() {
        // The "@id/content" reference resolves to R.id.content, which must end up as both focus
        // targets.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.nextFocus, "@id/content").build()
        val view = AddressAutocompleteView(context, attrs)
        assertEquals(R.id.content, view.input.nextFocusDownId)
        assertEquals(R.id.content, view.input.nextFocusForwardId)
    }

    @Test
    fun aPagerWithPagingSwitchedOffIgnoresSwipes() {
        val pager = ViewPager(context)
        // Two pages give the pager something to swipe between; each page view is its own item
        // object.
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 2
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                View(container.context).also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
        // One ACTION_DOWN event at (10, 10) is built and used for all three calls.
        val now = SystemClock.uptimeMillis()
        val down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0)
        // While paging is on, the pager takes the down event.
        assertTrue(pager.onTouchEvent(down))
        // With paging off, the same event is neither intercepted nor handled.
        pager.setPagingEnabled(false)
        assertFalse(pager.onInterceptTouchEvent(down))
        assertFalse(pager.onTouchEvent(down))
    }
}
