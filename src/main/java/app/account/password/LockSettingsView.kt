/*
 * Declares the lock-settings screen contract. It has observable streams for the interval, title,
 * selection, dismissal, errors and saves, along with setters and commands, and a ToggleState value
 * that holds an interval, a title id and a selection flag that defaults to false.
 */
package app.account.password

import app.biometrics.BiometricsLockInterval
import app.viewmodels.BaseListView
import app.viewmodels.EventHooks
import io.reactivex.rxjava3.core.Observable

interface LockSettingsView : EventHooks {
    fun getLockIntervalStream(): Observable<*>
    fun getTitleStream(): Observable<*>
    fun getSelectedStream(): Observable<*>
    fun refresh()
    fun setSelected(selected: Boolean)
    fun getDismissStream(): Observable<*>
    fun getErrorStream(): Observable<*>
    fun setLockInterval(lockInterval: BiometricsLockInterval)
    fun getSaveStream(): Observable<*>
    fun showPicker()
    fun setToggleTitle(title: Int)
    fun getLockIntervalLabel(): String
    fun setToggleSummary(summary: Int)
    fun getSummary(): String
    fun toggleLock()

    data class ToggleState(
        val lockInterval: BiometricsLockInterval,
        val title: Int,
        val isSelected: Boolean = false,
    )

    abstract class LockSettingsBaseView : BaseListView(), LockSettingsView {
        // Routes onRefresh to the default inherited through LockSettingsView rather than to any
        // version from BaseListView.
        override fun onRefresh() = super<LockSettingsView>.onRefresh()
    }
}
