package app.display

import app.lease.DisbursementType
import com.almedor.resident.data.ModifyRefundSettingsDTO
import com.almedor.resident.data.RefundSettingsDTO

/** True when refund setup reminders are shown and the forwarding address is known to be unverified. */
public val RefundSettingsDTO.isCheckRefundAllowed: Boolean
  get() = displayRefundSetupReminders && isForwardingAddressVerified == false

/** Preferred refund method id; a missing preference means `CHECK`. */
public val RefundSettingsDTO.refundMethodId: Int
  get() = preferredRefundMethodNullable ?: DisbursementType.CHECK.value

/** Builds the modify request from these refund settings. */
public fun RefundSettingsDTO.toModifyRefundSettingsDTO(): ModifyRefundSettingsDTO =
  ModifyRefundSettingsDTO(
    isACHRefundEnabled = isACHRefundEnabled,
    isACHPaymentMethodSaved = isACHPaymentMethodSaved,
    displayRefundSetupReminders = displayRefundSetupReminders,
    preferredRefundMethod = refundMethodId,
    forwardingAddress = forwardingAddress,
    // An unknown verification state is sent as false.
    isForwardingAddressVerified = isForwardingAddressVerified == true,
  )
