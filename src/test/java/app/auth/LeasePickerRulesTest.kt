/*
 * Builds the lease picker over several stubs and a TestScheduler for its delayed close. The stubs
 * are a lease model that emits a fixed list once, a session answering the current agreement, and
 * an in-memory store. onRefresh loads the list, and showAddress taps a row. Each test then checks
 * what reached the picked-lease storage, which stream completed after 500 ms, and whether the
 * in-memory flags were reset.
 */
package app.auth

import android.app.Application
import app.api.IUserUnitAgreementModel
import app.api.ResidentMarker
import app.auth.support.Redactor
import app.auth.support.ScrubbingLogger
import app.listmodels.ListState
import app.presenter.base.Pausable
import app.session2.ICurrentUserUnitAgreementStorage
import app.session2.InMemoryStorage
import app.session2.SessionStorage
import com.almedor.resident.activity.quiet
import com.almedor.resident.data.UserUnitAgreementAddressDTO
import com.almedor.resident.data.UserUnitAgreementDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.TestScheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The lease picker's choices (PickUnitAgreementPresenter): none is an error, one is taken at
 * once, several are listed until one is tapped, and tapping the lease already in use while
 * switching only closes the picker.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LeasePickerRulesTest {

    /**
     * The unit agreement id and unit number follow id. Assertions compare leases built by separate
     * calls, so they rely on the DTO's equality by value.
     */
    private fun lease(id: Long) = UserUnitAgreementAddressDTO(
        UserUnitAgreementDTO(7, id, null, null, null, null, 100 + id, 1, 1, "Harbor Court", "$id"), null)

    /** Where the picked lease is stored for the session. */
    private class Picked : ICurrentUserUnitAgreementStorage {
        var stored: UserUnitAgreementAddressDTO? = null
        override fun getAgreementSubject() = BehaviorSubject.create<Long>()
        override fun getAgreement() = stored
        override fun setAgreement(agreement: UserUnitAgreementAddressDTO) { stored = agreement }
    }

    /**
     * The picker's half-second close fires only when the test advances this clock.
     */
    private val clock = TestScheduler()
    /**
     * Shared by every picker built in one test, so a null here also means the earlier picker
     * stored nothing.
     */
    private val picked = Picked()
    /**
     * Both flags start true, so a reset by the picker shows up as false.
     */
    private val memory = InMemoryStorage().apply { dataLoaded = true; dataSynced = true }

    private fun picker(leases: List<UserUnitAgreementAddressDTO>, current: UserUnitAgreementAddressDTO? = null) =
        PickUnitAgreementPresenter(
            object : IUserUnitAgreementModel {
                // pause() emits the fixed list once and stop() does nothing, so onRefresh always
                // sees the same leases.
                override fun getUserUnitAgreementsSection(userId: Long?): Pausable = object : Pausable {
                    override fun pause(): Observable<*> = Observable.just(leases)
                    override fun stop() {}
                }
                // Progress never emits.
                override fun getProgressFor(progress: Boolean): Observable<*> = Observable.never<Any>()
            },
            quiet<ResidentMarker>(), picked,
            quiet<SessionStorage>("getCurrentAgreement" to current),
            memory, clock, ScrubbingLogger(Redactor { it }, null)
        )

    @Test
    fun noLeaseIsAnErrorAndASingleLeaseIsTakenAtOnce() {
        val none = picker(emptyList())
        // Subscribing before onRefresh catches the single error the empty list causes.
        val errors = none.fetch().test()
        none.onRefresh()
        assertEquals(1, errors.values().size)
        assertNull(picked.stored)

        val one = picker(listOf(lease(1)))
        val chosen = one.getAction().test()
        one.onRefresh()
        assertEquals(lease(1), picked.stored)
        // Lease 1 is stored at once, but the action stream completes only after the 500 ms.
        clock.advanceTimeBy(500, TimeUnit.MILLISECONDS)
        chosen.assertComplete()
    }

    @Test
    fun severalLeasesAreListedUntilOneIsTapped() {
        val several = picker(listOf(lease(1), lease(2)))
        val shown = several.getStartSettings().test()
        val chosen = several.getAction().test()
        several.onRefresh()
        // Two leases are listed, and nothing is stored until a row is tapped.
        assertEquals(2, (shown.values().last() as ListState).count)
        assertNull(picked.stored)

        several.showAddress(1, lease(2))
        assertEquals(lease(2), picked.stored)
        clock.advanceTimeBy(500, TimeUnit.MILLISECONDS)
        chosen.assertComplete()
    }

    @Test
    fun switchingToTheLeaseInUseOnlyClosesThePickerWhileAnotherResetsTheSessionData() {
        val switching = picker(listOf(lease(1), lease(2)), current = lease(1))
        // Lease 1 is the session's current agreement, and setLoading(true) is called before the
        // list loads.
        switching.setLoading(true)
        val closed = switching.getSummary().test()
        switching.onRefresh()

        // Tapping the lease in use completes the summary stream after 500 ms without storing
        // anything.
        switching.showAddress(0, lease(1))
        clock.advanceTimeBy(500, TimeUnit.MILLISECONDS)
        closed.assertComplete()
        assertNull(picked.stored)

        // Tapping another lease stores it and clears both in-memory flags.
        switching.showAddress(1, lease(2))
        assertEquals(lease(2), picked.stored)
        assertFalse(memory.dataLoaded)
        assertFalse(memory.dataSynced)
    }
}
