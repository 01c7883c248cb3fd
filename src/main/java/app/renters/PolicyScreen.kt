package app.renters

import app.epoxy.visibilityMap
import app.viewmodels.BaseView
import app.viewmodels.EventHooks
import io.reactivex.rxjava3.core.Observable
import resident.files.FileCallback

interface PolicyScreen : EventHooks, FileCallback {

    abstract class PolicyScreenBase : BaseView(), PolicyScreen {
        override fun getFlagStream() = super<PolicyScreen>.getFlagStream()
        override fun getFlagValueStream() = super<PolicyScreen>.getFlagValueStream()
        /**
         * Kotlin requires this choice because more than one supertype provides onStart.
         */
        override fun onRefresh() = super<PolicyScreen>.onRefresh()
    }

    /**
     * Blank strings map to the false entry of the boolean mapping and non-blank strings to the
     * true entry.
     */
    fun getFlagStream() = rawFlagStream().map { visibilityMap.getValue(it.isNotBlank()) }

    fun getFlagValueStream() = flagSourceStream().map {
        visibilityMap.getValue(it.isNotBlank()) }

    fun carrierStream(): Observable<*>
    fun usersStream(): Observable<*>
    fun policyStream(): Observable<*>
    fun resultStream(): Observable<*>
    fun selectionStream(): Observable<*>
    fun rawFlagStream(): Observable<String>
    fun flagSourceStream(): Observable<String>
    fun saveStream(): Observable<*>
    fun loadingStream(): Observable<*>
    fun errorStream(): Observable<*>
    fun validationStream(): Observable<*>
    fun start()
}
