package com.almedor.resident.fragment.userProfile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.BackendServer.Companion.obj
import backend.BackendServer.Companion.long
import backend.BackendServer.Companion.str
import app.api.FeeQuery
import app.api.PairQuery
import app.auth.support.ErrorParser
import app.auth.support.LogRedactor
import app.auth.support.ResponseParser
import app.auth.support.ScrubbingLogger
import app.batchupload.BaseAuthStateHolder
import app.batchupload.BatchUploader
import app.core.UploadService
import app.home.UserProfilePresenter
import app.listmodels.ApiError
import app.presenter.base.ObjectSaver
import app.presenter.base.StoppableResult
import app.session2.ICurrentUserUnitAgreementStorage
import app.session2.LoginSettingsStorage
import app.viewmodel.ErrorViewModel
import com.almedor.resident.data.FileDTO
import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.data.StorageProviderInfoDTO
import com.almedor.resident.data.UserDTO
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.SingleSubject
import java.io.IOException
import retrofit2.Response
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import com.almedor.resident.SignedInApp.idleUntil
import com.almedor.resident.SignedInApp.open
import com.almedor.resident.SignedInApp.started
import com.almedor.resident.SignedInApp.tap
import com.almedor.resident.SignedInApp.texts
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.activity.answering
import io.reactivex.rxjava3.subjects.BehaviorSubject
import com.google.android.material.textfield.TextInputLayout
import image.loader.ImageLoaders
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The More tab's header opens the profile, whose edit link opens the edit form; a new home
 * number and a photo from the photo source are saved with the seeded mobile number: the photo
 * is uploaded by the batch uploader, then the user is saved on the backend replacement with both.
 * Then the form's rules.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    @After fun tearDown() = SignedInApp.closeApp()

    private val app = RuntimeEnvironment.getApplication()
    private val Activity.screen: View get() = window.decorView
    private fun user() = SignedInApp.backend.users.first { it.obj("User").long("Id") == 7001L }.obj("User")

    /** The edit form, reached from the More tab's header and the profile's edit link. */
    private fun editForm(): Activity {
        SignedInApp.signIn()
        val main = SignedInApp.loadSession(MainActivity.createIntent(app, R.id.tab_target_more))
        idleUntil { texts(main.screen).contains("Dana Reyes") }
        tap(main.screen, app.getString(R.string.view_profile))
        val profile = open(started())
        // the name and the user's details
        idleUntil { texts(profile.screen).containsAll(listOf("Dana Reyes", "dana.reyes@example.com")) }
        // the form shows the user that was loaded before, then the one that it loads again, which
        // sets its fields afresh: it has settled once that one is in
        val loaded = GlobalContext.get().get<FeeQuery>().getFeeSummary().result() as BehaviorSubject<*>
        val before = loaded.value
        tap(profile.screen, app.getString(R.string.edit_profile))
        val form = open(started())
        idleUntil { loaded.value !== before && form.field(R.id.first_input).text.toString() == "dana.reyes@example.com" }
        return form
    }

    private fun Activity.field(id: Int) = findViewById<TextView>(id)!!

    @Test
    fun aNewHomeNumberAndPhotoAreSavedWithTheSeededMobileNumber() {
        val form = editForm()
        assertFalse(form.findViewById<View>(R.id.save_button)!!.isEnabled)

        // the upload link opens the profile photo source, whose answer is the picked photo
        tap(form.screen, app.getString(R.string.upload_photo))
        val source = started()
        val photo = File(app.cacheDir, "profile.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3)) }
        shadowOf(form).receiveResult(source, Activity.RESULT_OK, Intent().putExtra("newFile", photo))
        idleUntil { form.findViewById<View>(R.id.save_button)!!.isEnabled }
        form.field(R.id.fifth_input).text = "5035550142"

        form.findViewById<View>(R.id.save_button)!!.performClick()
        idleUntil { form.isFinishing }
        val saved = user()
        assertEquals("(503) 555-0142", saved.str("HomePhoneNumber"))
        assertEquals("(503) 555-0188", saved.str("MobilePhoneNumber"))
        // the app names the photo by its path on the server, which answers the whole URL: the photo loads back from it
        val photoUrl = saved.str("ProfilePhotoUrl")!!
        assertTrue(photoUrl.startsWith(SignedInApp.backend.url + "Resident/api/files/download?fileName="))
        assertTrue(photoUrl.endsWith("profile.jpg"))
        assertArrayEquals(photo.readBytes(), OkHttpClient().newCall(Request.Builder().url(photoUrl).build()).execute().body!!.bytes())
        assertEquals(1L, saved.long("ProfilePhotoType"))
    }

    @Test
    fun anInvalidNumberOrAMissingEmailIsShownAndNothingIsSent() {
        val form = editForm()
        val before = user().deepCopy()
        // a work number of too few digits: its rule shows its error and nothing is saved
        form.field(R.id.third_input).text = "555-01"
        form.findViewById<View>(R.id.save_button)!!.performClick()
        SignedInApp.idleUntil { form.findViewById<TextInputLayout>(R.id.third_input_layout)!!.error != null }
        assertEquals(app.getString(R.string.firstNameInvalid), form.findViewById<TextInputLayout>(R.id.third_input_layout)!!.error.toString())
        assertFalse(form.isFinishing)
        assertEquals(before, user())

        // without an e-mail, Save is off
        form.field(R.id.third_input).text = ""
        form.field(R.id.first_input).text = ""
        assertFalse(form.findViewById<View>(R.id.save_button)!!.isEnabled)
        form.field(R.id.first_input).text = "dana"
        form.findViewById<View>(R.id.save_button)!!.performClick()
        assertEquals(app.getString(R.string.emailInvalid), form.findViewById<TextInputLayout>(R.id.first_input_layout)!!.error.toString())
        assertEquals(before, user())
    }

    @Test
    fun aPhotoLoadsAsAGifWhenItsNameEndsSoWhateverItsCase() {
        // the profile photo's URL carries its name in the query
        val photos = SignedInApp.backend.url + "Resident/api/files/download?fileName="
        assertTrue(ImageLoaders.isGif(photos + "7-Anim.GIF"))
        assertTrue(ImageLoaders.isGif(photos + "7-anim.gif"))
        assertFalse(ImageLoaders.isGif(SignedInApp.backend.url + "storage/a.gifts/b.png"))
    }

    @Test
    fun aPhotoSavedAgainAfterTheProfileFailedToSaveIsSavedWithIt() {
        val crashes = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { crashes += it }
        try {
            val logger = ScrubbingLogger(LogRedactor(), null)
            val errorParser = object : ErrorParser(false, logger) {
                override fun createError(type: Int): ApiError = ErrorViewModel(type)
                override fun createErrorWithMessage(type: Int, message: String?): ApiError = ErrorViewModel(type, message)
            }
            val holder = object : BaseAuthStateHolder(errorParser) {}
            val saves = mutableListOf<SingleSubject<Response<Any>>>()
            val saver = ObjectSaver(Schedulers.trampoline(), Schedulers.trampoline(), holder, ResponseParser(errorParser, logger),
                "CurrentUserUpdater", { SingleSubject.create<Response<Any>>().also { saves += it } }, {})
            val uploads = mutableListOf<SingleSubject<UploadService.UploadResult>>()
            val uploader = BatchUploader(object : UploadService {
                override fun upload(file: File, name: String) = SingleSubject.create<UploadService.UploadResult>().also { uploads += it }
            }, holder, FileDTO())
            val loaded = BehaviorSubject.createDefault<Any>(UserDTO(id = 7001L, email = "dana.reyes@example.com"))
            val presenter = UserProfilePresenter(
                answering<FeeQuery> { m, _ -> when (m) { "getFeeSummary" -> answering<StoppableResult> { r, _ -> if (r == "result") loaded else null }; "getFees" -> saver; else -> null } },
                answering<PairQuery> { m, _ -> if (m == "getPairById") Pair(1L, uploader) else null },
                answering<LoginSettingsStorage> { m, _ -> if (m == "getSettingsSubject") BehaviorSubject.create<Any>() else null },
                answering<ICurrentUserUnitAgreementStorage>())
            val finished = presenter.finished.test()
            presenter.start()
            presenter.updatePhoto(LocalFileDTO(File(app.cacheDir, "me.jpg"), 10))
            val stored = UploadService.UploadResult(StorageProviderInfoDTO(file = FileDTO(fileAuthorizationId = 5L, physicalFileName = "me.jpg")))
            presenter.save()
            uploads[0].onSuccess(stored)
            saves[0].onError(IOException("offline"))
            // Save again: the photo goes up again, and the profile is saved with it
            presenter.save()
            uploads[1].onSuccess(stored)
            saves[1].onSuccess(Response.success(UserDTO(id = 7001L)))
            assertEquals(emptyList<Throwable>(), crashes)
            finished.assertComplete()
        } finally {
            RxJavaPlugins.reset()
        }
    }
}
