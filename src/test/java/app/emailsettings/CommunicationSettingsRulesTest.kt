/*
 * Checks CommunicationSettingsPresenter's menu rows and mobile-phone check, FieldValidator's phone
 * rule and EmailPreferencesPresenter's dirty flag. The presenters read a real
 * SharedPreferencesSessionStorage built with a pass-through Encryptor and a trampoline scheduler,
 * so a value a test writes is there on the next read. The query object throws on either load, so
 * any of these paths that loaded notifications or a report would fail.
 */
package app.emailsettings

import android.content.Context
import app.api.NotificationQuery
import app.api.ReportQuery
import app.core.FeatureFlagManager
import app.core.FeatureFlagManager2
import app.listmodels.ListViewModel
import app.network.di.MoshiProvider
import app.presenter.base.StoppableResult
import app.presenter.base.UpdatableStoppable
import app.security.storage.Encryptor
import app.session2.SessionStorage
import app.session2.SharedPreferencesSessionStorage
import com.almedor.resident.R
import com.almedor.resident.data.CommunicationSettingsDTO
import com.almedor.resident.data.UserDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import util.FieldValidator

/**
 * Which notification rows the settings menu offers, the phone-number rule the SMS
 * screens rest on, and the unsaved-change flag of the e-mail preference.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommunicationSettingsRulesTest {

    /**
     * The pass-through Encryptor stores text unchanged, and the trampoline scheduler runs storage
     * work on the calling thread.
     */
    private val session: SessionStorage = SharedPreferencesSessionStorage(
        RuntimeEnvironment.getApplication().getSharedPreferences("settings-test", Context.MODE_PRIVATE),
        object : Encryptor {
            override lateinit var callbacks: Encryptor.EncryptorCallbacks
            override fun encrypt(plainText: String): String? = plainText
            override fun decrypt(cipherText: String): String? = cipherText
        },
        Schedulers.trampoline(), MoshiProvider.createMoshi()
    )

    /**
     * Every flag returns the caller's default, so presenters behave as they would with no flag
     * overrides. The sync observable never emits.
     */
    private val noFlags = object : FeatureFlagManager2 {
        override fun setUpdateListener(updater: (FeatureFlagManager2.FlagContextAttributes) -> Unit) {}
        override fun createSyncObservable(): Observable<FeatureFlagManager> = Observable.never()
        override fun getFlagSubject(): PublishSubject<String> = PublishSubject.create()
        override fun getFlagValue(featureFlagKey: String, defaultValue: Boolean) = defaultValue
    }

    /**
     * One object serves as both query types, and it throws AssertionError if either load is
     * called.
     */
    private val noQuery = object : NotificationQuery, ReportQuery {
        override fun getNotifications(): StoppableResult = throw AssertionError("not loaded here")
        override fun getReport(): UpdatableStoppable = throw AssertionError("not loaded here")
        override fun getProgressFor(progress: Boolean): Observable<*> = Observable.never<Any>()
    }

    /**
     * A fresh presenter is built on each call so the rows reflect what is stored now. start() runs
     * before the first state is taken, and every item of that state is collected.
     */
    private fun rows(): List<*> {
        val presenter = CommunicationSettingsPresenter(session, noQuery, noFlags)
        presenter.start()
        val state = presenter.startSettings.blockingFirst() as ListViewModel
        return (0 until state.count).map { state.get(it) }
    }

    @Test
    fun textAndPreferenceRowsFollowTheStoredCommunicationSettings() {
        // Nothing stored: only push notifications.
        assertEquals(listOf(R.string.notifications_push_row), rows())

        // With texting enabled and the preference row shown, both rows follow push, text first and
        // then preferences.
        session.setCommunicationSettings(CommunicationSettingsDTO(isTextingDisabled = false, showCommunicationPreference = true))
        assertEquals(
            listOf(R.string.notifications_push_row, R.string.notifications_text_row, R.string.notifications_preferences_row),
            rows()
        )

        // With texting disabled and the preference row hidden, only push remains.
        session.setCommunicationSettings(CommunicationSettingsDTO(isTextingDisabled = true, showCommunicationPreference = false))
        assertEquals(listOf(R.string.notifications_push_row), rows())
    }

    @Test
    fun textMessageRowLeadsToThePhoneScreenUntilAMobileNumberIsStored() {
        val presenter = CommunicationSettingsPresenter(session, noQuery, noFlags)
        // With no user stored, the check is false. A blank number also counts as no phone, so
        // whitespace alone is not enough.
        assertFalse(presenter.hasMobilePhone())
        session.setCurrentUser(UserDTO(mobilePhone = "  "))
        assertFalse(presenter.hasMobilePhone())
        session.setCurrentUser(UserDTO(mobilePhone = "(555) 123-4567"))
        assertTrue(presenter.hasMobilePhone())
    }

    @Test
    fun phoneNumbersNeedTenDigits() {
        val validator = FieldValidator()
        // This number has ten digits. The "+1" form has eleven and still passes, while the
        // seven-digit "555-1234", a number with no digits and null all fail.
        assertTrue(validator.isValid("(555) 123-4567"))
        assertTrue(validator.isValid("+1 555 123 4567"))
        assertFalse(validator.isValid("555-1234"))
        assertFalse(validator.isValid("call me"))
        assertFalse(validator.isValid(null))
    }

    @Test
    fun emailPreferenceIsDirtyOnlyWhileItDiffersFromTheSavedChoice() {
        val presenter = EmailPreferencesPresenter(noQuery)
        // The subscribers attach before any change so every emission is recorded.
        val dirty = presenter.observeDirty().test()
        val enabled = presenter.observeEnabled().test()

        // The first true differs from the saved choice, so dirty becomes true. Going back to false
        // makes dirty false again, which shows the saved choice was false.
        presenter.setEmailEnabled(true)
        presenter.setEmailEnabled(true) // the same value again emits nothing
        presenter.setEmailEnabled(false)

        dirty.assertValues(true, false)
        enabled.assertValues(true, false)
    }
}
