/*
 * Defines the contract for a card payment form screen: its card and billing input fields, text
 * watchers, a focus listener, and RxJava streams that validate each field and report overall
 * validation and error state. The form's content is held in the Parcelable State data class, so it
 * can be saved in a bundle. Every text field in State defaults to an empty string, and every other
 * field defaults to null or false. PaymentFormViewBase combines the interface with BaseListView
 * for concrete screens.
 */
package app.payment3

import app.epoxy.visibilityMap
import app.viewmodels.BaseListView
import app.viewmodels.EventHooks
import com.google.android.material.textfield.TextInputEditText as FormEditText
import util.TextValidator as InputValidator
import android.os.Parcelable
import android.text.TextWatcher
import android.view.View
import com.almedor.resident.data.AddressDTO
import com.almedor.resident.data.PaymentMethodDTO
import com.almedor.resident.data.PaymentMethodSummaryDTO
import com.almedor.resident.data.RentReportingSettingsDTO
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.Date
import kotlinx.parcelize.Parcelize

interface PaymentFormView: EventHooks, CardholderFlowSource {
  fun clearForm()

  fun resetFields()

  /**
   * disabledTextRes reads the visibilityMap entry keyed by !isCardSaved, and enabledTextRes reads
   * the one keyed by isCardSaved, so the two always look up opposite keys.
   */
  val disabledTextRes: Int
    get() = visibilityMap.getValue(!isCardSaved)

  val enabledTextRes: Int
    get() = visibilityMap.getValue(isCardSaved)

  /**
   * Holds the snapshot of the form described by State.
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

  val validationState: Completable
  val errorState: Completable

  /**
   * The in projection accepts any Observable typed as InputValidator or one of its supertypes, so
   * subscribers to these streams see each item only as Any?.
   */
  val cardNameFlow: Observable<in InputValidator>
  val cardNumberFlow: Observable<in InputValidator>
  val expirationFlow: Observable<in InputValidator>
  val expirationMonthFlow: Observable<in InputValidator>
  val billingNameFlow: Observable<in InputValidator>
  val addressFlow: Observable<in InputValidator>
  val zipFlow: Observable<in InputValidator>
  val securityCodeFlow: Observable<in InputValidator>
  val errorFlow: Observable<in InputValidator>

  /**
   * Supplies the cardholder stream required by CardholderFlowSource; the star projection exposes
   * its items only as Any?.
   */
  override val cardholderFlow: Observable<*>
  val billingFlow: Observable<*>
  val zipFieldFlow: Observable<*>
  //endregion ---------- Form validation

  /**
   * Current state of the form.
   */
  @Parcelize
  data class State(
    val cardNumber: String = "",
    val expirationMonth: String = "",
    val expirationYear: String = "",
    val cardSecurityCode: String = "",
    val nameOnCard: String = "",
    val billingFirstName: String = "",
    val billingLastName: String = "",
    val billingDateOfBirth: Date? = null,
    val billingAddressDto: AddressDTO? = null,
    val cardSaveForNextTime: Boolean = false,
    val oneTimeToken: String? = null,
    val depositTrustToken: String? = null,
    val rentReportingCardToken: String? = null,
    val rentReportingSettings: RentReportingSettingsDTO? = null,
  ) : Parcelable

  abstract class PaymentFormViewBase :
    BaseListView(),
    PaymentFormView {
    /**
     * The qualified super call makes onRefresh run the implementation reached through
     * PaymentFormView, not one inherited from BaseListView.
     */
    override fun onRefresh() = super<PaymentFormView>.onRefresh()
  }
}
