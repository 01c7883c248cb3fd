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

    private val eligibility = BehaviorSubject.create<Any>()
    private val saveStatus = PublishSubject.create<Any>()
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

    private fun flags(msiEnabled: Boolean) = answering<FeatureFlagManager2> { name, args ->
        when (name) {
            "getFlagSubject" -> PublishSubject.create<String>()
            "getFlagValue" -> msiEnabled && args!![0] == FeatureFlag.MSI_RENTERS_INSURANCE_SERVICE_FLAG.key
            else -> null
        }
    }

    @Test
    fun entryOpensTheProvidersPolicyOrTheLandingScreenOrAsksForANewPolicy() {
        fun screenFor(level: Int, providers: Int, msiEnabled: Boolean): Pair<FeatureFlagAware.BaseAccountTypePresenter?, Boolean> {
            eligibility.onNext(RentersInsuranceEligibilityDTO(eligibilityLevel = level, providerCount = providers))
            val presenter = RentersInsuranceNavigationPresenter(model, flags(msiEnabled))
            val screens = presenter.state().test()
            var newPolicy = false
            presenter.newPolicyRequested().subscribe { newPolicy = true }
            presenter.initialize()
            presenter.start()
            return screens.values().lastOrNull() to newPolicy
        }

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
        presenter.setAllUsers(listOf(
            RentersInsurancePolicyUserDTO(userId = 1, selected = true),
            RentersInsurancePolicyUserDTO(userId = 2, selected = false),
            RentersInsurancePolicyUserDTO(userId = 3, selected = true, isLocked = true),
        ))
        presenter.setPolicyGuid("policy-1")
        presenter.onStart()
        val saved = presenter.getDisposables().test()

        presenter.toggleUserSelection(1)
        presenter.toggleUserSelection(2) // locked: stays selected
        presenter.toggleUserSelection(0)
        assertEquals(listOf(false, true, true), presenter.getVisibleUsers().map { it.selected })

        presenter.saveUsers()
        assertEquals(listOf(2L, 3L), (savedUsers.single() as List<*>).map { (it as RentersInsurancePolicyUserDTO).userId })
        saved.assertNotComplete()
        saveStatus.onNext(1)
        saved.assertComplete()
    }

    @Test
    fun theLastSelectedPersonCannotBeDeselected() {
        val presenter = PolicyFormPresenter(model)
        presenter.setAllUsers(listOf(RentersInsurancePolicyUserDTO(userId = 1, selected = true)))
        presenter.toggleUserSelection(0)
        assertEquals(listOf(true), presenter.getVisibleUsers().map { it.selected })
    }
}
