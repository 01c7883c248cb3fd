package com.almedor.resident.fragment.notifications

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.api.NotificationQuery
import app.api.TasksModule
import app.api.seededAuthorizationCode
import app.api2.EmailPreferenceApi
import app.auth.support.LogRedactor
import app.auth.support.ResponseParser
import app.auth.support.ScrubbingLogger
import app.core.FeatureFlagManager2
import app.emailsettings.CommunicationSettingsContract
import app.emailsettings.CommunicationSettingsPresenter
import app.emailsettings.EmailPreferencesContract
import app.network.di.MoshiProvider
import app.network.http.MoshiErrorParser
import app.presenter.base.StoppableResult
import app.session2.SessionStorage
import backend.BackendServer
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.answering
import com.almedor.resident.activity.baseActivityModule
import com.almedor.resident.activity.quiet
import com.almedor.resident.data.CommunicationSettingsDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import app.api.EmailPreferencesPresenter as EmailPreferencesModel
import app.emailsettings.EmailPreferencesPresenter

/**
 * J53 (e-mail): the notifications menu's communication-preferences row (shown when the community
 * asks for it) opens the e-mail preference, loaded from the backend replacement; choosing "no"
 * enables saving, and saving stores the choice there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommunicationPreferencesScreenTest {
    private val backend = BackendServer.start()
    private val app = RuntimeEnvironment.getApplication()
    private val moshi = MoshiProvider.createMoshi()

    @After
    fun tearDown() {
        stopKoin()
        backend.close()
    }

    /** The resident's e-mail preference API, signed in as the seeded resident. */
    private fun emailPreferenceApi(): EmailPreferenceApi {
        val http = OkHttpClient.Builder().followRedirects(false).build()
        val code = seededAuthorizationCode(backend.url, http, "mail".repeat(11))
        val token = http.newCall(Request.Builder().url(backend.url + "connect/token").post(
            FormBody.Builder().add("grant_type", "authorization_code").add("client_id", "resident-android")
                .add("code", code.code).add("code_verifier", code.codeVerifier).add("redirect_uri", code.redirectUri).build()
        ).build()).execute().use { JSONObject(it.body!!.string()).getString("access_token") }
        val client = http.newBuilder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
        return Retrofit.Builder().baseUrl(backend.url).client(client)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createSynchronous())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build().create(EmailPreferenceApi::class.java)
    }

    private fun findRecycler(view: View): RecyclerView? =
        view as? RecyclerView ?: (view as? android.view.ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { findRecycler(group.getChildAt(it)) }
        }

    @Test
    fun preferenceRowLoadsTheChoiceAndSavingNoStoresIt() {
        val logger = ScrubbingLogger(LogRedactor(), null)
        val communication = CommunicationSettingsDTO(showCommunicationPreference = true)
        val session = answering<SessionStorage> { name, _ -> if (name == "getCommunicationSettings") communication else null }
        val settings = answering<NotificationQuery> { name, _ ->
            if (name == "getNotifications") answering<StoppableResult> { m, _ ->
                if (m == "result") Observable.just(communication) else null
            } else null
        }
        val api = emailPreferenceApi()
        startKoin {
            modules(baseActivityModule(), module {
                single<Context> { app }
                single<android.app.Application> { app }
                single { ResponseParser(MoshiErrorParser(logger, moshi), logger) }
                single<Scheduler>(named("ioScheduler")) { Schedulers.trampoline() }
                single<Scheduler>(named("uiScheduler")) { Schedulers.trampoline() }
                viewModel<CommunicationSettingsContract.BaseCommunicationPresenter> {
                    CommunicationSettingsPresenter(session, settings, quiet<FeatureFlagManager2>())
                }
                viewModel<EmailPreferencesContract.EmailPreferencesBase> {
                    EmailPreferencesPresenter(EmailPreferencesModel(api, session, TasksModule()))
                }
            })
        }

        // The menu: push notifications, text messages (texting is on), communication preferences.
        val menu = Robolectric.buildActivity(FragmentActivity::class.java, NotificationsFragment.createIntent(app)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = findRecycler(menu.window.decorView)!!.apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        assertEquals(3, rows.childCount)
        rows.getChildAt(2).performClick()
        val opened = shadowOf(menu).nextStartedActivity
        assertEquals(CommunicationPreferencesFragment::class.java.name, opened.getStringExtra(FragmentActivity.FRAGMENT_NAME))

        val screen = Robolectric.buildActivity(FragmentActivity::class.java, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // E-mails are on until the resident turns them off; nothing to save yet.
        assertTrue(screen.findViewById<RadioButton>(R.id.first_radio)!!.isChecked)
        val save = screen.findViewById<View>(R.id.action_button)!!
        assertFalse(save.isEnabled)

        screen.findViewById<View>(R.id.second_card)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.findViewById<RadioButton>(R.id.second_radio)!!.isChecked)
        assertTrue(save.isEnabled)
        save.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(api.get().blockingGet().body()!!.enabled)
        assertFalse(save.isEnabled)
    }
}
