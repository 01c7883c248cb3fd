/*
 * Builds RentReportingPresenter from answering() fakes and a storage whose one-off checks are all
 * marked done. It then drives the presenter through PushNotificationHost.DefaultsBase calls to
 * check when the notification permission is requested and what each permission result emits. The
 * request code of each requestPermissions call is collected in requests.
 */
package app.viewmodels

import android.content.pm.PackageManager
import app.session2.InMemoryStorage
import app.ui.PermissionHelper
import com.almedor.resident.activity.answering
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.DateFormat

/** The main screen's notification-permission rules (RentReportingPresenter as MainActivity calls it). */
class NotificationPermissionRulesTest {
    /**
     * The request codes given to requestPermissions, in call order.
     */
    private val requests = mutableListOf<Int>()
    private val notifications = arrayOf("android.permission.POST_NOTIFICATIONS")

    /**
     * sdk is handed to the presenter as the device's API level; rationale is what
     * shouldShowRationale answers.
     */
    private fun host(sdk: Int, rationale: Boolean): PushNotificationHost.DefaultsBase {
        // All five check flags are preset to true, the settled state the first test names.
        val checksDone = InMemoryStorage().apply {
            rentersInsuranceChecked = true; refundSettingsChecked = true; rentReportingBadgeChecked = true
            rentReportingChecked = true; rentReportingTrialChecked = true
        }
        return RentReportingPresenter(answering(), answering(), sdk, answering(), answering(), answering(), answering(),
            answering(), answering(), answering(), answering(), checksDone, DateFormat.getDateInstance(), { _, _ -> "" }).apply {
            // The PermissionHelper fake is installed through setAccountProfile; requestPermissions
            // records args[1], cast to Int.
            setAccountProfile(answering<PermissionHelper> { name, args ->
                when (name) {
                    "shouldShowRationale" -> rationale
                    "requestPermissions" -> requests.add(args!![1] as Int)
                    else -> null
                }
            })
        }
    }

    @Test
    fun settledChecksAskOnceThenTheDialogFollowsTheResult() {
        val host = host(33, rationale = false)
        val openSettings = host.getMastersInsuranceSettings().test()
        val settingsMenu = host.getRentReportingSettings().test()
        host.hideLoading()
        host.hideLoading()
        // Two hideLoading calls led to a single request, with code 0.
        assertEquals(listOf(0), requests)
        assertTrue(host.isNotificationsAllowed)
        // An automatic request denied without a rationale shows nothing; a user request denied opens app settings.
        host.onPermissionsResult(0, notifications, intArrayOf(PackageManager.PERMISSION_DENIED))
        openSettings.assertValueCount(0)
        // The same denial under code 1 makes openSettings emit, where code 0 did not.
        host.onPermissionsResult(1, notifications, intArrayOf(PackageManager.PERMISSION_DENIED))
        openSettings.assertValueCount(1)
        host.onPermissionsResult(1, notifications, intArrayOf(PackageManager.PERMISSION_GRANTED))
        settingsMenu.assertValueCount(1)
    }

    @Test
    fun rationaleShowsTheExplanationInsteadOfAskingAndOldAndroidNeverAsks() {
        val host = host(33, rationale = true)
        // With a rationale to show, the explanation stream emits once and no request is made.
        val explanation = host.getSettings().test()
        host.hideLoading()
        explanation.assertValueCount(1)
        assertEquals(emptyList<Int>(), requests)

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so at 32 no request is made
        // even after refreshPermissions, and isPushRegistered reads true.
        val old = host(32, rationale = true)
        old.hideLoading()
        old.refreshPermissions()
        assertEquals(emptyList<Int>(), requests)
        assertTrue(old.isPushRegistered)
    }
}
