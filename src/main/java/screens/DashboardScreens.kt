package screens

import android.content.Context
import android.content.Intent
import app.dialogs.DialogOwner
import app.session2.SiteSettingsStorage
import com.almedor.resident.fragment.payments.ViewPaymentListFragment
import contract.ScreenContract
import java.text.DateFormat

/**
 * The dashboard's answers to the pay and autopay actions that find several payments already
 * scheduled: the payment history lists them to pick from (as the payments tab does).
 */
interface DashboardDialogs : DialogOwner {
    val dateFormat: DateFormat
    val siteSettings: SiteSettingsStorage

    fun getContext(): Context?
    fun startActivity(intent: Intent)

    /** A one-time payment was asked for while [count] payments are scheduled. */
    fun setBadgeCount(count: Int) {
        getContext()?.let { startActivity(ViewPaymentListFragment.createIntent(it)) }
    }

    /** Autopay was asked for while [count] payments are scheduled. */
    fun setTabCount(count: Int) {
        getContext()?.let { startActivity(ViewPaymentListFragment.createIntent(it)) }
    }
}

/** The dashboard tab: its title and its presenter. */
interface DashboardView {
    val titleRes: Int
    val contract: ScreenContract.BaseScreenContract
}
