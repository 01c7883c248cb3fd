/*
 * Covers three renters insurance presenters: which screen the entry opens, which covered
 * individuals stay selected and get saved, and when the policy form may be submitted. The
 * UnitQuery is keyed by method name: getUnitStatus returns eligibility, getUnitByName returns an
 * UpdatableResult that records update arguments and answers load with saveStatus, and
 * getProgressFor never emits. flags() builds a FeatureFlagManager2 whose getFlagValue is true only
 * for the MSI renters insurance key, and only when msiEnabled is set. Results are pushed by hand
 * through the subjects after the presenters have subscribed.
 */
package app.renters

import app.api.UnitQuery
import app.core.FeatureFlagManager2
import app.lease.FeatureFlag
import app.presenter.base.StoppableResult
import app.presenter.base.UpdatableResult
import com.almedor.resident.activity.answering
import com.almedor.resident.data.RentersInsuranceEligibilityDTO
import com.almedor.resident.data.RentersInsurancePolicyUserDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test

/** Renters insurance: which screen the entry opens, and the covered-individuals editor's rules. */
class RentersInsuranceRulesTest {

    /**
     * A BehaviorSubject, so eligibility pushed before a presenter is created is replayed to it.
     */
    private val eligibility = BehaviorSubject.create<Any>()
    /**
     * Reply to the users save; only values pushed after subscription reach the presenter.
     */
    private val saveStatus = PublishSubject.create<Any>()
    /**
     * The list passed to update by saveUsers.
     */
    private val savedUsers = mutableListOf<Any?>()

    private val model = answering<UnitQuery> { name, args ->
        when (name) {
            "getUnitStatus" -> object : StoppableResult {
                override fun result(): Observable<*> = eligibility
                override fun stop() {}
            }
            "getUnitByName" -> answering<UpdatableResult> { call, callArgs ->
                when (call) {
                    "update" -> savedUsers.add(callArgs!![0]).let { Unit }
                    "load" -> saveStatus
                    else -> null
                }
            }
            "getProgressFor" -> Observable.never<Any>()
            else -> null
        }
    }

    /**
     * getFlagSubject returns a new subject that never emits; getFlagValue compares its first
     * argument with the MSI key.
     */
    private fun flags(msiEnabled: Boolean) = answering<FeatureFlagManager2> { name, args ->
        when (name) {
            "getFlagSubject" -> PublishSubject.create<String>()
            "getFlagValue" -> msiEnabled && args!![0] == FeatureFlag.MSI_RENTERS_INSURANCE_SERVICE_FLAG.key
            else -> null
        }
    }

    @Test
    fun entryOpensTheProvidersPolicyOrTheLandingScreenOrAsksForANewPolicy() {
        // Pushes eligibility first, then subscribes to state and newPolicyRequested before
        // initialize and start so the decision is captured. Returns the last screen (null if none)
        // and whether a new policy was asked for.
        fun screenFor(level: Int, providers: Int, msiEnabled: Boolean): Pair<FeatureFlagAware.BaseAccountTypePresenter?, Boolean> {
            eligibility.onNext(RentersInsuranceEligibilityDTO(providerType = level, providerCount = providers))
            val presenter = RentersInsuranceNavigationPresenter(model, flags(msiEnabled))
            val screens = presenter.state().test()
            var newPolicy = false
            presenter.newPolicyRequested().subscribe { newPolicy = true }
            presenter.initialize()
            presenter.start()
            return screens.values().lastOrNull() to newPolicy
        }

        // With the flag off, provider type 1 opens the MSI details and type 2 the other details;
        // type 0 with two providers and the flag on opens the landing screen.
        assertEquals(FeatureFlagAware.BaseAccountTypePresenter.MSI_DETAILS to false, screenFor(1, 1, false))
        assertEquals(FeatureFlagAware.BaseAccountTypePresenter.OTHER_DETAILS to false, screenFor(2, 3, false))
        assertEquals(FeatureFlagAware.BaseAccountTypePresenter.LANDING_SCREEN to false, screenFor(0, 2, true))
        // One provider, or the MSI flag off: nothing to show, so a new policy is asked for.
        assertEquals(FeatureFlagAware.BaseAccountTypePresenter.NONE to true, screenFor(0, 1, true))
        assertEquals(FeatureFlagAware.BaseAccountTypePresenter.NONE to true, screenFor(0, 2, false))
    }

    @Test
    fun coveredIndividualsKeepOneSelectedAndSaveOnlyTheSelected() {
        val presenter = PolicyFormPresenter(model)
        // Users 1 and 3 start selected; user 3 is locked.
        presenter.setAllUsers(listOf(
            RentersInsurancePolicyUserDTO(userId = 1, selected = true),
            RentersInsurancePolicyUserDTO(userId = 2, selected = false),
            RentersInsurancePolicyUserDTO(userId = 3, selected = true, isLocked = true),
        ))
        presenter.setPolicyGuid("policy-1")
        presenter.onStart()
        // Completes only once saveStatus reports.
        val saved = presenter.getDisposables().test()

        // Indexes are positions in the visible list: index 1 selects user 2, index 2 hits the
        // locked user, and index 0 can deselect user 1 because others are still selected, giving
        // false, true, true.
        presenter.toggleUserSelection(1)
        presenter.toggleUserSelection(2) // locked: stays selected
        presenter.toggleUserSelection(0)
        assertEquals(listOf(false, true, true), presenter.getVisibleUsers().map { it.selected })

        presenter.saveUsers()
        // Only the selected users, ids 2 and 3, are sent.
        assertEquals(listOf(2L, 3L), (savedUsers.single() as List<*>).map { (it as RentersInsurancePolicyUserDTO).userId })
        saved.assertNotComplete()
        saveStatus.onNext(1)
        saved.assertComplete()
    }

    @Test
    fun theLastSelectedPersonCannotBeDeselected() {
        val presenter = PolicyFormPresenter(model)
        // One selected user, so toggling it leaves it selected.
        presenter.setAllUsers(listOf(RentersInsurancePolicyUserDTO(userId = 1, selected = true)))
        presenter.toggleUserSelection(0)
        assertEquals(listOf(true), presenter.getVisibleUsers().map { it.selected })
    }

    @Test
    fun thePolicyFormSubmitsOnlyWithOrderedDatesALimitOfAtLeastOneAndItsFile() {
        // US short dates and whole-dollar currency, with the MSI flag off.
        val form = PolicyDetailsPresenter(model, answering { _, _ -> null }, java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, java.util.Locale.US),
            java.text.NumberFormat.getCurrencyInstance(java.util.Locale.US).apply { maximumFractionDigits = 0 }, answering { _, _ -> null }, flags(false))
        // Midnight n days after a fixed first of January, with milliseconds zeroed so that Date
        // equality is exact.
        fun day(n: Int) = java.util.Calendar.getInstance().apply { set(2026, 0, 1 + n, 0, 0, 0); set(java.util.Calendar.MILLISECOND, 0) }.time
        // A temporary PDF of the given number of zero bytes, removed when the JVM exits.
        fun file(bytes: Int) = com.almedor.resident.data.LocalFileDTO(java.io.File.createTempFile("declaration", ".pdf").apply { writeBytes(ByteArray(bytes)); deleteOnExit() }, 44)
        fun android.text.TextWatcher.type(text: String) = onTextChanged(text, 0, 0, text.length)
        // Reads the current value of submitButtonEnabled.
        fun submittable() = form.submitButtonEnabled().blockingFirst()

        form.carrierNameWatcher().type("Lakeside Mutual")
        form.policyIdentifierWatcher().type("LM-4471")
        form.liabilityLimitWatcher().type("100000")
        form.updateStartDate(day(0))
        form.updateEndDate(day(365))
        // Every field and date is set but no file is attached, so submit stays disabled.
        assertEquals(false, submittable())
        form.onFileSelected(file(1024))
        assertEquals(true, submittable())

        // A limit of 0 disables submit and 1 enables it again.
        form.liabilityLimitWatcher().type("0")
        assertEquals(false, submittable())
        form.liabilityLimitWatcher().type("1")
        assertEquals(true, submittable())

        // An end date equal to the start date disables submit.
        form.updateEndDate(day(0))
        assertEquals(false, submittable())
        form.updateEndDate(day(365))
        assertEquals(true, submittable())
        // Each picker opens bounded by the other date: the start up to the day before the end, the end from the day after the start.
        val startPicker = form.startDatePickerRequests().test()
        form.onStartDateClicked()
        // With the dates at day(0) and day(365), the start picker is bounded at day(364) and the
        // end picker at day(1).
        assertEquals(day(364), startPicker.values().single().second!!.time)
        val endPicker = form.endDatePickerRequests().test()
        form.onEndDateClicked()
        assertEquals(day(1), endPicker.values().single().second!!.time)

        val fileErrors = form.fileValidator().errors().test()
        // One byte over 5 MiB: submit is disabled and the validator's last error is "5".
        form.onFileSelected(file(5 * 1024 * 1024 + 1))
        assertEquals(false, submittable())
        assertEquals("5", fileErrors.values().last())
        // Removing the attachment keeps submit disabled, because a file is required.
        form.deleteAttachment()
        assertEquals(false, submittable())
    }
}
