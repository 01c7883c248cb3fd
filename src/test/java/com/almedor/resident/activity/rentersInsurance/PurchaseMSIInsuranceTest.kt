package com.almedor.resident.activity.rentersInsurance

import android.webkit.WebView
import app.api2.SiteSettingsApi
import app.session2.SiteSettingsStorage
import com.almedor.resident.BackendRule
import com.almedor.resident.SignedInApp
import com.almedor.resident.activity.WebViewActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * MSI's renters insurance bought on the property portal's page (the backend replacement's)
 * in the app's web view: PurchaseMSIInsuranceActivity, through App's own Koin modules, opens the
 * lease's purchase page with the resident's token; the web view returns to the app only at the
 * confirmation page, and the lease is then covered by an MSI policy.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseMSIInsuranceTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    @After
    fun tearDown() {
        SignedInApp.closeAll()
        SignedInApp.clearSession()
    }

    private val http = OkHttpClient.Builder().followRedirects(false).build()

    private fun get(url: String) = http.newCall(Request.Builder().url(url).build()).execute().use { it.code to it.body!!.string() }

    /** The resident's own call to the mobile API on lease [leaseId]. */
    private fun api(path: String, leaseId: Long): JSONObject {
        val token = GlobalContext.get().get<app.session2.SessionStorage>().getAuthServerTokenResponse()!!.accessToken
        return http.newCall(Request.Builder().url(SignedInApp.backend.url + "resident/" + path).header("Authorization", "Bearer $token")
            .header("x-almedor-resident-lease-id", leaseId.toString()).build()).execute().use { JSONObject(it.body!!.string()) }
    }

    @Test
    fun msiInsuranceBoughtOnThePortalsPageCoversTheLeaseOnceTheWebViewReturnsAtTheConfirmation() {
        SignedInApp.signInOnline(66002)
        // the lease's site settings, as the session load keeps them
        val koin = GlobalContext.get()
        koin.get<SiteSettingsStorage>().setSiteSettings(koin.get<SiteSettingsApi>().getSiteSettings().blockingGet().body()!!)
        val app = RuntimeEnvironment.getApplication()
        val purchase = SignedInApp.open(PurchaseMSIInsuranceActivity.createIntent(app))
        val form = SignedInApp.started()
        assertEquals(WebViewActivity::class.java.name, form.component!!.className)
        val url = form.getStringExtra("url")!!

        // The lease's offer; a lease MSI already covers is refused.
        assertTrue(get(url).second.contains("\$9.75 a month"))
        assertEquals(409, get(url.replace("lease=66002", "lease=66001")).first)

        val web = SignedInApp.open(form) as WebViewActivity
        val view = SignedInApp.views(web.window.decorView).filterIsInstance<WebView>().single()
        assertEquals(url, shadowOf(view).lastLoadedUrl)
        view.webViewClient.doUpdateVisitedHistory(view, url, false)
        assertFalse(web.isFinishing)

        val bought = http.newCall(Request.Builder().url(url).post(FormBody.Builder().add("insured", "Dana Reyes").build()).build()).execute()
        val confirmation = bought.header("Location")!!
        view.webViewClient.doUpdateVisitedHistory(view, confirmation, false)
        SignedInApp.idleUntil { web.isFinishing }
        assertEquals(confirmation, WebViewActivity.getResultUrl(shadowOf(web).resultCode, shadowOf(web).resultIntent))
        shadowOf(purchase).receiveResult(form, shadowOf(web).resultCode, shadowOf(web).resultIntent)

        val policy = api("v1/rentersInsurance/policies/self", 66002)
        assertEquals(1, policy.getInt("CarrierType"))
        assertEquals("Dana Reyes", policy.getString("PrimaryNameOfInsured"))
        assertEquals(1, api("v1/rentersInsurance/eligibility", 66002).getInt("ProviderType"))
    }
}
