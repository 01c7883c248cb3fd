/*
 * Turns a push-notification intent into a stack of screens to open, then finishes itself. onCreate
 * passes the incoming intent to resolveIntents and launches the result. resolveIntents falls back
 * to sign-in when there is no current agreement, when the ids in the extras don't match the
 * session, when an extra is missing, or when the router returns no intents. Otherwise the router's
 * list goes through addUnitAgreementPicker and then addBiometricCheck, and each of them rewraps
 * only the last intent. createIntent writes the notification data map into the string extras that
 * the getters read back.
 */
package com.almedor.resident.activity

import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.almedor.resident.R
import com.almedor.resident.activity.security.BiometricsCheckActivity
import com.almedor.resident.data.UserUnitAgreementAddressDTO
import com.almedor.resident.data.UserUnitAgreementDTO
import com.almedor.resident.fragment.signIn.PickUnitAgreementFragment
import app.core.ActionLauncher
import app.core.SessionState
import app.display.isAutoLoginAllowed
import app.notification.EntryStore
import org.koin.android.ext.android.inject
import app.util4.PushType
import app.util4.PushTypeParser
import app.session2.SessionStorage
import app.store.BaseActivity

class LaunchActivity : BaseActivity() {
    private val sessionManager: SessionStorage by inject()

    private val notificationRouter: EntryStore by inject()

    private val analytics: ActionLauncher by inject()

    private val featureSettings: SessionState by inject()

    /**
     * Returns the list unchanged when featureSettings.isActive2() is false. Otherwise only the
     * last intent is replaced by a BiometricsCheckActivity intent that carries it as its
     * destination, so the entries below it in the back stack open without the check; [A, B]
     * becomes [A, check(B)].
     */
    private fun addBiometricCheck(intents: List<Intent>): List<Intent> {
        if (!featureSettings.isActive2()) {
            // Biometrics not enabled
            return intents
        }

        // Wrap the last intent in the stack with the biometrics check
        return intents.mapIndexed { i, intent ->
            if (i == intents.lastIndex) {
                BiometricsCheckActivity.createIntentWithDest(this, intent)
            } else {
                intent
            }
        }
    }

    /**
     * The picker is skipped only when the notification's lease id equals the current agreement id
     * and the login settings allow auto-login, and missing settings count as not allowed. With
     * agreement 42 and LeaseId "42" plus auto-login, the list is returned as is; with LeaseId "7",
     * the last intent is wrapped in a picker intent that switches to 7.
     */
    private fun addUnitAgreementPicker(intents: List<Intent>): List<Intent> {
        val loggedUnitAgreementId = getUnitAgreementId()
        val notificationLeaseId = getLeaseIdExtra()

        if (loggedUnitAgreementId == notificationLeaseId) {
            // Notification is for current logged lease, no need for lease route
            val autoLogin = sessionManager.getLoginSettings()?.isAutoLoginAllowed ?: false
            if (autoLogin) {
                return intents
            }
        }

        // Route the last intent in the stack through the unit agreement picker
        return intents.mapIndexed { i, intent ->
            if (i == intents.lastIndex) {
                PickUnitAgreementFragment.newIntent(
                    this,
                    intent = intent,
                    switchToUnitAgreementId = getLeaseIdExtra()
                )
            } else {
                intent
            }
        }
    }

    private fun defaultIntents(): List<Intent> = listOf(getSignInIntent())

    /**
     * This and the other two id getters turn a missing or non-numeric string extra into -1L, so
     * "12" gives 12 and "x" gives -1.
     */
    private fun getAccountIdExtra(): Long = intent.getStringExtra(EXTRA_ACCOUNT_ID)?.toLongOrNull() ?: -1L

    private fun getLeaseIdExtra(): Long =intent.getStringExtra(EXTRA_LEASE_ID)?.toLongOrNull() ?: -1L

    private fun getSignInIntent(): Intent = com.almedor.resident.activity.signIn.LaunchActivity.createIntent(this)

    private fun getSubscriberId() = sessionManager.getSessionContext()?.id

    private fun getUnitAgreement(): UserUnitAgreementDTO? = getUnitAgreementAddress()?.userUnitAgreement

    private fun getUnitAgreementAddress(): UserUnitAgreementAddressDTO? = sessionManager.getCurrentAgreement()

    private fun getUnitAgreementId() = getUnitAgreement()?.unitAgreementId

    /**
     * Defaults to 0L rather than -1L, so an agreement without user data never matches a
     * notification whose UserId extra is missing.
     */
    private fun getUnitAgreementTenantId() = getUnitAgreement()?.userId ?: 0L

    private fun getUserIdExtra(): Long = intent.getStringExtra(EXTRA_USER_ID)?.toLongOrNull() ?: -1L

    /**
     * When this activity is not the task root and the notification's lease matches the logged
     * agreement with auto-login, only the last intent is started on top of the existing task, with
     * sign-in used if the list is empty. Every other case rebuilds the back stack from the whole
     * list.
     */
    private fun launchIntents(intents: List<Intent>) {
        if (!isTaskRoot) {
            val loggedUnitAgreementId = getUnitAgreementId()
            val notificationLeaseId = getLeaseIdExtra()

            if (loggedUnitAgreementId == notificationLeaseId) {
                // Notification is for current logged lease, no need for lease route
                val autoLogin = sessionManager.getLoginSettings()?.isAutoLoginAllowed ?: false
                if (autoLogin) {
                    // Just launch the last intent
                    startActivity(intents.lastOrNull() ?: getSignInIntent())
                    return
                }
            }
        }

        // The first intent becomes the bottom of the new back stack and the last one is shown on
        // top.
        TaskStackBuilder.create(this).apply {
            intents.forEach { addNextIntent(it) }
        }.startActivities()
    }

    private fun resolveIntents(intent: Intent): List<Intent> =
        if (sessionManager.getCurrentAgreement() == null) {
            // User not logged
            defaultIntents()
        } else {
            val subscriber = getSubscriberId()
            val accountId = getAccountIdExtra()
            val tenantId = getUnitAgreementTenantId()
            val userId = getUserIdExtra()

            // The notification is honoured only if the session's subscriber id equals AccountId
            // and the agreement's userId equals UserId, and a null subscriber never matches.
            if (subscriber != null && subscriber == accountId && tenantId == userId) {
                // The Type extra, its parsed push type and the Message extra must all be present.
                // The analytics event is sent before routing. The biometric check ends up wrapping
                // the picker intent, which in turn wraps the routed screen.
                intent.getStringExtra(EXTRA_TYPE)?.let { type ->
                    PushTypeParser.parse(type).let { pushType ->
                        intent.getStringExtra(EXTRA_MESSAGE)?.let { message ->
                            analytics.launchAction(pushType.analyticsEvent)
                            (notificationRouter.loadEntries(pushType, message) as List<Intent>).takeIf { it.isNotEmpty() }?.let {
                                addUnitAgreementPicker(it)
                            }?.let {
                                addBiometricCheck(it)
                            } ?: defaultIntents()
                        } ?: defaultIntents()
                    } ?: defaultIntents()
                } ?: defaultIntents()
            } else {
                defaultIntents()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // finish runs right after the targets are started, so this activity does not remain in the
        // back stack.
        launchIntents(resolveIntents(intent))
        finish()
    }

    companion object {
        private const val EXTRA_ACCOUNT_ID = "AccountId"
        private const val EXTRA_LEASE_ID = "LeaseId"
        private const val EXTRA_MESSAGE = "Message"
        private const val EXTRA_TYPE = "Type"
        private const val EXTRA_USER_ID = "UserId"

        /**
         * The map keys are the extra names themselves. A missing Type becomes PushType.INVALID's
         * string, while the other values are copied even when null, and the getters then read
         * those as -1L or, for Message, fall back to sign-in.
         */
        fun createIntent(context: Context, data: Map<String, String>) =
            Intent(context, LaunchActivity::class.java).apply {
                putExtra(EXTRA_TYPE, data[EXTRA_TYPE] ?: PushType.INVALID.toString())
                putExtra(EXTRA_ACCOUNT_ID, data[EXTRA_ACCOUNT_ID])
                putExtra(EXTRA_USER_ID, data[EXTRA_USER_ID])
                putExtra(EXTRA_LEASE_ID, data[EXTRA_LEASE_ID])
                putExtra(EXTRA_MESSAGE, data[EXTRA_MESSAGE])
            }
    }
}
