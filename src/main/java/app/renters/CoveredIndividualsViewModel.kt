package app.renters

import com.almedor.resident.data.RentersInsurancePolicyUserDTO
import io.reactivex.rxjava3.core.Observable

/**
 * The people a policy covers, as a list to pick from ([PolicyUserListBase]): the picking ends with
 * [clearDisposables], which completes [getDisposables].
 *
 * It also backs the covered-individuals list screen: [setCoveredIndividuals] takes the names as
 * the policy screens show them (joined with ", ", see RentersInsurancePolicyFormats) and the list
 * shows one row per name.
 */
abstract class CoveredIndividualsViewModel : PolicyUserListBase() {
    abstract fun clearDisposables()
    abstract fun getDisposables(): Observable<Any>

    /** Blank names are dropped, so an empty string gives an empty list. */
    fun setCoveredIndividuals(names: String) {
        setAllUsers(names.split(",").map { it.trim() }.filter { it.isNotEmpty() }.map { RentersInsurancePolicyUserDTO(name = it) })
    }
}
