package app.renters

import app.api.PairQuery
import app.api.UnitQuery
import app.core.FeatureFlagManager2
import app.session2.ICurrentUserProvider
import com.almedor.resident.data.RentersInsurancePolicyDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.Subject
import java.text.NumberFormat

/**
 * The policy form's presenters (a new policy, the resident's policy edited): the submit button's
 * text ([titleResId]) and the message once saved ([subtitleResId]), over the models they are built
 * with.
 */
abstract class BaseAgreementPresenter : RentersPolicyEditPresenter() {

    abstract val titleResId: Int
    abstract val subtitleResId: Int

    /** Whether the form starts from the resident's policy (loaded, then edited). */
    abstract fun isSelectionEnabled(): Boolean
    abstract fun getCurrentUserProvider(): ICurrentUserProvider
    abstract fun getFeatureFlagManager(): FeatureFlagManager2
    abstract fun getRentersInsuranceModel(): UnitQuery
    abstract fun getFilesModel(): PairQuery
    abstract fun getCurrencyFormat(): NumberFormat

    /** The form header's visibility; forms without one never emit it. */
    open fun getLiabilityStream(): Observable<Int> = Observable.empty()

    open fun setUnlimitedLiability(sentinel: Boolean?) {
    }

    override fun getAccountSession() = getCurrentUserProvider()
    override fun getNumberFormat() = getCurrencyFormat()
    override fun getDataSource() = getRentersInsuranceModel()
    override fun getPolicyRepository() = getFilesModel()
    override fun getUploadTypeId() = titleResId
    override fun getDefaultTypeId() = subtitleResId
    override fun isPolicyLoaded() = isSelectionEnabled()

    /** Only the policy's admin may pick the people it covers. */
    fun isSelectionAllowed(): Boolean =
        getCurrentUserProvider().getCurrentUser()?.id?.let { isRoommateAdmin(it) } == true

    /** Called after each policy the loader brings is shown. */
    open fun onPolicyLoaded(policy: RentersInsurancePolicyDTO) {
    }

    override fun applyPolicy(policy: RentersInsurancePolicyDTO) {
        super.applyPolicy(policy)
        onPolicyLoaded(policy)
    }

    /** Runs after the form's start, for the texts a form sets itself. */
    open fun onStart() {
    }

    override fun start() {
        super.start()
        onStart()
    }

    /** The primary policy holder's name (blank hides it). */
    protected fun getEndStream(): Subject<String> = getPremiumSubject()

    /** The covered individuals' title. */
    protected fun getPrimaryStream(): Subject<Int> = getPolicyNumberSubject()

    /** The covered individuals' names. */
    protected fun getSecondaryStream(): Subject<String> = getPolicyDateSubject()

    protected fun <T : Any> asObservable(subject: Subject<T>): Observable<T> = asStream(subject)
}
