/*
 * Shows the user's unit agreement addresses as summary cards to pick from, with most behaviour
 * driven by a view model. A card tap logs an analytics event and hands the position and item to
 * the view model. Streams the fragment subscribes to in onStart then update the title, start
 * LoadSessionActivity with a forwarded intent, finish the activity, show error dialogs or open the
 * outage screen. The arguments that newIntent packs are read back through the private getters, and
 * onCreate passes two of them to the view model.
 */
package com.almedor.resident.fragment.signIn

import app.core.ActionLauncher
import app.ui.FileAdapter
import app.analytics2.LoginEvents
import app.presenter.base.SessionEndReason
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.activity.signIn.LoadSessionActivity
import com.almedor.resident.activity.signIn.OutageActivity
import com.almedor.resident.data.UserUnitAgreementAddressDTO
import com.almedor.resident.fragment.BaseListFragment
import app.ui.binding.SummaryCardBinding
import app.ui.helpers.DialogBuilders
import app.ui.helpers.setCancelAndPositiveCallback
import app.display.formatAgreementLabel
import app.display.formatStreetAndState
import app.listmodels.DialogFactory
import delegates.FragmentLifecycleDelegate
import events.ErrorEvent
import app.listmodels.ApiError
import io.reactivex.rxjava3.core.Observable
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.util3.UiEventTracker
import app.ui.BindingViewHolder
import app.ui.Checkable
import app.ui.createBindingHolder
import app.epoxy.DialogType
import util.resolveAttributeFromTheme
import app.epoxy.resolveRequirementDialog
import app.epoxy.Analytics
import app.auth.AddressWizardView

class PickUnitAgreementFragment : BaseListFragment<UserUnitAgreementAddressDTO>(), FragmentLifecycleDelegate, Checkable {

    /**
     * Each row inflates list_item_unit_account_summary and binds it through SummaryCardBinding, so
     * createViewHolder, bindItem and describeItem all expect that binding type.
     */
    override val adapter = object : FileAdapter<UserUnitAgreementAddressDTO>(R.layout.list_item_unit_account_summary) {

        override fun createViewHolder(v: View): RecyclerView.ViewHolder = SummaryCardBinding.bind(v).createBindingHolder()

        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, item: UserUnitAgreementAddressDTO) {
            // A holder that is not a BindingViewHolder wrapping a SummaryCardBinding leaves the
            // row unbound instead of throwing.
            val binding = (holder as? BindingViewHolder)?.binding as? SummaryCardBinding ?: return
            UiEventTracker.setTextSafely(binding.captionText, item.userUnitAgreement?.formatAgreementLabel())
            UiEventTracker.setTextSafely(binding.bodyText, item.propertyAddress?.formatStreetAndState())
            val context = binding.root.context
            // The view model computes the card stroke colour from the row position, using the
            // row's context to resolve theme attributes.
            binding.card.strokeColor = viewModel.mapItems(position, context::resolveAttributeFromTheme)
            binding.card.setOnClickListener {
                UiEventTracker.onViewClick(it)
                // The analytics event is sent before the view model handles the selection.
                session.launchAction(LoginEvents.INSTANCE.selectedLease)
                viewModel.showAddress(position, item)
            }
        }

        override fun describeItem(holder: RecyclerView.ViewHolder, position: Int, item: UserUnitAgreementAddressDTO): CharSequence {
            // Gives an empty string when the binding does not match; otherwise it joins the bound
            // caption and body with a space, so "Lease A" and "1 Main St" give "Lease A 1 Main
            // St".
            val binding = (holder as? BindingViewHolder)?.binding as? SummaryCardBinding ?: return ""
            return "${binding.captionText.text} ${binding.bodyText.text}"
        }
    }

    override val viewModel: AddressWizardView.AddressWizardViewBase by viewModel()

    /**
     * Lazily injected through Koin on first use.
     */
    private val session by inject<ActionLauncher>()

    override val loadingView get() = currentView().loadingFrame()

    /**
     * When the screen was opened by switching accounts, this returns false and records nothing.
     * Otherwise it records a user-initiated session end and returns true.
     */
    override fun isReady(): Boolean {
        if (isFromSwitchAccounts) return false
        Analytics.trackSessionEnd(this, SessionEndReason.USER_INITIATED_SIGN_OUT)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both calls run before super.onCreate, so the view model already holds the flag and the
        // unit id when base-class creation runs.
        viewModel.setLoading(isFromSwitchAccounts)
        viewModel.selectUnit(switchToUnitAgreementId)
        super.onCreate(savedInstanceState)
    }

    override fun onRequestResult(requestCode: Int) {
        super<FragmentLifecycleDelegate>.onRequestResult(requestCode)
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)

        // All six subscriptions go into the view store together. The title stream drops a title of
        // 0, and any other value triggers a title refresh read from the view model.
        getViewStore().add(
            (viewModel.startSettings as Observable<*>).map { viewModel.title }.filter { it != 0 }.subscribe { updateTitle(it) },
            viewModel.action.subscribe { loadSessionFromFragment() },
            viewModel.summary.subscribe { this@PickUnitAgreementFragment.activity?.finish() },
            viewModel.fetch().subscribe { event ->
                (event as ErrorEvent<ApiError>).handle { error ->
                    showError(error.type)
                }
            },
            (viewModel.getErrorStream() as Observable<ErrorEvent<Pair<Int, Int>>>).subscribe { event ->
                event.handle { (title, message) ->
                    showTitleMessageDialog(title, message)
                }
            },
            viewModel.getSubscription().subscribe { openOutage() }
        )

        // The base onStart runs only after every subscription is registered.
        super.onStart()
    }

    private fun openOutage() {
        // Does nothing while the fragment has no context.
        context?.let { startActivity(OutageActivity.createIntent(it)) }
    }

    private fun updateTitle(format: Int) {
        getActionBarCompat()?.setTitle(viewModel.getTitle())
    }

    private fun loadSessionFromFragment() {
        launchSessionLoad()
    }

    private fun showError(errorType: Int) {
        // No dialog is shown when no factory is available.
        val factory = createNetworkFactory() ?: return
        // The error type selects both the dialog kind and its builder. For LOGOUT the callback
        // records a session-expired end; for any other kind it finishes the host activity.
        val (dialogType, builder) = DialogFactory.resolveRequirementDialog(factory, errorType)
        // The shown dialog is handed to the request cache rather than kept by this fragment.
        getRequestCache().addDialogs(when (dialogType) {
            DialogType.LOGOUT -> builder.get().setCancelAndPositiveCallback { Analytics.trackSessionEnd(this@PickUnitAgreementFragment, SessionEndReason.SESSION_EXPIRED_MODAL) }
            else -> builder.get().setCancelAndPositiveCallback { this@PickUnitAgreementFragment.activity?.finish() }
        }.show())
    }

    private fun showTitleMessageDialog(title: Int, message: Int) {
        val factory = createNetworkFactory() ?: return
        // Needs both a factory and the host activity's intent; confirming or cancelling restarts
        // that same intent.
        val intent = activity?.intent ?: return
        getRequestCache().addDialogs(DialogBuilders.create(factory).title(title).content(message).setCancelAndPositiveCallback { startActivity(intent) }.show())
    }

    private fun launchSessionLoad() {
        // Bails out without a context or a forwarded intent; otherwise it starts
        // LoadSessionActivity and then finishes the host.
        val context = context ?: return
        val launchIntent = launchIntent ?: return
        startActivity(LoadSessionActivity.createIntent(context, launchIntent))
        activity?.finish()
    }

    private val launchIntent: Intent?
        get() {
            // On API 33 and later the class-typed getParcelable is used, and older versions use
            // the generic form. The result is null when there are no arguments or no "intent"
            // entry.
            return arguments?.run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getParcelable("intent", Intent::class.java)
                } else {
                    getParcelable<Intent>("intent")
                }
            }
        }

    /**
     * Defaults to false when arguments are missing.
     */
    private val isFromSwitchAccounts: Boolean
        get() = arguments?.getBoolean("isFromSwitchAccounts") ?: false

    /**
     * Falls back to 0 both when arguments are missing and when the key is absent.
     */
    private val switchToUnitAgreementId: Long
        get() = arguments?.getLong("switchToUnitAgreementId", 0L) ?: 0L

    companion object {
        /**
         * The forwarded intent defaults to MainActivity. The three values are stored under the
         * keys the getters read, and back-press handling is turned off when the screen comes from
         * switching accounts.
         */
        fun newIntent(context: Context, isFromSwitchAccounts: Boolean = false, intent: Intent = MainActivity.createIntent(context), switchToUnitAgreementId: Long = 0L): Intent {
            return FragmentActivity.createIntent(
                context,
                PickUnitAgreementFragment::class.java.name,
                context.getString(R.string.session_add_unit_agreement),
                fragmentArgs = Bundle().apply {
                    putBoolean("isFromSwitchAccounts", isFromSwitchAccounts)
                    putParcelable("intent", intent)
                    putLong("switchToUnitAgreementId", switchToUnitAgreementId)
                },
                analyticsScreen = "Login - Select lease",
                onBackPressedHandling = !isFromSwitchAccounts
            )
        }
    }
}
