/*
 * Builds account display data for a unit agreement: derived lease and account types, whether
 * payments are possible, and two lists of data cells. buildAccountLines yields optional late-fee
 * and offline-payment cells. buildSummaryRows yields label/value rows, some pairing two cells side
 * by side, with a different layout for rental and non-rental accounts. Sections that do not apply
 * are built as null and dropped by filterNotNull.
 */
package app.display

import app.lease.AccountType
import app.lease.LeaseTermType
import app.resources2.ResourceIds
import app.session2.SessionStorage
import app.viewmodel.DataCellViewModel
import com.almedor.resident.data.UnitAgreementDTO
import java.text.DateFormat
import java.text.NumberFormat
import java.util.Date

/**
 * The end date is reported only for a fixed-term lease. The == true check also covers a null term
 * type from fromCode, so leaseTo in buildSummaryRows is empty for any other lease.
 */
fun UnitAgreementDTO.effectiveDate(): Date? =
    endDate?.takeIf { leaseStatus?.isFixed == true }

val UnitAgreementDTO.leaseStatus get() = LeaseTermType.fromCode(leaseTypeId)

val UnitAgreementDTO.type: AccountType get() = AccountType.fromId(buildingTypeId)

/**
 * True only when no eviction is pending and bank or card payments are allowed. Null details count
 * as neither being allowed.
 */
val UnitAgreementDTO.hasOutstandingBalance: Boolean
    get() = !isEvictionPending &&
            ((details?.canMakeBankPayments == true) ||
                    (details?.canMakeCreditCardPayments == true))

fun UnitAgreementDTO.buildAccountLines(sessionStorage: SessionStorage): List<DataCellViewModel> {
    val commonDetails = details

    // The late-fee cell is included unless hiding is explicitly set. Null details still produce
    // the cell, with null content.
    val lateFeeInformation = if (commonDetails?.hideLateFeeSection == true) {
        null
    } else {
        DataCellViewModel.ofTitleRes(
            ResourceIds.lateFeeSectionTitle,
            commonDetails?.lateFeeInformation
        )
    }

    // Inside this branch the == true check has smart-cast commonDetails to non-null, which is why
    // it is read without ?. below.
    val offlinePaymentInstructions = if (commonDetails?.isOfflinePaymentEnabled == true) {
        val txt = commonDetails.offlinePaymentInstructions
        val extra =
            if (commonDetails.offlinePaymentIncludeAddress) {
                // Blank parts are filtered out before joining. A blank company name leaves only
                // the address, with no leading newline, and if both are blank the extra text is
                // "".
                val company = sessionStorage.getLoginSettings()?.accountBranding?.companyName.orEmpty()
                val address =
                    sessionStorage.getLoginSettings()?.companyAddress?.formatMultiLineAddress().orEmpty()
                listOf(company, address).filter { it.isNotBlank() }
                    .joinToString("\n")
            } else {
                ""
            }

        DataCellViewModel.ofTitle(txt, extra)
    } else {
        null
    }

    // The late-fee cell always comes before the offline-payment cell when both are present.
    return listOf(
        lateFeeInformation,
        offlinePaymentInstructions
    ).filterNotNull()
}

fun UnitAgreementDTO.buildSummaryRows(dateFormat: DateFormat, numberFormat: NumberFormat):
        List<Pair<DataCellViewModel, DataCellViewModel?>> {
    val accountNumber = DataCellViewModel.createPair(ResourceIds.accountNumber, id.toString())

    val unitAddress = DataCellViewModel.createPair(
        ResourceIds.propertyAddress,
        this.unitAddress?.formatMultiLineAddress()
    )

    // A null start date leaves leaseFrom null, and the pair is still built with a null value.
    val leaseFrom = startDate?.toCalendar()?.time?.let {
        dateFormat.format(it)
    }
    val leaseTo = effectiveDate()?.toCalendar()?.time?.let {
        dateFormat.format(it)
    }

    val leaseDates = DataCellViewModel.createPair(
        ResourceIds.leaseDate,
        leaseFrom,
        ResourceIds.leaseDateTo,
        leaseTo
    )

    // Rental accounts show monthly rent beside prepayments. Other accounts show the deposit there
    // instead.
    val balances = if (buildingTypeId == AccountType.RENTAL.id) {
        DataCellViewModel.createPair(
            ResourceIds.monthlyRent,
            details?.let { numberFormat.format(it.rent) },
            ResourceIds.prepaymentsBalance,
            details?.let { numberFormat.format(it.prepaymentsBalance) },
        )
    } else {
        DataCellViewModel.createPair(
            ResourceIds.deposit,
            details?.let { numberFormat.format(it.depositsHeld) },
            ResourceIds.prepaymentsBalance,
            details?.let { numberFormat.format(it.prepaymentsBalance) },
        )
    }

    // Built only for rental accounts, because their deposit is left out of the balances row. This
    // way each account type shows the deposit exactly once.
    val rightAccountNumberCell = if (buildingTypeId == AccountType.RENTAL.id) {
        DataCellViewModel.createPair(
            ResourceIds.deposit,
            details?.let { numberFormat.format(it.depositsHeld) }
        )
    } else {
        null
    }

    // Non-rental accounts end up with four rows and rental accounts with five, since only the last
    // entry can be null here.
    return listOf(
        accountNumber,
        unitAddress,
        leaseDates,
        balances,
        rightAccountNumberCell
    ).filterNotNull()
}
