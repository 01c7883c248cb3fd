/*
 * Shows the covered-individuals fragment in a FragmentActivity under a plain Application, so Koin
 * is not started for it. The test starts Koin itself, with baseActivityModule and a factory that
 * answers CoveredIndividualsViewModel with a DisposableHost. The names reach the fragment as one
 * comma-separated string in its intent.
 */
package com.almedor.resident.fragment.rentersInsurance

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.renters.CoveredIndividualsViewModel
import app.renters.DisposableHost
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.baseActivityModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The covered-individuals screen (FragmentActivity-hosted): one row per name of the policy's list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoveredIndividualsListTest {
    /**
     * startKoin in the test is global, so it is stopped here to keep a second start from failing.
     */
    @After
    fun tearDown() { stopKoin() }

    /**
     * Returns the view itself when it is a RecyclerView, otherwise the first one found depth-first
     * among its children, or null when there is none.
     */
    private fun View.recycler(): RecyclerView? = this as? RecyclerView
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).recycler() } }

    @Test
    fun theListShowsOneRowPerCoveredName() {
        val app = RuntimeEnvironment.getApplication()
        startKoin {
            modules(baseActivityModule(), module {
                factory<CoveredIndividualsViewModel> { DisposableHost() }
            })
        }
        // "Ann Lee, Bob Roe" is expected to become two rows, "Ann Lee" and "Bob Roe", so the space
        // after the comma is dropped as well.
        val intent = CoveredIndividualsListFragment.createIntent(app, "Ann Lee, Bob Roe")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
        // Idling lets the fragment transaction commit before the fragment manager is searched.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments.first { it is CoveredIndividualsListFragment }
        val list = fragment.requireView().recycler()!!
        // Layout binds the rows, so childCount matches the adapter's two items when the texts are
        // read.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(listOf("Ann Lee", "Bob Roe"), (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(com.almedor.resident.R.id.gd)!!.text.toString()
        })
    }
}
