/*
 * Builds the list of payment methods the user may choose from, each paired with a fee label, and
 * pushes it into a subject that `statusClicks` exposes as a stream. Settings are read from storage
 * once at construction. `start` publishes that first list, then republishes whenever the storage's
 * settings subject delivers a non-null value. Card and bank entries appear only when the current
 * settings enable them.
 */
package app.payment3

import io.reactivex.rxjava3.subjects.BehaviorSubject

import app.api.HistoryQuery
import app.display.describeFee
import app.display.describeFeeRate
import app.lease.PaymentMethod
import app.resources2.ResourceIds
import app.session2.IPaymentSettingsStorage
import com.almedor.resident.data.PaymentSettingsDTO
import java.text.NumberFormat

class PaymentMethodPresenter(
  private val mPaymentSettingsStorage: IPaymentSettingsStorage,
  private val mPaymentSettingsModel: HistoryQuery,
  private val mNumberFormat: NumberFormat,
  private val mLoadString: (Int) -> String
): PaymentStatusView.BasePaymentStatusView() {

  /**
   * A successful result maps to the success message; any other result maps to the unknown-method
   * message.
   */
  override fun getStatusResId(successful: Boolean) = when(successful) {
    true -> ResourceIds.PAYMENT_SUCCESS_MESSAGE
    false -> ResourceIds.PAYMENT_METHOD_UNKNOWN_MESSAGE
  }

  /**
   * A BehaviorSubject replays the latest list, so a subscriber arriving after `start` still
   * receives the current methods.
   */
  private val methodsSubject = BehaviorSubject.create<Any>()

  /**
   * This may be null until storage supplies settings; `start` replaces it only with non-null
   * updates.
   */
  private var settings: PaymentSettingsDTO? = mPaymentSettingsStorage.getPaymentSettings()

  override fun statusClicks() = asStream(methodsSubject)

  /**
   * Null settings count as disabled, so an empty list is published when settings are absent.
   */
  private fun isCardEnabled(): Boolean {
    return settings?.let {
      it.canMakeCreditCardPayments
    } ?: false
  }

  private fun isBankEnabled(): Boolean {
    return settings?.let {
      it.canMakeBankPayments
    } ?: false
  }

  private fun creditCardLabel(loadString: (Int) -> String): String? {
    return settings?.let {
      it.describeFeeRate(false, mNumberFormat::format, loadString)
    }

  }

  private fun bankAccountLabel(loadString: (Int) -> String): String? {
    return settings?.let {
      it.describeFee(false, mNumberFormat::format, loadString)
    }
  }

  /**
   * The current list is published before subscribing, so observers have a value even if no
   * settings update ever arrives.
   */
  override fun start() {
    publishMethods()
    disposables.apply {
      add(mPaymentSettingsStorage.getSettingsSubject().subscribe {
        // A null value is ignored, so the previous settings and list stay in effect.
        when(val settings = it.value) {
          null -> Unit
          else -> {
            this@PaymentMethodPresenter.settings = settings
            publishMethods()
          }
        }
      })
      mPaymentSettingsModel.history.stop()
    }
  }



  private fun publishMethods() {
    // `listOfNotNull` drops disabled methods. For example, with card enabled and bank disabled the
    // list is `[CREDIT_CARD to label]`; with both disabled it is empty.
    val descriptions = listOfNotNull(if(isCardEnabled()) {
      PaymentMethod.CREDIT_CARD to creditCardLabel(mLoadString)
    } else null, if(isBankEnabled()) {
      PaymentMethod.BANK_ACCOUNT to bankAccountLabel(mLoadString)
    } else null)
    methodsSubject.onNext(descriptions)
  }


}
