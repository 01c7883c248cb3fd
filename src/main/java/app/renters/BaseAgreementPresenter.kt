package app.renters

import app.api.PairQuery
import app.api.UnitQuery
import app.core.FeatureFlagManager2
import app.session2.ICurrentUserProvider
import com.almedor.resident.data.RentersInsurancePolicyDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.Subject
import java.text.DateFormat
import java.text.NumberFormat

/**
 * The policy screens with a header (title, subtitle, primary and secondary texts) over the
 * resident's renters-insurance policy as RentersInsurancePresenter loads it.
 */
abstract class BaseAgreementPresenter : RentersInsurancePresenter() {

    abstract val titleResId: Int
    abstract val subtitleResId: Int

    private val endSubject = BehaviorSubject.create<String>()
    private val primarySubject = BehaviorSubject.create<Int>()
    private val secondarySubject = BehaviorSubject.create<String>()

    abstract fun isSelectionEnabled(): Boolean
    abstract fun getCurrentUserProvider(): ICurrentUserProvider
    abstract fun getFeatureFlagManager(): FeatureFlagManager2
    abstract fun getRentersInsuranceModel(): UnitQuery
    abstract fun getFilesModel(): PairQuery
    abstract fun getCurrencyFormat(): NumberFormat
    abstract fun getDataStream(): Observable<*>

    /** The liability row's visibility; screens without one never emit it. */
    open fun getLiabilityStream(): Observable<*> = Observable.empty<Int>()

    open fun setUnlimitedLiability(sentinel: Boolean?) {
    }

    override fun getAccountSession() = getCurrentUserProvider()
    override fun getNumberFormat() = getCurrencyFormat()
    override fun getDataSource() = getRentersInsuranceModel()

    /** These screens always show the resident's policy, so start() reloads it. */
    override fun isPolicyLoaded() = true

    /** The policy as form values: who is on it. */
    val state: PolicyFormView.State
        get() = PolicyFormView.State(
            guid = getCurrentPolicy()?.guid,
            policyUsers = getCurrentPolicy()?.policyUsers ?: emptyList()
        )

    open fun onStart() {
        onRefresh()
        start()
    }

    /** Called after each policy the loader brings is shown. */
    open fun onPolicyLoaded(policy: RentersInsurancePolicyDTO) {
    }

    override fun applyPolicy(policy: RentersInsurancePolicyDTO) {
        super.applyPolicy(policy)
        onPolicyLoaded(policy)
    }

    /** Only the policy's admin may pick the people it covers. */
    fun isSelectionAllowed(): Boolean =
        getCurrentUserProvider().getCurrentUser()?.id?.let { isRoommateAdmin(it) } == true

    fun endText(): Observable<String> = endSubject.hide()
    fun primaryText(): Observable<Int> = primarySubject.hide()
    fun secondaryText(): Observable<String> = secondarySubject.hide()

    protected fun getEndStream(): Subject<String> = endSubject
    protected fun getPrimaryStream(): Subject<Int> = primarySubject
    protected fun getSecondaryStream(): Subject<String> = secondarySubject

    protected fun <T : Any> asObservable(subject: Subject<T>): Observable<T> = asStream(subject)
}
