/*
 * Checks that the app's request wizard includes NewMaintenanceRequestAdditionalDetailsFragment
 * only when the stored maintenance settings allow scheduling. The test starts no Koin itself:
 * stepsWith reads GlobalContext, so Koin must already be running when a test begins, and tearDown
 * stops it after each test.
 */
package app.di3

import app.session2.MaintenanceSettingsStorage
import app.store.ScreenFactory
import com.almedor.resident.data.MaintenanceSettingsDTO
import com.almedor.resident.fragment.requests.NewRequestAttachmentsFragment
import com.almedor.resident.fragment.requests.maintenance.NewMaintenanceRequestAdditionalDetailsFragment
import com.almedor.resident.fragment.requests.maintenance.NewMaintenanceRequestDetailsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * App's wizard steps (its RequestStepProvider over the stored maintenance settings) take the
 * additional-details step only while the settings show scheduling.
 */
@RunWith(RobolectricTestRunner::class)
class RequestStepProviderTest {
    /**
     * Stopping Koin lets the next test's application start it again, because starting Koin while
     * an instance is already running throws.
     */
    @After fun tearDown() = stopKoin()

    private fun stepsWith(settings: MaintenanceSettingsDTO): List<Class<*>> {
        val koin = GlobalContext.get()
        // The settings are stored before the step list is resolved, so the read below sees them.
        koin.get<MaintenanceSettingsStorage>().setMaintenanceSettings(settings)
        // Each factory builds its fragment, and !! fails the test if any factory returns null.
        // takeLast(3) keeps only the final three steps.
        return koin.get<ListPair<List<ScreenFactory>>>().getFirst().map { it.fragment()!!.javaClass }.takeLast(3)
    }

    @Test
    fun additionalDetailsStepOnlyWhenTheSettingsShowScheduling() {
        val all = listOf(NewRequestAttachmentsFragment::class.java, NewMaintenanceRequestAdditionalDetailsFragment::class.java,
            NewMaintenanceRequestDetailsFragment::class.java)
        // With scheduling allowed, the last three steps are attachments, additional details and
        // details, in that order.
        assertEquals(all, stepsWith(MaintenanceSettingsDTO(canViewRequestSchedulingSection = true)))
        // Without scheduling only two of these steps remain, so takeLast(3) pulls in one earlier
        // step, and drop(1) removes it before comparing.
        assertEquals(all - NewMaintenanceRequestAdditionalDetailsFragment::class.java,
            stepsWith(MaintenanceSettingsDTO(canViewRequestSchedulingSection = false)).drop(1))
    }
}
