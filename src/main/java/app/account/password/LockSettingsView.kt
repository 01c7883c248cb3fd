package app.account.password

import app.biometrics.BiometricsLockInterval
import app.viewmodels.BaseListView
import app.viewmodels.EventHooks
import dd.h_2

interface LockSettingsView : EventHooks {
    fun getLockIntervalStream(): h_2<*>
    fun getTitleStream(): h_2<*>
    fun getSelectedStream(): h_2<*>
    fun refresh()
    fun setSelected(selected: Boolean)
    fun getDismissStream(): h_2<*>
    fun getErrorStream(): h_2<*>
    fun setLockInterval(lockInterval: BiometricsLockInterval)
    fun getSaveStream(): h_2<*>
    fun showPicker()
    fun setToggleTitle(title: Int)
    val lockIntervalLabel: String
    fun setToggleSummary(summary: Int)
    val summary: String
    fun toggleLock()

    /**
     * isSelected defaults to false when it is omitted.
     */
    data class ToggleState(
        val lockInterval: BiometricsLockInterval,
        val title: Int,
        val isSelected: Boolean = false,
    )

    abstract class LockSettingsBaseView : BaseListView(), LockSettingsView {
        // BaseListView and LockSettingsView both supply onRefresh. Kotlin requires an explicit
        // override here, and this one picks the interface's version.
        override fun onRefresh() = super<LockSettingsView>.onRefresh()
    }
}
