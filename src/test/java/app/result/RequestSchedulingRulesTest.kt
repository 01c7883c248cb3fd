/*
 * Checks that the answers on the request availability step and the task wizard steps reach the
 * wizard's ModifyTaskDTO, and when they enable submit or move the wizard on. Host is the wizard:
 * it starts with a task in category 1, applies each update in place and counts emitClose, which
 * the tests read as the step moving on. unused() builds interface proxies that throw
 * AssertionError on any call, so a test fails if RequestSchedulingViewModel touches the time slot
 * API or the feature flags. presenter() gives the view model fixed maintenance settings and
 * attaches the host before each test calls it.
 */
package app.result

import app.core.FeatureFlagManager2
import app.session2.MaintenanceSettingsStorage
import app.store.BaseListener
import app.api.ScheduledTimeSlotApi
import app.taskedit.TaskContentEditor
import app.taskedit.TaskFilesEditor
import com.almedor.resident.data.MaintenanceSettingsDTO
import com.almedor.resident.data.ModifyTaskDTO
import io.reactivex.rxjava3.core.Observable
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The availability step's answers reach the wizard's task and gate submit. */
class RequestSchedulingRulesTest {

    private class Host : BaseListener<ModifyTaskDTO> {
        override var savedState: ModifyTaskDTO? = ModifyTaskDTO(categoryId = 1L)
        /**
         * Counts emitClose calls; each one means the step moved the wizard on.
         */
        var closed = 0
        override val stateEvents: Observable<ModifyTaskDTO> get() = Observable.never()
        /**
         * savedState!! relies on the non-null initial task.
         */
        override fun updateSavedState(update: (ModifyTaskDTO) -> ModifyTaskDTO) { savedState = update(savedState!!) }
        override fun handleExit() {}
        override fun emitClose() { closed++ }
    }

    /**
     * Any call on the proxy throws, so these collaborators must stay untouched.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> throw AssertionError() } as T

    private fun presenter(settings: MaintenanceSettingsDTO, host: Host) = RequestSchedulingViewModel(
        unused<ScheduledTimeSlotApi>(),
        object : MaintenanceSettingsStorage {
            // Always returns the fixed settings passed to presenter(); the setter discards what it
            // gets.
            override fun getMaintenanceSettings() = settings
            override fun setMaintenanceSettings(settings: MaintenanceSettingsDTO) {}
        },
        unused<FeatureFlagManager2>(),
    ).apply { setView(host) }

    @Test
    fun entryPermissionNeedsPetsAnswerAndRefusalClearsIt() {
        val host = Host()
        val p = presenter(MaintenanceSettingsDTO(canViewRequestSchedulingSection = true, residentSchedulingEnabled = true), host)
        val submit = p.getSubmitEnabledObservable().test()

        // Submit goes from false to true; the task now has permission to enter and no pets.
        p.setTerms(true)
        p.setPermission(false)
        assertEquals(listOf(false, true), submit.values())
        assertEquals(true, host.savedState!!.hasPermissionToEnter)
        assertEquals(false, host.savedState!!.hasPets)

        p.setNotes("dog in the yard")
        // Refusing entry after notes were typed sets permission to false, clears pets to null and
        // empties the notes, while submit stays enabled.
        p.setTerms(false)
        assertEquals(false, host.savedState!!.hasPermissionToEnter)
        assertNull(host.savedState!!.hasPets)
        assertEquals("", host.savedState!!.entryNotes)
        assertTrue(submit.values().last())
    }

    @Test
    fun submitEmitsAnswersWhileLoadingElseMovesOn() {
        val host = Host()
        val p = presenter(MaintenanceSettingsDTO(), host)
        val answers = p.getSubmitObservable().test()
        p.setTerms(true)
        // Not loading: the submit moves the wizard on once.
        p.onSubmit()
        assertEquals(1, host.closed)
        p.setLoading(true)
        // While loading, the submit does not close; the answers stream emits once with permission
        // to enter.
        p.onSubmit()
        assertEquals(1, host.closed)
        assertEquals(true, answers.values().single().permissionToEnter)
    }

    @Test
    fun textStepMovesOnOnlyWithNonBlankText() {
        val host = Host()
        val editor = TaskContentEditor().apply { setWizardHost(host) }
        // Blank text: step 5 is disabled, step 4 is enabled, and the wizard stays put.
        editor.setSubtitle("   ")
        assertFalse(editor.isStepEnabled(5))
        assertTrue(editor.isStepEnabled(4))
        assertEquals(0, host.closed)
        // Non-blank text enables step 6, moves the wizard on once and stores the text as the task
        // description.
        editor.setSubtitle("Leaking tap")
        assertTrue(editor.isStepEnabled(6))
        assertEquals(1, host.closed)
        assertEquals("Leaking tap", host.savedState!!.description)
    }

    @Test
    fun entryNotesStepMovesOnEvenWhenCleared() {
        val host = Host()
        // Notes preset so that clearing them can be seen.
        host.updateSavedState { it.copy(entryNotes = "gate code 12") }
        val notes = NotesTaskModifier().apply { setWizardHost(host) }
        // Empty notes still move the wizard on and empty the stored notes.
        notes.setSubtitle("")
        assertTrue(notes.isStepEnabled(6))
        assertEquals(1, host.closed)
        assertEquals("", host.savedState!!.entryNotes)
    }

    @Test
    fun attachmentsStepSkipMovesTheWizardOnWhileAStandaloneListHandsItsFilesBack() {
        val host = Host()
        val step = TaskFilesEditor({ "" }, { _, _ -> "" }).apply { setWizardHost(host) }
        // Inside the wizard, cancel moves the host on.
        step.cancel()
        assertEquals(1, host.closed)

        val standalone = TaskFilesEditor({ "" }, { _, _ -> "" }).apply { setCancellable(true) }
        val handedBack = standalone.observeSkipped().test()
        // A standalone cancellable list emits its current file list (empty here) through
        // observeSkipped instead.
        standalone.cancel()
        assertEquals(listOf(emptyList<Any>()), handedBack.values())
    }
}
