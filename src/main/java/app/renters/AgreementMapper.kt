package app.renters

import app.api.UnitQuery
import app.core.FeatureFlagManager2
import app.session2.ICurrentUserProvider
import com.almedor.resident.data.RentersInsuranceEligibilityDTO
import com.almedor.resident.data.RentersInsurancePolicyDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.Subject
import java.text.NumberFormat

/**
 * The renters-insurance policy details screens (MSI and other policies): the resident's policy as
 * RentersInsurancePresenter loads it, with the eligibility the host screen passes on.
 */
interface AgreementMapper {

    abstract class DetailsPresenterBase : RentersInsurancePresenter() {
        abstract val rentersInsuranceModel: UnitQuery
        abstract val currencyFormat: NumberFormat
        abstract val currentUserProvider: ICurrentUserProvider
        abstract val featureFlagManager: FeatureFlagManager2
        /** Visibility of the label that offers the other providers. */
        abstract val labelStream: Observable<Int>

        private var loaded = false

        abstract fun onEligibilityChanged(value: RentersInsuranceEligibilityDTO)
        abstract fun hasNoEligibility(): Boolean

        override fun getAccountSession() = currentUserProvider
        override fun getNumberFormat() = currencyFormat
        override fun getDataSource() = rentersInsuranceModel

        /**
         * The details presenters answer this base's one Boolean under [hasNoEligibility]: start()
         * loads the policy only while none has been loaded (a saved policy comes through the shared
         * loader; a deleted one is not asked for again).
         */
        override fun isPolicyLoaded() = hasNoEligibility()

        /** The policy last loaded, or null before one is. */
        fun currentDetails(): RentersInsurancePolicyDTO? = getCurrentPolicy()

        /** Follows the model's eligibility loader. */
        open fun loadData() {
            disposables.add(
                rentersInsuranceModel.getUnitStatus().result()
                    .subscribe { onEligibilityChanged(it as RentersInsuranceEligibilityDTO) }
            )
        }

        override fun onRefresh() {
            super.onRefresh()
            if (!loaded) {
                loaded = true
                loadData()
            }
        }

        fun observeAttachmentTitle() = getPendingFiles()
        fun observeFileCoverImage() = getPendingRoommates()
        fun observeFilePlaceholderIcon() = getPendingDocuments()
        fun observeMSIFooterVisibility() = labelStream
        fun observeOpenPhotos() = getPhotos()
        fun observeOpenFile() = getDocuments()
        fun saveEligibility(eligibility: RentersInsuranceEligibilityDTO) = onEligibilityChanged(eligibility)
        fun onAttachmentClick() = downloadPolicyDocument()
        fun onCoveredIndividualsClick() = publishPolicyDetail()
        /** The MSI screen's manage-people button: the people list with the policy's id. */
        fun onPrimaryAction() = resetSelection()

        protected fun disposables() = disposables

        protected fun <T : Any> asObservable(subject: Subject<T>): Observable<T> = asStream(subject)
    }
}
