package com.almedor.resident.view

import android.app.Application
import android.view.ContextThemeWrapper
import com.almedor.photoAnnotation.PhotoAnnotationView
import com.almedor.resident.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResidentViewsTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Resident)

    @Test
    fun collapsingAppBarTakesItsTitleFromTheAccountTitleAttribute() {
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
}
