package app.refundsettings

import app.form.listener.ResidentScreenView
import app.listmodels.ApiError
import app.viewmodels.BaseListView
import com.almedor.resident.data.AddressDTO
import events.Event
import io.reactivex.rxjava3.core.Observable
import java.util.Calendar
import java.util.Date
import refund.settings.RefundSettingsViewModel

/**
 * The refund settings screen's view model, as RefundSettingsFragment reads it: the state it hands
 * to RefundSettingsController ([controllerData], then each [controllerDataUpdates]), the one-shot
 * requests the screen acts on (dialogs, messages, the date picker, the address form), and, as the
 * controller's listener, the ResidentScreenView callbacks of the rows.
 */
interface IRefundSettingsViewModel : ResidentScreenView {

    val controllerData: RefundSettingsViewModel
    val controllerDataUpdates: Observable<RefundSettingsViewModel>
    val scrollRequests: Observable<Unit>
    val errorEvents: Observable<Event<ApiError>>
    val progress: Observable<Boolean>
    val emptyVisibility: Observable<Int>
    val listVisibility: Observable<Int>
    val booleanNotice: Observable<Boolean>
    val syncNotice: Observable<Event<Unit>>
    val retryNotice: Observable<Event<Unit>>
    val failureNotice: Observable<Event<Unit>>
    val confirmDialog: Observable<Event<Unit>>
    val cancelDialog: Observable<Event<Unit>>
    val errorNotice: Observable<Event<Unit>>
    val emptyState: Observable<Unit>
    val stringNotice: Observable<Event<Int>>
    val datePickerRequest: Observable<Event<Unit>>
    val addAddressRequest: Observable<Event<Unit>>

    /** The forwarding address being edited, if the settings hold one. */
    val selectedAddressId: Long?

    fun load()

    fun start()

    fun updateProgress(shown: Boolean)

    fun getMaxDateOfBirth(): Calendar?

    fun updateDateOfBirth(dateOfBirth: Date)

    fun onAddressSaved(address: AddressDTO)

    fun confirmRefundSettings()

    fun cancelRefundSettings()

    /** What ViewModelFactories registers (as app.refundsettings.BasePresenter) and the screen injects. */
    abstract class BasePresenter : BaseListView(), IRefundSettingsViewModel
}

/** The name ViewModelFactories registers the refund settings view model under. */
typealias BasePresenter = IRefundSettingsViewModel.BasePresenter
