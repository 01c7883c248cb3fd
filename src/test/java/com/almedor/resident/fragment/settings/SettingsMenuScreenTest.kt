/*
 * Opens SettingsMenuFragment in FragmentActivity under two stub setups and checks which rows it
 * shows and what tapping them starts. open() starts Koin with a session whose communication
 * settings follow the texting argument and an agreements model that emits a list of the requested
 * size, binds CommunicationSettingsPresenter under ItemIds.ItemBase, then idles and lays out the
 * list. The tap helper finds a row by its title, clicks it and reads the fragment name of the
 * activity it started. Koin is stopped between the two opens and again in tearDown.
 */
package com.almedor.resident.fragment.settings

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.IUserUnitAgreementModel
import app.core.FeatureFlagManager2
import app.presenter.base.Pausable
import app.session2.SessionStorage
import app.settings.CommunicationSettingsPresenter
import app.settings.ItemIds
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.answering
import com.almedor.resident.activity.baseActivityModule
import com.almedor.resident.activity.quiet
import com.almedor.resident.data.CommunicationSettingsDTO
import com.almedor.resident.fragment.moreMenu.AboutFragment
import com.almedor.resident.fragment.notifications.NotificationsFragment
import com.almedor.resident.fragment.signIn.PickUnitAgreementFragment
import com.almedor.resident.fragment.refundSettings.RefundSettingsFragment
import io.reactivex.rxjava3.core.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The settings menu (CommunicationSettingsPresenter through SettingsMenuFragment) shows the
 * notifications row only while texting is enabled and the switch-lease row only with two or more
 * leases; its rows open the notifications menu, About and the lease picker.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SettingsMenuScreenTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * The lease list holds 0 until leases, for example [0, 1] for 2; only its size varies between
     * setups.
     */
    private fun open(texting: Boolean, leases: Int): Pair<FragmentActivity, RecyclerView> {
        val session = answering<SessionStorage> { name, _ ->
            if (name == "getCommunicationSettings") CommunicationSettingsDTO(isTextingDisabled = !texting) else null
        }
        val agreements = answering<IUserUnitAgreementModel> { name, _ ->
            if (name == "getUserUnitAgreementsSection") {
                // The stub answers pause with the list; other calls on it return null.
                answering<Pausable> { n, _ -> if (n == "pause") Observable.just(List(leases) { it }) else null }
            } else null
        }
        startKoin {
            modules(baseActivityModule(), module {
                // The flag manager is a placeholder; the rows checked here depend only on texting
                // and the lease count.
                viewModel<ItemIds.ItemBase> { CommunicationSettingsPresenter(agreements, session, quiet<FeatureFlagManager2>()) }
            })
        }
        val intent = SettingsMenuFragment.createIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
        // Idling first lets the presenter's emissions fill the list before it is measured and laid
        // out.
        shadowOf(Looper.getMainLooper()).idle()
        val list = findRecycler(activity.window.decorView)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return activity to list
    }

    /**
     * Reads only the children the layout created, in screen order.
     */
    private fun RecyclerView.rows(): List<String> = (0 until childCount).map {
        getChildAt(it).findViewById<TextView>(R.id.settings_row_title)!!.text.toString()
    }

    private fun findRecycler(view: android.view.View): RecyclerView =
        view as? RecyclerView ?: (view as android.view.ViewGroup).let { group ->
            (0 until group.childCount).firstNotNullOf { runCatching { findRecycler(group.getChildAt(it)) }.getOrNull() }
        }

    /**
     * Finding the row by title keeps taps independent of position; a title that is not shown gives
     * indexOf -1, getChildAt(-1) yields null and the click throws.
     */
    private fun FragmentActivity.tap(list: RecyclerView, row: Int): String? {
        val title = getString(row)
        list.getChildAt(list.rows().indexOf(title)).performClick()
        // nextStartedActivity removes the intent it returns, so each tap reads the activity that
        // tap started.
        return shadowOf(this).nextStartedActivity.getStringExtra(FragmentActivity.FRAGMENT_NAME)
    }

    @Test
    fun rowsFollowTextingAndLeasesAndOpenTheirScreens() {
        val (activity, list) = open(texting = true, leases = 2)
        val c = ItemIds.constants
        val app = RuntimeEnvironment.getApplication()
        // Screen order puts fifthRes before fourthRes; texting on and two leases give all seven
        // rows.
        assertEquals(listOf(c.firstRes, c.secondRes, c.thirdRes, c.fifthRes, c.fourthRes, c.sixthRes, c.seventhRes).map { app.getString(it) },
            list.rows())
        assertEquals(RefundSettingsFragment::class.java.name, activity.tap(list, c.firstRes))
        assertEquals(NotificationsFragment::class.java.name, activity.tap(list, c.secondRes))
        assertEquals(AboutFragment::class.java.name, activity.tap(list, c.fourthRes))
        assertEquals(SecuritySettingsFragment::class.java.name, activity.tap(list, c.fifthRes))
        assertEquals(PickUnitAgreementFragment::class.java.name, activity.tap(list, c.sixthRes))
        // Stopped so the second open can start Koin again.
        stopKoin()

        val (_, single) = open(texting = false, leases = 1)
        // Texting off drops secondRes and a single lease drops sixthRes, leaving five rows.
        assertEquals(listOf(c.firstRes, c.thirdRes, c.fifthRes, c.fourthRes, c.seventhRes).map { app.getString(it) }, single.rows())
    }
}
