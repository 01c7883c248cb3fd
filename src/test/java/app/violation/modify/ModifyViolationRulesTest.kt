package app.violation.modify

import app.api.GroupQuery
import app.api.PairQuery
import app.core.FeatureFlagManager
import app.core.FeatureFlagManager2
import app.lease.ActivitySortOption
import app.lease.ViolationStageFilter
import app.presenter.base.Controllable
import app.presenter.base.StoppableResult
import app.presenter.base.UpdatableResult
import com.almedor.resident.data.LocalFileDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/**
 * Responding to a violation. Submit needs a message and no file over 5 MB; adding files
 * reports whether the list grew.
 */
class ModifyViolationRulesTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val models = object : GroupQuery, PairQuery {
        override fun createGroup(f: ViolationStageFilter, s: ActivitySortOption): Controllable = throw AssertionError()
        override fun getGroupList(): StoppableResult = throw AssertionError()
        override fun getGroupMembers(): UpdatableResult = throw AssertionError()
        override fun getGroupById(id: Long): StoppableResult = throw AssertionError()
        override fun getPairById(id: Long): Pair<*, *> = throw AssertionError()
        override fun createUploader(str: String?): Single<*> = throw AssertionError()
        override fun getProgressFor(progress: Boolean): Observable<*> = Observable.never<Any>()
    }

    private val flags = object : FeatureFlagManager2 {
        override fun setUpdateListener(updater: (FeatureFlagManager2.FlagContextAttributes) -> Unit) {}
        override fun createSyncObservable(): Observable<FeatureFlagManager> = Observable.never()
        override fun getFlagSubject(): PublishSubject<String> = PublishSubject.create()
        override fun getFlagValue(featureFlagKey: String, defaultValue: Boolean) = defaultValue
    }

    private fun fileOf(bytes: Int): LocalFileDTO =
        LocalFileDTO(folder.newFile().apply { writeBytes(ByteArray(bytes)) }, 39)

    @Test
    fun submitNeedsAMessageAndNoFileOverFiveMegabytes() {
        val presenter = ModifyViolationPresenter(models, models, flags)
        val enabled = presenter.getSubmitEnabledStream().test()

        presenter.setDescription("   ")
        presenter.setDescription("The bins were moved")
        presenter.addFiles(listOf(fileOf(5 * 1024 * 1024 + 1)))
        presenter.addFiles(listOf(fileOf(5 * 1024 * 1024)))

        enabled.assertValues(false, true, false, true)
    }

    @Test
    fun addFilesReportsWhetherTheListGrew() {
        val presenter = ModifyViolationPresenter(models, models, flags)
        val a = fileOf(1)
        val b = fileOf(1)
        assertTrue(presenter.addFiles(listOf(a, b)))
        assertFalse(presenter.addFiles(listOf(a, b)))
        assertFalse(presenter.addFiles(listOf(a)))
        assertTrue(presenter.getState().hasChanges())
    }
}
