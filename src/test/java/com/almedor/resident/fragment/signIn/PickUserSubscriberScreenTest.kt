/*
 * Binds PickUserSubscriberViewModel with a Single of two subscribers and a subtitle count for one
 * of them, hosts PickUserSubscriberFragment, and reads each row's title and subtitle. It then taps
 * the second row's card and decodes the activity result back into the subscriber that was picked.
 */
package com.almedor.resident.fragment.signIn

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.baseActivityModule
import com.almedor.resident.data.AccountBrandingDTO
import com.almedor.resident.data.UserSubscriberDTO
import io.reactivex.rxjava3.core.Single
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
import viewmodel.UserSubscriberListViewModel.PickUserSubscriberViewModel

/** The company picker lists the user's accounts by their branded names and returns the tapped one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PickUserSubscriberScreenTest {
    @After
    fun tearDown() { stopKoin() }

    /**
     * Depth-first search that returns null instead of throwing when a branch holds no
     * RecyclerView.
     */
    private fun View.recycler(): RecyclerView? = this as? RecyclerView
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).recycler() } }

    @Test
    fun thePickerListsTheAccountsAndReturnsThePickedOne() {
        // Has branding, so its row is titled with the branding name, and with no subtitle entry
        // its subtitle is hidden.
        val acme = UserSubscriberDTO(7, "acme", "Acme PM", accountBranding = AccountBrandingDTO("Acme Homes", "#336699", null))
        // Has no branding, so its row keeps its own name; the subtitle map gives id 9 the count 3,
        // shown as "3 leases".
        val birch = UserSubscriberDTO(9, "birch", "Birch Realty", email = "ann@birch.example")
        startKoin {
            modules(baseActivityModule(), module {
                // A factory binding builds a new view model on each lookup.
                factory { PickUserSubscriberViewModel(Single.just(listOf(acme, birch)), subtitleItems = mapOf(9L to 3)) }
            })
        }
        val intent = PickUserSubscriberFragment.createIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Searching the fragment's own view avoids picking up any other list in the activity.
        val list = activity.supportFragmentManager.fragments.first { it is PickUserSubscriberFragment }.requireView().recycler()!!
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // A hidden view reads as null, so the hidden subtitle of the first row compares equal to
        // null.
        fun View.text(id: Int) = findViewById<TextView>(id)!!.let { if (it.visibility == View.VISIBLE) it.text.toString() else null }
        assertEquals(listOf("Acme Homes" to null, "Birch Realty" to "3 leases"), rows.map { it.text(R.id.accountTitle) to it.text(R.id.accountSubtitle) })

        rows[1].findViewById<View>(R.id.accountCard)!!.performClick()
        // Idling lets the click's result be set before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The returned subscriber must equal the second DTO, which carries id 9.
        assertEquals(birch, PickUserSubscriberFragment.getResultSubscriber(result.resultCode, result.resultIntent))
    }
}
