package host

import android.view.View
import app.core.MainNavigationManager
import app.dialogs.DialogOwner
import app.listmodels.EmptyListViewModel
import app.payment3.PaymentView
import com.almedor.resident.fragment.payments.ViewPaymentListFragment
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.text.DateFormat

/**
 * The payments tab as the parent of its history list: the list's loading is the tab's, and the
 * payments the list holds (past, then scheduled) decide whether its header shows.
 */
interface PaymentsDashboardCallbacks : ViewPaymentListFragment.IParent {
    var visibilityState: Pair<EmptyListViewModel, EmptyListViewModel>
    val dashboardState: BehaviorSubject<Boolean>
    val displayDateFormat: DateFormat

    fun setSectionHeight(value: Int)

    override fun loadingSubject(): BehaviorSubject<Boolean>? = dashboardState

    override fun updatePaymentCount(count: Int) {
        visibilityState = visibilityState.copy(first = EmptyListViewModel(count))
    }

    override fun updatePaymentSummary(pair: Pair<CharSequence?, Int?>) {
        visibilityState = visibilityState.copy(second = EmptyListViewModel(if (pair.second == View.VISIBLE) 1 else 0))
    }
}

/** The payments tab's screen: its layout, its view model, the tabs and the dialog it shows while it loads. */
interface DashboardViewHost : DialogOwner {
    val viewModel: PaymentView.PaymentViewBase
    val layoutId: Int
    val navigator: MainNavigationManager
}
