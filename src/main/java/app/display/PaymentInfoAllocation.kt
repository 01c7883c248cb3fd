/*
 * Maps an allocation's target account id to a ledger account type and tests for the deposit trust
 * account.
 */
package app.display

import app.lease.LedgerAccountType
import com.almedor.resident.data.PaymentInfoAllocationDTO

internal val PaymentInfoAllocationDTO.accountType: LedgerAccountType
    get() = LedgerAccountType.fromId(feePaymentTargetAccount)

internal val PaymentInfoAllocationDTO.isTrustAccount: Boolean
    get() = accountType == LedgerAccountType.DEPOSIT_TRUST_ACCOUNT
