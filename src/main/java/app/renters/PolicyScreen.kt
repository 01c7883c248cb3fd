/*
 * Declares the stream sources a policy screen must provide and derives two visibility streams from
 * string sources: a non-blank string maps to visibilityMap's true entry and a blank one to its
 * false entry. The nested base class binds these defaults, and onRefresh, onto a BaseView
 * subclass.
 */
package app.renters

import app.epoxy.visibilityMap
import app.viewmodels.BaseView
import app.viewmodels.EventHooks
import com.almedor.resident.data.RentersInsurancePolicyUserDTO
import io.reactivex.rxjava3.core.Observable
import resident.files.FileCallback

interface PolicyScreen : EventHooks, FileCallback {

    abstract class PolicyScreenBase : BaseView(), PolicyScreen {
        /**
         * Each override forwards to the default body reached through PolicyScreen.
         */
        override fun getFlagStream() = super<PolicyScreen>.getFlagStream()
        override fun getFlagValueStream() = super<PolicyScreen>.getFlagValueStream()
        override fun onRefresh() = super<PolicyScreen>.onRefresh()
    }

    /**
     * Whitespace-only strings count as blank, so " " and "" give the same visibility.
     */
    fun getFlagStream() = rawFlagStream().map { visibilityMap.getValue(it.isNotBlank()) }

    fun getFlagValueStream() = flagSourceStream().map {
        visibilityMap.getValue(it.isNotBlank()) }

    fun carrierStream(): Observable<String>
    fun usersStream(): Observable<Int>
    fun policyStream(): Observable<String>
    fun resultStream(): Observable<String>
    fun selectionStream(): Observable<String>
    fun rawFlagStream(): Observable<String>
    fun flagSourceStream(): Observable<String>
    fun saveStream(): Observable<String>
    fun loadingStream(): Observable<Pair<String, List<RentersInsurancePolicyUserDTO>>>
    fun errorStream(): Observable<Int>
    fun validationStream(): Observable<String>
    fun start()
}
