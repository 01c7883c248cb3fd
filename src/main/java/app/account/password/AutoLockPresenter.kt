package app.account.password

import app.biometrics.BiometricsLockInterval
import app.resources2.ResourceIds
import app.session2.InstallStorage
import util.EmailValidator

/**
 * Biometric auto-lock settings. The enabled flag and interval are read from InstallStorage on
 * every use, never cached here.
 */
internal class AutoLockPresenter(
    private val mInstallStorage: InstallStorage,
    mLoadString: (idResId: Int) -> String,
    mLoadStringFormat: (idResId: Int, args: Array<String>?) -> String
) : LockSettingsView.LockSettingsBaseView() {
    /**
     * Must stay above the strings that format with it, because property initializers run top to
     * bottom.
     */
    private val appName = mLoadString(ResourceIds.resourceId2132017312)
    private val logoutConfirmation = Pair(mLoadStringFormat(ResourceIds.resourceId2132017317, arrayOf(appName)), mLoadString(ResourceIds.resourceId2132017313))
    private val resetConfirmation = Pair(mLoadStringFormat(ResourceIds.resourceId2132017314, arrayOf(appName)), mLoadString(ResourceIds.resourceId2132017313))
    private val lockFailureDialog = Triple(normalizeText(mLoadStringFormat(ResourceIds.resourceId2132017319, arrayOf(appName))), normalizeText(mLoadStringFormat(ResourceIds.resourceId2132017320, arrayOf(appName))), mLoadString(android.R.string.ok))
    private val lockDisableDialog = Triple(normalizeText(mLoadStringFormat(ResourceIds.resourceId2132017319, arrayOf(appName))), normalizeText(mLoadStringFormat(ResourceIds.resourceId2132017321, arrayOf(appName))), mLoadString(android.R.string.ok))
    private val lockReconfigureDialog = Triple(normalizeText(mLoadStringFormat(ResourceIds.resourceId2132017319, arrayOf(appName))), normalizeText(mLoadStringFormat(ResourceIds.resourceId2132017318, arrayOf(appName))), mLoadString(android.R.string.ok))
    /**
     * List order is display order. No entry is selected here; updateIntervals marks the stored
     * one.
     */
    private val lockIntervals = listOf(LockSettingsView.ToggleState(BiometricsLockInterval.IMMEDIATELY, ResourceIds.resourceId2132017335), LockSettingsView.ToggleState(BiometricsLockInterval.FIVE_MINUTES, ResourceIds.resourceId2132017333), LockSettingsView.ToggleState(BiometricsLockInterval.FIFTEEN_MINUTES, ResourceIds.resourceId2132017332), LockSettingsView.ToggleState(BiometricsLockInterval.ONE_HOUR, ResourceIds.resourceId2132017336), LockSettingsView.ToggleState(BiometricsLockInterval.FOUR_HOURS, ResourceIds.resourceId2132017334))
    private val lockSectionVisibility = xd.a_2.c0<Int>()
    private val switchEnabledSubject = xd.a_2.c0<Boolean>()
    private val dialogSubject = xd.c_2.c0<Any>()
    private val confirmDialogSubject = xd.c_2.c0<Any>()
    private val intervalsSubject = xd.a_2.c0<List<LockSettingsView.ToggleState>>()
    private val messageDialogSubject = xd.c_2.c0<Any>()
    private val lockTitle = mLoadStringFormat(ResourceIds.resourceId2132017326, arrayOf(appName))
    private val timeoutMessage = mLoadStringFormat(ResourceIds.resourceId2132017325, arrayOf(appName))
    private val lockVisibilityStream = toObservable(lockSectionVisibility)
    private val switchEnabledStream = toObservable(switchEnabledSubject)
    private val dialogStream = toEventObservable(dialogSubject)
    private val confirmDialogStream = toEventObservable(confirmDialogSubject)
    private val intervalsStream = toObservable(intervalsSubject)
    private val messageDialogStream = toEventObservable(messageDialogSubject)

    private fun normalizeText(s: String): String {
        return EmailValidator.normalize(s)
    }

    private fun enableLock() {
        // 0 is View.VISIBLE. The interval list is redrawn with the stored interval selected.
        lockSectionVisibility.d(0)
        updateIntervals(getLockInterval())
    }

    /**
     * If the lock is already enabled, only the section is shown. Otherwise a confirmation dialog
     * is emitted and storage is left unchanged.
     */
    private fun handleLockToggle() {
        if (isLockEnabled()) {
            enableLock()
        } else {
            dialogSubject.d(logoutConfirmation)
        }
    }

    private fun isLockEnabled(): Boolean {
        return mInstallStorage.isBiometricsLockEnabled()
    }

    private fun getLockInterval(): BiometricsLockInterval {
        return mInstallStorage.getBiometricsLockInterval()
    }

    /**
     * Codes 5 and 13 only re-sync the switch with storage. Code 7 shows the failure dialog, code 9
     * the disable dialog, and any other code the reconfigure dialog.
     */
    private fun handleMenuSelection(code: Int) {
        if (code != 5 && code != 13) {
            messageDialogSubject.d((if (code == 7) lockFailureDialog else if (code == 9) lockDisableDialog else lockReconfigureDialog))
        } else {
            switchEnabledSubject.d(isLockEnabled())
        }
    }

    private fun disableLock() {
        // 8 is View.GONE. Passing null clears every selection.
        lockSectionVisibility.d(8)
        updateIntervals(null)
    }

    private fun setLockEnabledStored(enabled: Boolean) {
        mInstallStorage.setBiometricsLockEnabled(enabled)
    }

    private fun storeLockInterval(interval: BiometricsLockInterval) {
        mInstallStorage.setBiometricsLockInterval(interval)
    }

    private fun updateIntervals(lockInterval: BiometricsLockInterval?) {
        // A null interval matches no entry. Unmatched entries are passed through unchanged.
        intervalsSubject.d(lockIntervals.map { if (it.lockInterval == lockInterval) it.copy(isSelected = true) else it })
    }

    /**
     * Turning the switch off while enabled asks for confirmation before anything is stored. If
     * already disabled, the section is just hidden.
     */
    private fun showOrResetLock() {
        if (isLockEnabled()) {
            confirmDialogSubject.d(resetConfirmation)
        } else {
            disableLock()
        }
    }

    /**
     * setToggleTitle and setToggleSummary both route to the same handler.
     */
    override fun setToggleTitle(i: Int) {
        handleMenuSelection(i)
    }

    override fun getLockIntervalLabel(): String {
        return timeoutMessage
    }

    override fun setToggleSummary(i: Int) {
        handleMenuSelection(i)
    }

    override fun getSummary(): String {
        return lockTitle
    }

    override fun toggleLock() {
        // Persist first, then read back, so the switch reflects storage rather than the requested
        // value.
        setLockEnabledStored(false)
        switchEnabledSubject.d(isLockEnabled())
        disableLock()
    }

    override fun getLockIntervalStream(): dd.h_2<Any> {
        return dialogStream
    }

    override fun getTitleStream(): dd.h_2<Int> {
        return lockVisibilityStream
    }

    override fun getSelectedStream(): dd.h_2<List<LockSettingsView.ToggleState>> {
        return intervalsStream
    }

    override fun refresh() {
        switchEnabledSubject.d(isLockEnabled())
    }

    /**
     * Brings the switch and interval section in line with stored state.
     */
    override fun onRefresh() {
        switchEnabledSubject.d(isLockEnabled())
        if (isLockEnabled()) {
            enableLock()
        } else {
            disableLock()
        }
    }

    override fun setSelected(enabled: Boolean) {
        if (enabled) {
            handleLockToggle()
        } else {
            showOrResetLock()
        }
    }

    override fun getDismissStream(): dd.h_2<Any> {
        return messageDialogStream
    }

    override fun getErrorStream(): dd.h_2<Any> {
        return confirmDialogStream
    }

    override fun setLockInterval(lockInterval: BiometricsLockInterval) {
        // Store before redrawing so the selection shown matches what is persisted.
        storeLockInterval(lockInterval)
        updateIntervals(lockInterval)
    }

    override fun getSaveStream(): dd.h_2<Boolean> {
        return switchEnabledStream
    }

    override fun showPicker() {
        // Persist enabled, re-read it for the switch, then reveal the interval section.
        setLockEnabledStored(true)
        switchEnabledSubject.d(isLockEnabled())
        enableLock()
    }
}
