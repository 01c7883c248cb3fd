package app.display

import app.lease.DisbursementType
import com.almedor.resident.data.ModifyZensaNiaDTO
import com.almedor.resident.data.ZensaNiaDTO

/** True when refund setup reminders are shown and the forwarding address is known to be unverified. */
public val ZensaNiaDTO.isCheckRefundAllowed: Boolean
  get() = displayRefundSetupReminders && isForwardingAddressVerified == false

/** Preferred refund method id; a missing preference means `CHECK`. */
public val ZensaNiaDTO.refundMethodId: Int
  get() = preferredRefundMethodNullable ?: DisbursementType.CHECK.value

/** Builds the modify request from these refund settings. */
public fun ZensaNiaDTO.toModifyZensaNiaDTO(): ModifyZensaNiaDTO =
  ModifyZensaNiaDTO(
    isACHRefundEnabled = isACHRefundEnabled,
    isACHPaymentMethodSaved = isACHPaymentMethodSaved,
    displayRefundSetupReminders = displayRefundSetupReminders,
    preferredRefundMethod = refundMethodId,
    forwardingAddress = forwardingAddress,
    // An unknown verification state is sent as false.
    isForwardingAddressVerified = isForwardingAddressVerified == true,
  )
