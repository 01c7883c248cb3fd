package app.display

import androidx.annotation.StringRes
import app.lease.AccountType
import com.almedor.resident.R

/**
 * Names the kind of agreement a lease header shows, by the agreement's account type.
 */
object AgreementStatusMapper {
    @StringRes
    fun getPaymentStatusTextId(type: AccountType): Int = when (type) {
        AccountType.RENTAL -> R.string.agreement_status_rental
        AccountType.ASSOCIATION -> R.string.agreement_status_association
    }
}
