/*
 * Exercises ModifyViolationPresenter with hand-written fakes. models stands in for both GroupQuery
 * and PairQuery and throws AssertionError from every method except getProgressFor, so a test fails
 * at once if the presenter reaches a data call the test did not set up. flags answers every flag
 * with its default. Attached files are real temporary files of a chosen byte size. The last test
 * builds a real ObjectSaver on trampoline schedulers; its server answer is a SingleSubject the
 * test completes by hand after a second onRefresh.
 */
package app.violation.modify

import app.api.GroupQuery
import app.api.PairQuery
import app.auth.support.ErrorParser
import app.auth.support.LogRedactor
import app.auth.support.ResponseParser
import app.auth.support.ScrubbingLogger
import app.batchupload.BaseAuthStateHolder
import app.core.FeatureFlagManager
import app.core.FeatureFlagManager2
import app.lease.ActivitySortOption
import app.lease.ViolationStageFilter
import app.listmodels.ApiError
import app.presenter.base.Controllable
import app.presenter.base.ObjectSaver
import app.presenter.base.StoppableResult
import app.presenter.base.UpdatableResult
import app.viewmodel.ErrorViewModel
import com.almedor.resident.data.LocalFileDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.SingleSubject
import java.io.File
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import retrofit2.Response

/**
 * Responding to a violation. Submit needs a message and no file over 5 MB; adding files
 * reports whether the list grew.
 */
class ModifyViolationRulesTest {

    /**
     * TemporaryFolder gives each test fresh files and deletes them after it.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val models = object : GroupQuery, PairQuery {
        override fun createGroup(f: ViolationStageFilter, s: ActivitySortOption): Controllable = throw AssertionError()
        override fun getGroupList(): StoppableResult = throw AssertionError()
        override fun getGroupMembers(): UpdatableResult = throw AssertionError()
        override fun getGroupById(id: Long): StoppableResult = throw AssertionError()
        override fun getPairById(id: Long): Pair<*, *> = throw AssertionError()
        override fun createUploader(str: String?): Single<*> = throw AssertionError()
        // The one call the presenter may make without failing; it returns an observable that never
        // emits.
        override fun getProgressFor(progress: Boolean): Observable<*> = Observable.never<Any>()
    }

    private val flags = object : FeatureFlagManager2 {
        override fun setUpdateListener(updater: (FeatureFlagManager2.FlagContextAttributes) -> Unit) {}
        override fun createSyncObservable(): Observable<FeatureFlagManager> = Observable.never()
        override fun getFlagSubject(): PublishSubject<String> = PublishSubject.create()
        // Every flag reads as the default the caller passes.
        override fun getFlagValue(featureFlagKey: String, defaultValue: Boolean) = defaultValue
    }

    /**
     * The file holds exactly bytes zero bytes, so its length is the size the rules are tested
     * against.
     */
    private fun fileOf(bytes: Int): LocalFileDTO =
        LocalFileDTO(folder.newFile().apply { writeBytes(ByteArray(bytes)) }, 39)

    @Test
    fun submitNeedsAMessageAndNoFileOverFiveMegabytes() {
        val presenter = ModifyViolationPresenter(models, models, flags)
        // test() records every value on the submit-enabled stream for the assertion at the end.
        val enabled = presenter.getSubmitEnabledStream().test()

        presenter.setDescription("   ")
        presenter.setDescription("The bins were moved")
        // 5 * 1024 * 1024 + 1 = 5,242,881 bytes, one over the limit, turns submit off; the next
        // file is exactly 5,242,880 bytes, and submit is expected to turn back on.
        presenter.addFiles(listOf(fileOf(5 * 1024 * 1024 + 1)))
        presenter.addFiles(listOf(fileOf(5 * 1024 * 1024)))

        enabled.assertValues(false, true, false, true)
    }

    @Test
    fun addFilesReportsWhetherTheListGrew() {
        val presenter = ModifyViolationPresenter(models, models, flags)
        val a = fileOf(1)
        val b = fileOf(1)
        // Adding a and b to an empty list grows it; adding the same two again, or a alone, is
        // expected to return false, so files already listed are not added twice.
        assertTrue(presenter.addFiles(listOf(a, b)))
        assertFalse(presenter.addFiles(listOf(a, b)))
        assertFalse(presenter.addFiles(listOf(a)))
        // Without any description set, the added files alone count as changes.
        assertTrue(presenter.getState().hasChanges())
    }

    @Test
    fun aRefusalAnsweredAfterTheScreenWasRebuiltIsReportedOnce() {
        // A real redactor and logger, so the error path runs through real parsing and logging.
        val logger = ScrubbingLogger(LogRedactor(), null)
        val errorParser = object : ErrorParser(false, logger) {
            override fun createError(type: Int): ApiError = ErrorViewModel(type)
            override fun createErrorWithMessage(type: Int, message: String?): ApiError = ErrorViewModel(type, message)
        }
        // Delegates GroupQuery to models, but sends getGroupMembers to the ObjectSaver and
        // getProgressFor to BaseAuthStateHolder's own version.
        val violations = object : BaseAuthStateHolder(errorParser), GroupQuery by models {
            // Nothing reaches the presenter until the test calls onSuccess on this subject.
            val answer = SingleSubject.create<Response<Any>>()
            // Trampoline schedulers run the work on the calling thread, so the response is handled
            // inside onSuccess.
            val sender = ObjectSaver(Schedulers.trampoline(), Schedulers.trampoline(), this,
                ResponseParser(errorParser, logger), "SendViolationMessage", { answer }, {})
            override fun getGroupMembers(): UpdatableResult = sender
            override fun getProgressFor(progress: Boolean): Observable<*> = super<BaseAuthStateHolder>.getProgressFor(progress)
        }
        val files = object : PairQuery by models {
            // Answers Pair(1L, null) in place of the throwing default.
            override fun getPairById(id: Long): Pair<*, *> = Pair(1L, null)
        }
        val presenter = ModifyViolationPresenter(violations, files, flags)
        val errors = presenter.getFilesPickerStream().test()
        presenter.onRefresh()
        presenter.setDescription("The bins were moved")
        presenter.submit()
        // the screen is built again (turned) while the message is on its way
        presenter.onRefresh()
        // A 422 error with a plain-text body; even after two onRefresh calls, the files picker
        // stream is expected to emit exactly once.
        violations.answer.onSuccess(Response.error(422, "The violation is resolved".toResponseBody()))
        errors.assertValueCount(1)
    }
}
