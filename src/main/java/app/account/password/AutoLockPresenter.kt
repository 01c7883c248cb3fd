/*
 * Keeps a biometric lock settings screen in step with InstallStorage, which holds whether
 * biometrics are enabled and the chosen lock interval. The view's calls read or write storage and
 * then push results into subjects that the getters expose as streams. setSelected(true) shows the
 * interval section when storage already says enabled, and otherwise emits the logout confirmation.
 * setSelected(false) emits the reset confirmation when enabled, and otherwise hides the section.
 * showPicker and toggleLock write the flag first and then re-emit the switch state read back from
 * storage. Error codes from the biometric prompt pick a message dialog or re-sync the switch.
 */
package app.account.password

import android.view.View
import androidx.biometric.BiometricPrompt
import app.biometrics.BiometricsLockInterval
import app.resources2.ResourceIds
import app.session2.InstallStorage
import util.normalize
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.core.Observable

internal class AutoLockPresenter(
    private val mInstallStorage: InstallStorage,
    mLoadString: (idResId: Int) -> String,
    mLoadStringFormat: (idResId: Int, args: Array<String>?) -> String
) : LockSettingsView.LockSettingsBaseView() {
    /**
     * Must stay above the other string properties: Kotlin runs property initializers in
     * declaration order, and the properties below format appName into their text.
     */
    private val appName = mLoadString(ResourceIds.resourceId2132017312)
    /**
     * Pair of formatted message and a second label. The reset pair below reuses the same label
     * resource and differs only in the message.
     */
    private val logoutConfirmation = Pair(mLoadStringFormat(ResourceIds.resourceId2132017317, arrayOf(appName)), mLoadString(ResourceIds.resourceId2132017313))
    private val resetConfirmation = Pair(mLoadStringFormat(ResourceIds.resourceId2132017314, arrayOf(appName)), mLoadString(ResourceIds.resourceId2132017313))
    /**
     * Triples of title, body and the platform OK label. The three dialogs share the title resource
     * and differ only in the body; title and body both go through normalize.
     */
    private val lockFailureDialog = Triple(normalizeText(mLoadStringFormat(ResourceIds.resourceId2132017319, arrayOf(appName))), normalizeText(mLoadStringFormat(ResourceIds.resourceId2132017320, arrayOf(appName))), mLoadString(android.R.string.ok))
    private val lockDisableDialog = Triple(normalizeText(mLoadStringFormat(ResourceIds.resourceId2132017319, arrayOf(appName))), normalizeText(mLoadStringFormat(ResourceIds.resourceId2132017321, arrayOf(appName))), mLoadString(android.R.string.ok))
    private val lockReconfigureDialog = Triple(normalizeText(mLoadStringFormat(ResourceIds.resourceId2132017319, arrayOf(appName))), normalizeText(mLoadStringFormat(ResourceIds.resourceId2132017318, arrayOf(appName))), mLoadString(android.R.string.ok))
    /**
     * List order is the order the view receives; updateIntervals derives every emitted list from
     * these five entries.
     */
    private val lockIntervals = listOf(LockSettingsView.ToggleState(BiometricsLockInterval.IMMEDIATELY, ResourceIds.resourceId2132017335), LockSettingsView.ToggleState(BiometricsLockInterval.FIVE_MINUTES, ResourceIds.resourceId2132017333), LockSettingsView.ToggleState(BiometricsLockInterval.FIFTEEN_MINUTES, ResourceIds.resourceId2132017332), LockSettingsView.ToggleState(BiometricsLockInterval.ONE_HOUR, ResourceIds.resourceId2132017336), LockSettingsView.ToggleState(BiometricsLockInterval.FOUR_HOURS, ResourceIds.resourceId2132017334))
    /**
     * BehaviorSubjects replay their latest value to a new subscriber, so a view that subscribes
     * late still gets the current visibility, switch state and interval list.
     */
    private val lockSectionVisibility = BehaviorSubject.create<Int>()
    private val switchEnabledSubject = BehaviorSubject.create<Boolean>()
    /**
     * PublishSubjects deliver only to current subscribers, so a dialog emitted before the view
     * subscribes is not replayed.
     */
    private val dialogSubject = PublishSubject.create<Any>()
    private val confirmDialogSubject = PublishSubject.create<Any>()
    private val intervalsSubject = BehaviorSubject.create<List<LockSettingsView.ToggleState>>()
    private val messageDialogSubject = PublishSubject.create<Any>()
    private val lockTitle = mLoadStringFormat(ResourceIds.resourceId2132017326, arrayOf(appName))
    private val timeoutMessage = mLoadStringFormat(ResourceIds.resourceId2132017325, arrayOf(appName))
    /**
     * The getters below return these streams; each one is built once, so every caller gets the
     * same instance.
     */
    private val lockVisibilityStream = asStream(lockSectionVisibility)
    private val switchEnabledStream = asStream(switchEnabledSubject)
    private val dialogStream = asStream(dialogSubject)
    private val confirmDialogStream = asStream(confirmDialogSubject)
    private val intervalsStream = asStream(intervalsSubject)
    private val messageDialogStream = asStream(messageDialogSubject)

    private fun normalizeText(s: String): String {
        return s.normalize()
    }

    private fun enableLock() {
        // The interval list is redrawn with the stored interval selected.
        lockSectionVisibility.onNext(View.VISIBLE)
        updateIntervals(getLockInterval())
    }

    /**
     * Checks the stored flag rather than the requested state, so a turn-on request while storage
     * says disabled produces the logout confirmation instead of showing the intervals.
     */
    private fun handleLockToggle() {
        if (isLockEnabled()) {
            enableLock()
        } else {
            dialogSubject.onNext(logoutConfirmation)
        }
    }

    private fun isLockEnabled(): Boolean {
        return mInstallStorage.getAreBiometricsEnabled()
    }

    private fun getLockInterval(): BiometricsLockInterval {
        return mInstallStorage.getBiometricsLockInterval()
    }

    /**
     * ERROR_CANCELED and ERROR_NEGATIVE_BUTTON only re-sync the switch with storage. ERROR_LOCKOUT
     * shows the failure dialog, ERROR_LOCKOUT_PERMANENT the disable dialog, and any other code the
     * reconfigure dialog.
     */
    private fun handleMenuSelection(code: Int) {
        if (code != BiometricPrompt.ERROR_CANCELED && code != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
            messageDialogSubject.onNext((if (code == BiometricPrompt.ERROR_LOCKOUT) lockFailureDialog else if (code == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) lockDisableDialog else lockReconfigureDialog))
        } else {
            switchEnabledSubject.onNext(isLockEnabled())
        }
    }

    private fun disableLock() {
        // Passing null clears every selection.
        lockSectionVisibility.onNext(View.GONE)
        updateIntervals(null)
    }

    private fun setLockEnabledStored(enabled: Boolean) {
        mInstallStorage.setAreBiometricsEnabled(enabled)
    }

    private fun storeLockInterval(interval: BiometricsLockInterval) {
        mInstallStorage.setBiometricsLockInterval(interval)
    }

    /**
     * Example: with FIFTEEN_MINUTES the third entry is copied with isSelected = true and the other
     * four pass through as they are, so a full five-entry list is emitted on every call.
     */
    private fun updateIntervals(lockInterval: BiometricsLockInterval?) {
        intervalsSubject.onNext(lockIntervals.map { if (it.lockInterval == lockInterval) it.copy(isSelected = true) else it })
    }

    /**
     * Emits on confirmDialogSubject, which getErrorStream exposes.
     */
    private fun showOrResetLock() {
        if (isLockEnabled()) {
            confirmDialogSubject.onNext(resetConfirmation)
        } else {
            disableLock()
        }
    }

    /**
     * Both this and setToggleSummary hand their Int to handleMenuSelection, so either one is
     * treated as a BiometricPrompt error code.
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

    /**
     * The switch value is re-read from storage after the write rather than emitted as a constant
     * false.
     */
    override fun toggleLock() {
        setLockEnabledStored(false)
        switchEnabledSubject.onNext(isLockEnabled())
        disableLock()
    }

    /**
     * Emits the logout confirmation pair produced by handleLockToggle.
     */
    override fun getLockIntervalStream(): Observable<Any> {
        return dialogStream
    }

    /**
     * Emits View.VISIBLE or View.GONE for the interval section.
     */
    override fun getTitleStream(): Observable<Int> {
        return lockVisibilityStream
    }

    override fun getSelectedStream(): Observable<List<LockSettingsView.ToggleState>> {
        return intervalsStream
    }

    /**
     * Only re-emits the switch state; the section and the selection are left unchanged.
     */
    override fun refresh() {
        switchEnabledSubject.onNext(isLockEnabled())
    }

    /**
     * Full re-sync from storage: first the switch, then the section visibility and the interval
     * selection.
     */
    override fun onRefresh() {
        switchEnabledSubject.onNext(isLockEnabled())
        if (isLockEnabled()) {
            enableLock()
        } else {
            disableLock()
        }
    }

    /**
     * true goes through handleLockToggle, and false through showOrResetLock; neither writes
     * storage directly.
     */
    override fun setSelected(enabled: Boolean) {
        if (enabled) {
            handleLockToggle()
        } else {
            showOrResetLock()
        }
    }

    /**
     * Emits the message dialog triples chosen by handleMenuSelection.
     */
    override fun getDismissStream(): Observable<Any> {
        return messageDialogStream
    }

    /**
     * Emits the reset confirmation pair from showOrResetLock.
     */
    override fun getErrorStream(): Observable<Any> {
        return confirmDialogStream
    }

    /**
     * Storage is written first, then the passed value is selected directly without being read
     * back.
     */
    override fun setLockInterval(lockInterval: BiometricsLockInterval) {
        storeLockInterval(lockInterval)
        updateIntervals(lockInterval)
    }

    override fun getSaveStream(): Observable<Boolean> {
        return switchEnabledStream
    }

    /**
     * Writes true before enableLock, so enableLock's read of the stored interval runs with
     * biometrics already enabled.
     */
    override fun showPicker() {
        setLockEnabledStored(true)
        switchEnabledSubject.onNext(isLockEnabled())
        enableLock()
    }
}
