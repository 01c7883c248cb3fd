/*
 * Shows and edits the resident's refund settings as an Epoxy list driven by a view model. The view
 * model is loaded once in onCreate. The controller gets its listener and first data when the view
 * is made. onStart subscribes to the view model's streams and only then calls start(). Those
 * streams become list data, visibility changes, messages, confirm and cancel dialogs, a date
 * picker and the address screen. Each answer the user gives (yes, a date, a saved address) goes
 * back to the view model, whose next controllerData rebuilds the list.
 */
package com.almedor.resident.fragment.refundSettings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.activity.FragmentActivity
import androidx.fragment.app.Fragment
import app.branding.DisposableBag2
import app.epoxy.DialogHolder
import io.reactivex.rxjava3.disposables.Disposable
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.fragment.generic.ModifyAddressFragment
import com.almedor.resident.view.epoxy.controllers.refundSettings.BaseRefundSettingsController
import com.almedor.resident.view.epoxy.controllers.refundSettings.RefundSettingsController
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import delegates.AppBarListener
import app.dialogs.DialogOwner
import common.versatileMessage
import databinding.RefundSettingsBinding
import app.display.CalendarUtils
import dialogs.errorDialog
import app.epoxy.showMessage
import app.ui.helpers.DialogBuilders
import app.ui.helpers.hideKeyboard
import app.ui.helpers.setPositiveCallbackWithDialog
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.refundsettings.IRefundSettingsViewModel
import com.almedor.resident.R
import app.branding.BrandingTheme
import app.util3.UiEventTracker

class RefundSettingsFragment : BaseFragment(), DialogOwner {

    /**
     * Koin's viewModel delegate scopes it to this fragment's ViewModelStore, so it outlives
     * configuration changes. It is also the controller's listener, so taps in the list reach it
     * directly.
     */
    private val viewModel: IRefundSettingsViewModel.BasePresenter by viewModel()
    /**
     * One controller per fragment instance; each new view attaches its adapter again in
     * setupRecyclerView.
     */
    private val controller : BaseRefundSettingsController = RefundSettingsController()

    private lateinit var mBinding: RefundSettingsBinding
    private var listener: AppBarListener? = null

    companion object {
        /**
         * The screen runs inside FragmentActivity, which is handed this class's name, the
         * refundSettings title and the navigation icon.
         */
        fun createIntent(context: Context): Intent {
            val className = RefundSettingsFragment::class.java.name
            val title = context.getString(R.string.refundSettings)
            return FragmentActivity.createIntent(context, className, title, R.drawable.ic_navigation)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppBarListener) {
            listener = context
        }
        // A parent fragment that is an AppBarListener replaces the activity set just above, so the
        // nearer host wins when both qualify.
        parentFragment?.let { fragment ->
            if (fragment is AppBarListener) {
                listener = fragment
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the detached fragment holds no reference to its host.
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, not on each view recreation or each onStart, and always
        // before the start() call in onStart.
        viewModel.load()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = RefundSettingsBinding.inflate(inflater, container, false)
        setupRecyclerView(mBinding)
        return mBinding.root
    }

    override var dialog: MaterialDialog? = null

    // epoxy
    private fun setupRecyclerView(view: RefundSettingsBinding) {
        val context = view.recyclerView.context
        view.recyclerView.layoutManager = LinearLayoutManager(context)
        view.recyclerView.adapter = controller.adapter
        // buildModels reads the controller's lateinit listener, so it is assigned before setData
        // starts the first build; the view model serves as the ResidentScreenView that receives
        // the list's callbacks.
        controller.listener = viewModel
        // Seeds the list with the data held now, so a recreated view shows it without waiting for
        // controllerDataUpdates to emit again.
        controller.setData(viewModel.controllerData)
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()

        // Every subscription made here is held in the base fragment's viewStore.
        viewStore.apply {
            addAll(
                viewModel.scrollRequests.subscribe {
                    // Each scroll request scrolls the list back to the top 1000 ms later, posted
                    // on the main looper.
                    Handler(Looper.getMainLooper()).postDelayed({
                        mBinding.recyclerView.smoothScrollToPosition(0)
                    }, TimeUnit.SECONDS.toMillis(1))
                },
                viewModel.controllerDataUpdates.subscribe { controller.setData(it) },

                viewModel.errorEvents.subscribe { it.handle(this@RefundSettingsFragment::errorDialog) },
                viewModel.progress.subscribe { viewModel.updateProgress(it) },
                viewModel.emptyVisibility.subscribe { mBinding.emptyView.visibility = it },
                viewModel.listVisibility.subscribe { mBinding.recyclerView.visibility = it },
                viewModel.booleanNotice.subscribe { show ->
                    versatileMessage(show, getString(R.string.error_communication_problem))
                },
                viewModel.syncNotice.subscribe { event ->
                    event.handle {
                        // The sync, retry and failure notices each show one fixed string resource.
                        showMessage(this@RefundSettingsFragment, getString(R.string.sync))
                    }
                },
                viewModel.retryNotice.subscribe { event ->
                    event.handle {
                        showMessage(this@RefundSettingsFragment, getString(R.string.retry))
                    }
                },
                viewModel.failureNotice.subscribe { event ->
                    event.handle {
                        showMessage(this@RefundSettingsFragment, getString(R.string.failed))
                    }
                },
                viewModel.confirmDialog.subscribe { event ->
                    event.handle {
                        showConfirmDialog()
                    }
                },
                viewModel.cancelDialog.subscribe { event ->
                    event.handle {
                        showCancelDialog()
                    }
                },
                viewModel.errorNotice.subscribe { event ->
                    event.handle {
                        showMessage(this@RefundSettingsFragment, getString(R.string.msg_fill_all_fields))
                    }
                },
                viewModel.emptyState.subscribe {
                    // Any emission closes the keyboard; the emitted value is ignored.
                    hideKeyboardFromFragment(this@RefundSettingsFragment)
                },
                viewModel.stringNotice.subscribe { event ->
                    event.handle {
                        // Unlike the fixed notices above, the view model supplies the string
                        // resource id here.
                        showMessage(this@RefundSettingsFragment, getString(it))
                    }
                },
                viewModel.datePickerRequest.subscribe { event ->
                    event.handle {
                        // The picker's upper limit comes from getMaxDateOfBirth, and the picked
                        // date goes to updateDateOfBirth.
                        showDatePicker(viewModel.getMaxDateOfBirth()) { dateOfBirth ->
                            viewModel.updateDateOfBirth(dateOfBirth)
                        }
                    }
                },
                viewModel.addAddressRequest.subscribe { event ->
                    event.handle {
                        // The address screen's result comes back through launcher.
                        openModifyAddress()
                    }
                },
            )
        }
        // Comes after all the subscriptions above, so the screen is already listening when start()
        // runs.
        viewModel.start()
    }

    /**
     * Registered in a property initializer, since the Activity Result API needs registration
     * before the fragment is created. If parseAddressResult returns null, the result is ignored;
     * otherwise the address goes to onAddressSaved.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        with(ModifyAddressFragment) {
            parseAddressResult(result.resultCode, result.data)?.let { dto ->
                viewModel.onAddressSaved(dto)
            }
        }
    }

    private fun showConfirmDialog() {
        // Nothing is shown when dialogHost is null. Once shown, the dialog is handed to
        // savedRequests.holdDialogs. Only Yes reaches the view model, through
        // confirmRefundSettings.
        dialogHost?.let { host ->
            savedRequests.holdDialogs(
                DialogBuilders.create(host).title(R.string.Info)
                    .content(R.string.confirm_action)
                    .positiveText(R.string.btn_yes)
                    .negativeText(R.string.btn_no)
                    .setPositiveCallbackWithDialog { viewModel.confirmRefundSettings() }
                    .show()
            )
        }
    }

    private fun showCancelDialog() {
        // Same shape as showConfirmDialog with the reminder texts; Yes calls cancelRefundSettings.
        dialogHost?.let { host ->
            savedRequests.holdDialogs(
                DialogBuilders.create(host).title(R.string.reminder_cancel_title)
                    .content(R.string.reminder_cancel)
                    .positiveText(R.string.btn_yes)
                    .negativeText(R.string.btn_no)
                    .setPositiveCallbackWithDialog { viewModel.cancelRefundSettings() }
                    .show()
            )
        }
    }

    private fun openModifyAddress() {
        // Without a context nothing is launched.
        context?.let {
            // With selectedAddressId 42, the address screen gets limitCountryIds [42] and
            // defaultCountryId 42; with null, both are null.
            val ids = viewModel.selectedAddressId?.let { longArrayOf(it) }
            launcher.launch(
                ModifyAddressFragment.newIntent(
                    it,
                    address = null,
                    limitCountryIds = ids,
                    defaultCountryId = viewModel.selectedAddressId
                ),
            )
        }
    }

    /**
     * Opens on the date that CalendarUtils.newCalendar() gives. The picked year, month and day are
     * written into that same calendar, and its time is passed to updateDate.
     */
    private fun showDatePicker(maxDate: Calendar?, updateDate: (Date) -> Unit) {
        // Needs the activity's fragment manager; without an activity no picker is shown.
        activity?.supportFragmentManager?.let {
            val currentCal = CalendarUtils.newCalendar()
            DatePickerDialog.newInstance(
                { _, year, monthOfYear, dayOfMonth ->
                    CalendarUtils.setYear(currentCal, year)
                    // monthOfYear is passed through unchanged, as the picker reports it.
                    CalendarUtils.setMonth(currentCal, monthOfYear)
                    CalendarUtils.setDayOfMonth(currentCal, dayOfMonth)
                    updateDate(currentCal.time)
                },
                CalendarUtils.getYear(currentCal),
                CalendarUtils.getMonth(currentCal),
                CalendarUtils.getDayOfMonth(currentCal)
            ).apply {
                // Both the OK button and the accent take the brand colour.
                val branding = BrandingTheme()
                setOkColor(branding.brandColor)
                setAccentColor(branding.brandColor)
            }.run {
                val lastDate = minDate
                lastDate?.let { setMinDate(lastDate) }
                // With a null maxDate no upper limit is set here.
                maxDate?.let { setMaxDate(maxDate) }
                // Shown under the tag datePicker in the activity's fragment manager.
                show(it, "datePicker")
            }
        }
    }
}

// The forms in which this screen calls its helpers and its base's members.
private fun showMessage(fragment: Fragment, message: String) = fragment.showMessage(message)

private fun hideKeyboardFromFragment(fragment: Fragment) = fragment.hideKeyboard()

/**
 * Spreads the varargs into the bag's add, so onStart can pass every subscription in one call.
 */
private fun DisposableBag2.addAll(vararg disposables: Disposable) = add(*disposables)

/**
 * Evaluated on each read: every access calls the base's createNetworkFactory() again.
 */
private val BaseFragment.dialogHost get() = createNetworkFactory()

/**
 * Likewise calls getRequestCache() on every access.
 */
private val BaseFragment.savedRequests get() = getRequestCache()

private fun DialogHolder.holdDialogs(dialog: MaterialDialog) = addDialogs(dialog)
