package app.payment3

import app.epoxy.booleanToIntMap
import app.viewmodels.BaseListView
import app.viewmodels.EventHooks
import app.widgets.FormEditText
import android.os.Parcelable
import android.text.TextWatcher
import android.view.View
import com.almedor.resident.data.AddressDTO
import com.almedor.resident.data.PaymentMethodDTO
import com.almedor.resident.data.PaymentMethodSummaryDTO
import com.almedor.resident.data.RentReportingSettingsDTO
import dd.b_2
import dd.h_2
import java.util.Date
import kotlinx.parcelize.Parcelize

/**
 * Cardholder flow comes from CardholderFlowSource, and lifecycle hooks come from EventHooks.
 */
interface PaymentFormView: EventHooks, CardholderFlowSource {
  fun clearForm()

  fun resetFields()

  val disabledTextRes: Int
    get() = booleanToIntMap().getValue(!isCardSaved)

  val enabledTextRes: Int
    get() = booleanToIntMap().getValue(isCardSaved)

  /**
   * State is an immutable data class, so a change replaces the whole value, usually through copy.
   */
  var state: State

  /**
   * Whether the form fields are enabled
   */
  fun setEnabled(enabled: Boolean)

  fun setPaymentMethodSummary(paymentMethodSummary: PaymentMethodSummaryDTO)
  fun setPaymentMethod(paymentMethod: PaymentMethodDTO)

  var isLoading: Boolean

  val accountId: Long?

  val selectedIds: LongArray?

  val isCardSaved: Boolean

  fun isValid(): Boolean

  //region Credit Card ---------- Fields

  val cardNumberField: FormEditText
  val expirationMonthField: FormEditText
  val cardNameField: FormEditText
  val billingFirstNameField: FormEditText
  val billingLastNameField: FormEditText
  val addressField: FormEditText
  val zipField: FormEditText
  val cvvField: FormEditText

  var billingAddress: AddressDTO?

  val cardNumberWatcher: TextWatcher
  val zipWatcher: TextWatcher
  val nameWatcher: TextWatcher
  val expirationWatcher: TextWatcher
  val securityCodeWatcher: TextWatcher
  val expirationFocusWatcher: TextWatcher

  fun start()
  //endregion ---------- Fields

  //region Form validation ----------
  var dateOfBirth: Date?
  var isSaveForNextTime: Boolean
  val focusChangeListener: View.OnFocusChangeListener

  val validationState: b_2<ValidationState>
  val errorState: b_2<ValidationState>

  /**
   * The in projection lets these take InputValidator values, but nothing typed can be read back
   * from them.
   */
  val cardNameFlow: h_2<in InputValidator>
  val cardNumberFlow: h_2<in InputValidator>
  val expirationFlow: h_2<in InputValidator>
  val expirationMonthFlow: h_2<in InputValidator>
  val billingNameFlow: h_2<in InputValidator>
  val addressFlow: h_2<in InputValidator>
  val zipFlow: h_2<in InputValidator>
  val securityCodeFlow: h_2<in InputValidator>
  val errorFlow: h_2<in InputValidator>

  /**
   * Implements the member from CardholderFlowSource.
   */
  override val cardholderFlow: h_2<*>
  val billingFlow: h_2<*>
  val zipFieldFlow: h_2<*>
  //endregion ---------- Form validation

  /**
   * Current state of the form.
   */
  @Parcelize
  data class State(
    val cardNumber: String = "",
    val cardExpirationMonth: String = "",
    val cardExpirationYear: String = "",
    val cardSecurityCode: String = "",
    val cardNameOnCard: String = "",
    val cardBillingFirstName: String = "",
    val cardBillingLastName: String = "",
    val cardBillingDateOfBirth: Date? = null,
    val cardBillingAddress: AddressDTO? = null,
    val cardSaveForNextTime: Boolean = false,
    val cardOneTimeToken: String? = null,
    val cardDepositTrustOneTimeToken: String? = null,
    val rentReportingCardOneTimeToken: String? = null,
    val rentReportingSettings: RentReportingSettingsDTO? = null,
  ) : Parcelable

  /**
   * Base class for implementations, joining the list-view behaviour with this contract.
   */
  abstract class PaymentFormViewBase :
    BaseListView(),
    PaymentFormView {
    /**
     * Refresh uses the EventHooks implementation, not one from BaseListView.
     */
    override fun onRefresh() = super<EventHooks>.onRefresh()
  }
}
