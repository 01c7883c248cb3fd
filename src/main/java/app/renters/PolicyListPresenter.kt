/*
 * Configures the shared agreement presenter for the policy-list screen with the injected query
 * models, date and currency formats, user provider and flag manager.
 */
package app.renters

import app.api.PairQuery
import app.api.UnitQuery
import app.core.FeatureFlagManager2
import app.resources2.ResourceIds
import app.session2.ICurrentUserProvider
import java.text.DateFormat
import java.text.NumberFormat

class PolicyListPresenter(
    private val rentersInsuranceModel: UnitQuery,
    private val filesModel: PairQuery,
    override val dateFormat: DateFormat,
    private val currencyFormat: NumberFormat,
    private val currentUserProvider: ICurrentUserProvider,
    private val featureFlagManager: FeatureFlagManager2
) : BaseAgreementPresenter() {

    /**
     * Selection follows isSelectionAllowed instead of a local flag.
     */
    override fun isSelectionEnabled() = isSelectionAllowed()
    override val titleResId = ResourceIds.policyListTitle
    override val subtitleResId = ResourceIds.policyListSubtitle
    override fun getCurrentUserProvider() = currentUserProvider
    override fun getFeatureFlagManager() = featureFlagManager
    /**
     * The data stream follows getFlagStream rather than the fixed View.GONE used by the details
     * presenter.
     */
    override fun getDataStream() = getFlagStream()
    override fun getRentersInsuranceModel() = rentersInsuranceModel
    override fun getCurrencyFormat() = currencyFormat
    override fun getFilesModel() = filesModel
}
