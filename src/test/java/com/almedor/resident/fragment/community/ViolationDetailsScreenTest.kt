package com.almedor.resident.fragment.community

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.viewmodels.ViewModelFactories
import backend.BackendServer
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.baseActivityModule
import com.almedor.resident.activity.violations.ViolationActivity
import com.almedor.resident.fragment.generic.ViewTextFragment
import com.almedor.resident.fragment.violations.ViewViolationFilesFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * ViolationActivity, opened as the list, the dashboard and the push open it
 * (ViolationActivity.createIntent), gets its presenter from App's own view-model module, loads
 * the resident's violation through the app's violations model from the backend replacement and
 * shows its type, description, stage and files; its text row opens the full description and its
 * view-all row the files screen. A violation of another lease is refused and shows nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w400dp-h2000dp")
class ViolationDetailsScreenTest {
    private val backend = BackendServer.start()

    @After
    fun tearDown() {
        stopKoin()
        backend.close()
    }

    private fun clickable(view: View): View? = if (view.hasOnClickListeners()) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it)) } }

    private fun open(leaseId: Long, violationId: Long): ViolationActivity {
        startKoin { modules(baseActivityModule(), ViewModelFactories.viewModelModule, communityModels(signedInRetrofit(backend, leaseId))) }
        return Robolectric.buildActivity(ViolationActivity::class.java,
            ViolationActivity.createIntent(RuntimeEnvironment.getApplication(), violationId)).setup().get()
    }

    @Test
    fun showsTheViolationAndOpensItsTextAndFiles() {
        val activity = open(66001, 401)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        idleUntil { textsUnder(list).contains("Storage") }

        val texts = textsUnder(list)
        assertTrue(texts.toString(), texts.contains("Bicycles stored on the balcony railing."))
        assertTrue(texts.toString(), texts.contains("First notice"))
        assertTrue(texts.toString(), texts.contains("balcony.jpg"))
        // Each label stands over its own date: the occurrence (December 02, 2026) is when it entered the stage.
        assertEquals(texts.toString(), "December 02, 2026", texts[texts.indexOf("Entered stage on") + 1])

        val body = (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> textsUnder(row).contains("Bicycles stored on the balcony railing.") }
        clickable(body)!!.performClick()
        assertEquals(ViewTextFragment::class.java.name,
            shadowOf(activity).nextStartedActivity.getStringExtra(FragmentActivity.FRAGMENT_NAME))

        // The view-all row is the last one.
        val last = list.adapter!!.itemCount - 1
        // Laid out tall enough to hold every row, so the last one has its view whatever the window.
        val tall = View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY)
        idleUntil {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), tall)
            list.layout(0, 0, 1080, 20000)
            list.findViewHolderForAdapterPosition(last) != null
        }
        clickable(list.findViewHolderForAdapterPosition(last)!!.itemView)!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(ViewViolationFilesFragment::class.java.name,
            shadowOf(activity).nextStartedActivity.getStringExtra(FragmentActivity.FRAGMENT_NAME))
    }

    @Test
    fun aViolationOfAnotherLeaseShowsNothing() {
        val activity = open(66002, 401)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        idleUntil { false }
        assertEquals(0, list.adapter!!.itemCount)
    }
}
