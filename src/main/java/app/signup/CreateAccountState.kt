package app.signup

import android.os.Parcelable
import app.lease.AccountType
import com.almedor.resident.data.UserUnitAgreementSearchResultDTO
import kotlinx.parcelize.Parcelize

/**
 * State held while the user creates an account.
 */
@Parcelize
data class CreateAccountState(
    val buildingType: AccountType? = null,
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val matchingAddresses: List<UserUnitAgreementSearchResultDTO> = emptyList()
) : Parcelable
