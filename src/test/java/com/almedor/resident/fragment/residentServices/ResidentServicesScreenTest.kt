package com.almedor.resident.fragment.residentServices

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.InvoiceQuery
import app.api.signInSeededResident
import app.di3.Controller
import app.network.di.BACKEND_URL_PROPERTY
import app.security.storage.Encryptor
import app.security.storage.PlainEncryptor
import app.session2.LoginSettingsStorage
import app.session2.SessionStorage
import backend.BackendServer
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * J28: the main screen's services tab (MainTabsController through App's own Koin modules) shows
 * the hub (ResidentServicesFragment over SettingsPresenter) with a card for each service the
 * lease offers, from the backend replacement on loopback.
 */
@RunWith(RobolectricTestRunner::class)
class ResidentServicesScreenTest {
    companion object {
        private lateinit var backend: BackendServer

        @BeforeClass @JvmStatic fun start() {
            backend = BackendServer.start()
            System.setProperty(BACKEND_URL_PROPERTY, backend.url)
        }

        @AfterClass @JvmStatic fun stop() {
            System.clearProperty(BACKEND_URL_PROPERTY)
            backend.close()
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        RuntimeEnvironment.getApplication().getSharedPreferences("local_storage", 0).edit().clear().commit()
    }

    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    private fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Signed in on lease [leaseId], online, with the login settings loaded as after sign-in. */
    private fun signedIn(leaseId: Long) {
        val session = koin<SessionStorage>()
        // Robolectric has no AndroidKeyStore: the session storage keeps its values unencrypted here.
        session.javaClass.declaredFields.first { Encryptor::class.java.isAssignableFrom(it.type) }
            .apply { isAccessible = true }.set(session, PlainEncryptor())
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(connectivity).setDefaultNetworkActive(true)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        signInSeededResident(backend.url, session, leaseId)
        koin<InvoiceQuery>().invoice.stop()
        waitFor { koin<LoginSettingsStorage>().getLoginSettings() != null }
    }

    /** The services tab as the main screen's tabs make it, shown; the titles of its cards once [count] are listed. */
    private fun servicesTab(count: Int): List<String> {
        val tab = koin<Controller>().getFragment(R.id.tab_target_resident_services)
        assertTrue(tab is ResidentServicesFragment)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java,
            FragmentActivity.createIntent(RuntimeEnvironment.getApplication(), tab.javaClass.name)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        fun rows() = list.apply { measure(0, 0); layout(0, 0, 1080, 1920) }.childCount
        waitFor { rows() == count }
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.headerTitle)!!.text.toString() }
    }

    @Test
    fun theServicesTabListsTheLeasesServices() {
        signedIn(66001)
        val app = RuntimeEnvironment.getApplication()
        assertEquals(listOf(R.string.p05_service_rent_reporting, R.string.p05_service_renters_insurance).map { app.getString(it) },
            servicesTab(2))
    }

    @Test
    fun rentReportingIsNotListedWhereThePropertyDoesNotOfferIt() {
        signedIn(66002)
        assertEquals(listOf(RuntimeEnvironment.getApplication().getString(R.string.p05_service_renters_insurance)), servicesTab(1))
    }
}
