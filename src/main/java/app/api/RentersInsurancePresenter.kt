/*
 * Exposes renters insurance data through UnitQuery: eligibility, reminder settings, the user's own
 * policy, roommates and policy users. Each comes from a CachedSectionFactory keyed by the current
 * agreement id, or by policy id for policy users. The policy loader writes the guid of each loaded
 * policy into the shared policyId, which deletePolicy later uses. Updating policy users stops the
 * eligibility and policy sections. getUnitDetail builds a URL from the site settings and a token
 * taken from the FeeQuery passed in.
 */
package app.api

import app.api2.RentersInsuranceApi
import app.batchupload.BasePresenter
import app.branding.DisposableBag
import app.batchupload.UploadProgressSource
import app.presenter.base.FullSession
import app.presenter.base.StoppableResult
import com.almedor.resident.data.TokenDTO
import app.session2.SessionStorage
import com.almedor.resident.data.ModifyRentersInsurancePolicyDTO
import com.almedor.resident.data.RentersInsurancePolicyDTO
import com.almedor.resident.data.RentersInsurancePolicyUserDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import io.reactivex.rxjava3.subjects.BehaviorSubject
import retrofit2.Response

class RentersInsurancePresenter(
    dependencies: BasePresenter.Dependencies,
    private val mRentersInsuranceApi: RentersInsuranceApi,
    private val mUsersModel: FeeQuery,
    private val mSessionStorage: SessionStorage
) : BasePresenter(dependencies),
    UnitQuery {

    private val disposables = DisposableBag()

    private var policyId: String? = null

    /**
     * Falls back to 0 when no current agreement is stored.
     */
    private fun getAgreementId(): Long =
        mSessionStorage.getCurrentAgreement()?.userUnitAgreement?.id ?: 0

    private val remindersCache =
        CachedSectionFactory(this::createRemindersCache)
    private val eligibilityCache =
        CachedSectionFactory(this::createEligibilityCache)
    private val policyCache =
        CachedSectionFactory(this::createPolicyCache)
    private val roommatesCache =
        CachedSectionFactory(this::createRoommatesCache)
    private val policyUsersCache =
        CachedSectionFactory(this::createPolicyUsersCache)

    private fun createEligibilityCache(agreementId: Long) =
        SingleItemLoader("RentersInsuranceEligibility") { fetchEligibility() }

    private fun fetchEligibility() = mRentersInsuranceApi.getEligibility()

    private fun createPolicyCache(agreementId: Long) =
        RentersInsurancePolicyFetcher(
            this::fetchPolicy,
            this::savePolicy,
            this::deletePolicy,
            this::ignorePolicy,
            this::ignorePolicyDelete
        )

    private fun fetchPolicy() = mRentersInsuranceApi.getSelfPolicy()

    /**
     * A request without a guid creates a policy; one with a guid updates the policy with that
     * guid.
     */
    private fun savePolicy(request: ModifyRentersInsurancePolicyDTO) =
        if (request.guid == null) {
            mRentersInsuranceApi.createPolicy(request)
        } else {
            mRentersInsuranceApi.updatePolicy(request.guid, request)
        }

    // Without a known policy the delete answers with a 404 response
    private fun deletePolicy() =
        policyId?.let { mRentersInsuranceApi.deletePolicy(it) }
            ?: Single.just(Response.error<Void>(404, "".toResponseBody("application/json".toMediaType())))

    /**
     * The first lambda sends the user list for the given policy, while the second only triggers
     * the stops in onPolicyUsersUpdated.
     */
    private fun createPolicyUsersCache(policyId: String) =
        Updater(
            "RentersInsurancePolicyUsers",
            { users: java.util.List<RentersInsurancePolicyUserDTO> -> fetchPolicyUsers(policyId, users) },
            { users: List<RentersInsurancePolicyUserDTO> -> onPolicyUsersUpdated(users) }
        )

    private fun fetchPolicyUsers(
        policyId: String,
        policyUsers: java.util.List<RentersInsurancePolicyUserDTO>
    ) =
        mRentersInsuranceApi.updatePolicyUsers(policyId, policyUsers)

    /**
     * Stops the eligibility section and the policy section for the current agreement once policy
     * users change.
     */
    private fun onPolicyUsersUpdated(ignored: List<RentersInsurancePolicyUserDTO>) {
        getUnitStatus().stop()
        getUnitList().stop()
    }

    private fun ignorePolicy(policy: RentersInsurancePolicyDTO) {
    }

    private fun ignorePolicyDelete() {
    }

    private fun createRemindersCache(agreementId: Long) =
        SingleItemLoader("RentersInsuranceReminders") { fetchReminders() }

    private fun fetchReminders() = mRentersInsuranceApi.getReminderSettings()

    private fun createRoommatesCache(agreementId: Long) =
        CollectionSection(
            "RentersInsuranceRoommates"
        ) { fetchRoommates() }

    private fun fetchRoommates() = mRentersInsuranceApi.getRoommates()

    /**
     * Computed once while the presenter is built, with the agreement id at that moment, so
     * getUnitSummary returns this same object even after the agreement changes.
     */
    private val roommates = roommatesCache[getAgreementId()]

    private inner class RentersInsurancePolicyFetcher(
        fetchRequest: () -> Single<Response<RentersInsurancePolicyDTO>>,
        createRequest: (ModifyRentersInsurancePolicyDTO) -> Single<Response<RentersInsurancePolicyDTO>>,
        deleteRequest: () -> Single<Response<Void>>,
        ignorePlaceholder: (RentersInsurancePolicyDTO) -> Unit,
        ignoreDelete: () -> Unit
    ) : EditableItemLoader(
        "RentersInsurancePolicy",
        fetchRequest,
        createRequest,
        deleteRequest,
        ignorePlaceholder,
        ignoreDelete
    ) {

        /**
         * Every policy this loader emits sets the presenter-wide policyId, so a later delete
         * targets the most recently loaded policy from any agreement's loader.
         */
        init {
            result().subscribe { policy -> onPolicyLoaded(policy as RentersInsurancePolicyDTO) }
        }

        private fun onPolicyLoaded(policy: RentersInsurancePolicyDTO) {
            policyId = policy.guid
        }
    }

    override fun getUnitDetail(): StoppableResult {
        val policyFetcher = mUsersModel.getFeeDetail()
        return object : StoppableResult {

            // Puts the resident's token into the site's renters insurance URL
            override fun result() =
                Observable.zip(
                    (policyFetcher.result() as Observable<TokenDTO>)
                        .filter { it.token != null }
                        .map { it.token!! },
                    BehaviorSubject.create<String>().apply {
                        mSessionStorage.getSiteSettings()?.rentersInsuranceUrl?.let { onNext(it) }
                    }
                ) { token, rentersInsuranceUrl ->
                    rentersInsuranceUrl.replace("[USERTOKEN]", token)
                }

            override fun stop() {
                // Subscribes to FeeQuery progress after stopping its detail; each reported handle
                // is cancelled and its request passed on through emitState.
                getProgressFor(true)

                policyFetcher.stop()
                disposables.add(
                    mUsersModel.getProgressFor(false)
                        .subscribe { handle ->
                            (handle as UploadProgressSource.UploadHandle).cancel()
                            emitState(handle.request)
                        })
            }
        }
    }

    /**
     * Policy users are keyed by policy id, not agreement id.
     */
    override fun getUnitByName(policyId: String) = policyUsersCache[policyId]

    override fun getUnitList(): FullSession = policyCache[getAgreementId()]

    override fun getUnitSummary() = roommates

    override fun getUnitStatus() = eligibilityCache[getAgreementId()]

    override fun getUnitHistory() = remindersCache[getAgreementId()]
}
