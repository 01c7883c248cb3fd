package app.renters

import app.api.UnitQuery
import app.branding.DisposableBag2
import app.core.FeatureFlagManager2
import app.session2.ICurrentUserProvider
import app.viewmodels.BaseListView
import com.almedor.resident.data.RentersInsuranceEligibilityDTO
import com.almedor.resident.data.RentersInsurancePolicyDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.Subject
import java.text.DateFormat
import java.text.NumberFormat

/**
 * The renters-insurance details screen: the resident's eligibility and policy as the model loads
 * them.
 */
interface AgreementMapper {

    abstract class DetailsPresenterBase : BaseListView() {
        abstract val rentersInsuranceModel: UnitQuery
        abstract val dateFormat: DateFormat
        abstract val currencyFormat: NumberFormat
        abstract val currentUserProvider: ICurrentUserProvider
        abstract val featureFlagManager: FeatureFlagManager2
        /** Visibility of the label that offers the other providers. */
        abstract val labelStream: Observable<Int>

        private var details: RentersInsurancePolicyDTO? = null

        abstract fun onEligibilityChanged(value: RentersInsuranceEligibilityDTO)
        abstract fun hasNoEligibility(): Boolean

        /** The policy last loaded, or null before one is. */
        fun currentDetails(): RentersInsurancePolicyDTO? = details

        /** Follows the model's eligibility and policy loaders. */
        open fun loadData() {
            disposables.add(
                rentersInsuranceModel.getUnitStatus().result()
                    .subscribe { onEligibilityChanged(it as RentersInsuranceEligibilityDTO) },
                rentersInsuranceModel.getUnitList().result()
                    .subscribe { details = it as RentersInsurancePolicyDTO }
            )
        }

        protected fun disposables(): DisposableBag2 = disposables

        protected fun <T : Any> asObservable(subject: Subject<T>): Observable<T> = asStream(subject)
    }
}
