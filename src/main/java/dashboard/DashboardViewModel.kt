/*
 * Holds the resident dashboard's settings, lease agreement and item lists, and derives display
 * values from them: the rent-reporting gate, column span, banner visibility, quick actions, lease
 * status text and formatted balance and unit details. Every computed property is re-evaluated from
 * the constructor fields on each read, so nothing is cached. For Parcelable support, writeToParcel
 * writes the fields in a fixed order with 0/1 presence markers and list sizes, and CREATOR reads
 * them back in that same order. Adding, removing or reordering a field therefore needs matching
 * changes on both sides.
 */
package dashboard

import android.os.Parcel
import android.os.Parcelable
import android.view.View

import com.almedor.resident.R

import app.display.AgreementStatusMapper
import app.display.buildSummaryRows
import app.display.hasOutstandingBalance
import app.display.hasPhoneNumber
import app.display.isEnabled
import app.display.type

import app.lease.AccountType
import app.lease.CardTypeRegistry

import app.viewmodel.ActionsListActionViewModel
import app.viewmodel.CellValueProvider

import com.almedor.resident.data.AnnouncementDTO
import com.almedor.resident.data.CalendarEventDTO
import com.almedor.resident.data.CommunicationSettingsDTO
import com.almedor.resident.data.LoginSettingsDTO
import com.almedor.resident.data.PaymentSettingsDTO
import com.almedor.resident.data.RentReportingSettingsDTO
import com.almedor.resident.data.TaskDTO
import com.almedor.resident.data.UnitAgreementDTO
import com.almedor.resident.data.ViolationDTO

import java.text.DateFormat
import java.text.NumberFormat

/**
 * Being a data class, equals, hashCode and copy cover all twelve constructor parameters. The
 * defaults give an empty name, null settings and lists, and the payments flag set to true.
 */
data class DashboardViewModel(
    val residentNameResource: Int = R.string.general_Welcome,
    val residentName: String = "",
    val loginSettings: LoginSettingsDTO? = null,
    val communicationSettings: CommunicationSettingsDTO? = null,
    val paymentSettings: PaymentSettingsDTO? = null,
    val unitAgreement: UnitAgreementDTO? = null,
    val openRequests: List<TaskDTO>? = null,
    val upcomingEvents: List<CalendarEventDTO>? = null,
    val newAnnouncements: List<AnnouncementDTO>? = null,
    val unresolvedViolations: List<ViolationDTO>? = null,
    val paymentsServiceFlagEnabled: Boolean = true,
    val rentReportingSettings: RentReportingSettingsDTO? = null
) : Parcelable {

    // ----------------- Computed Properties -----------------

    // Are rent reporting conditions active?
    val isRentReportingEnabled: Boolean
        get() {
            // Reading each property once into a local lets the null checks below smart-cast them
            // for the member accesses.
            val ls = loginSettings
            val rrs = rentReportingSettings
            // All six conditions must hold. For example, an eligible resident whose manager
            // enabled the feature but who already has an active subscription gets false, and so
            // does anyone whose login or rent-reporting settings are null.
            return ls != null &&
                    ls.canViewResidentServices &&
                    rrs != null &&
                    rrs.isEnabledByPM &&
                    rrs.isEligible &&
                    !rrs.doesResidentHaveActiveSubscription
        }

    // 16 when rent reporting is enabled, otherwise 32
    val columnSpan: Int
        get() = if (isRentReportingEnabled) 16 else 32

    // Show banner only when login is restricted
    val bannerVisibility: Int
        get() = if (isLoginRestricted) View.VISIBLE else View.GONE

    // Actions offered on the dashboard, depending on agreement, payment, login and communication settings
    val quickActions: List<ActionsListActionViewModel>
        get() {
            // The "== true" comparison turns a null agreement, or a null result, into false.
            val hasOutstanding = unitAgreement?.hasOutstandingBalance == true
            // A pending eviction from either the agreement or the payment settings suppresses both
            // payment-related action groups below.
            val eviction = unitAgreement?.isEvictionPending == true ||
                    paymentSettings?.isEvictionPending == true
            val preLease = paymentSettings?.arePreLeasePaymentsPaused == true
            val tracking = paymentSettings?.retailCashOrderTrackingUrl
            // A null or blank tracking URL both count as having no tracking.
            val noTracking = tracking.isNullOrBlank()

            // Example: with an outstanding balance, the flag on, no pre-lease pause and no
            // eviction, this is true and adds both the first and second registry entries.
            val showPayOne = hasOutstanding && paymentsServiceFlagEnabled &&
                    !preLease && !eviction

            // Unlike showPayOne, this ignores the balance and the payments service flag and
            // depends only on a usable tracking URL.
            val showPayTwo = !noTracking && !eviction && !preLease

            val showThree = loginSettings?.canViewRequests == true
            val showFour = communicationSettings?.isEnabled == true
            val showFive = loginSettings?.hasPhoneNumber() == true

            // listOfNotNull drops the hidden entries while keeping the fixed order. For example,
            // if only showThree and showFive hold, the result is [fourthEntry, sixthEntry]. If
            // nothing holds, the list is empty.
            return listOfNotNull(
                if (showPayOne) CardTypeRegistry.INSTANCE.firstEntry else null,
                if (showPayOne) CardTypeRegistry.INSTANCE.secondEntry else null,
                if (showPayTwo) CardTypeRegistry.INSTANCE.thirdEntry else null,
                if (showThree) CardTypeRegistry.INSTANCE.fourthEntry else null,
                if (showFour) CardTypeRegistry.INSTANCE.fifthEntry else null,
                if (showFive) CardTypeRegistry.INSTANCE.sixthEntry else null
            )
        }

    /**
     * Resolves a string resource for the lease status. A null agreement and an agreement whose
     * type is null both fall back to the error string.
     */
    val leaseStatusResId: Int
        get() {
            val type: AccountType? = unitAgreement?.type
            return if (type != null) {
                AgreementStatusMapper.getPaymentStatusTextId(type)
            } else {
                R.string.dashboard_tile_error_leasestatus
            }
        }

    /**
     * True only when loginSettings exists and canViewPayments is true. Null settings give false,
     * which keeps bannerVisibility at GONE.
     */
    val isLoginRestricted: Boolean
        get() = loginSettings?.canViewPayments == true

    /**
     * Null login settings count as not enabled.
     */
    val isLoginEnabled: Boolean
        get() = loginSettings?.canViewResidentServices == true

    /**
     * Formats the running balance from the agreement's details with the caller's locale-specific
     * formatter. It returns "-" when either the agreement or its details are null.
     */
    fun formatBalance(numberFormat: NumberFormat): String {
        return unitAgreement
            ?.details
            ?.let { numberFormat.format(it.runningBalance) }
            ?: "-"
    }

    /**
     * Delegates row building to the agreement's buildSummaryRows extension. With no agreement it
     * returns an empty list, so callers never receive null.
     */
    fun formatUnitDetails(
        dateFormat: DateFormat,
        numberFormat: NumberFormat
    ): List<Pair<CellValueProvider, CellValueProvider?>> {
        return unitAgreement
            ?.buildSummaryRows(dateFormat, numberFormat)
            ?: emptyList()
    }

    fun hasNoUnitAgreement(): Boolean {
        return unitAgreement == null
    }

    /**
     * Returning 0 declares no special contents, such as file descriptors, in the parcel.
     */
    override fun describeContents() = 0

    /**
     * The write order here is the wire format, and createFromParcel must read it in exactly this
     * sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(residentNameResource)
        dest.writeString(residentName)

        // A null object is written as a single 0. A present object is written as 1 followed by its
        // own parcel data, so the reader checks the marker before delegating to that type's
        // CREATOR.
        if (loginSettings == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            loginSettings.writeToParcel(dest, flags)
        }

        if (communicationSettings == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            communicationSettings.writeToParcel(dest, flags)
        }

        if (paymentSettings == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            paymentSettings.writeToParcel(dest, flags)
        }

        if (unitAgreement == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            unitAgreement.writeToParcel(dest, flags)
        }

        // A list is written as a marker, then its size, then each element. An empty list writes 1
        // and 0 and reads back as an empty list, not as null.
        if (openRequests == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(openRequests.size)
            openRequests.forEach { it.writeToParcel(dest, flags) }
        }

        if (upcomingEvents == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(upcomingEvents.size)
            upcomingEvents.forEach { it.writeToParcel(dest, flags) }
        }

        if (newAnnouncements == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(newAnnouncements.size)
            newAnnouncements.forEach { it.writeToParcel(dest, flags) }
        }

        if (unresolvedViolations == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(unresolvedViolations.size)
            unresolvedViolations.forEach { it.writeToParcel(dest, flags) }
        }

        // The boolean is stored as an int, 1 or 0.
        dest.writeInt(if (paymentsServiceFlagEnabled) 1 else 0)

        if (rentReportingSettings == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            rentReportingSettings.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DashboardViewModel> =
            object : Parcelable.Creator<DashboardViewModel> {

                override fun createFromParcel(parcel: Parcel): DashboardViewModel {
                    val resId = parcel.readInt()
                    // residentName is non-nullable, so the writer always writes a string. The !!
                    // operator throws if the parcel holds null at this position.
                    val name = parcel.readString()!!

                    // Each block reads the 0/1 marker written by writeToParcel and only then
                    // consumes that object's data, keeping the read position aligned.
                    val login = if (parcel.readInt() == 0) {
                        null
                    } else {
                        LoginSettingsDTO.CREATOR.createFromParcel(parcel)
                    }

                    val comms = if (parcel.readInt() == 0) {
                        null
                    } else {
                        CommunicationSettingsDTO.CREATOR.createFromParcel(parcel)
                    }

                    val pay = if (parcel.readInt() == 0) {
                        null
                    } else {
                        PaymentSettingsDTO.CREATOR.createFromParcel(parcel)
                    }

                    val agreement = if (parcel.readInt() == 0) {
                        null
                    } else {
                        UnitAgreementDTO.CREATOR.createFromParcel(parcel)
                    }

                    val opens = if (parcel.readInt() == 0) {
                        null
                    } else {
                        // The size read here presizes the ArrayList, and repeat then reads exactly
                        // that many elements.
                        val count = parcel.readInt()
                        ArrayList<TaskDTO>(count).apply {
                            repeat(count) { add(TaskDTO.CREATOR.createFromParcel(parcel)) }
                        }
                    }

                    val events = if (parcel.readInt() == 0) {
                        null
                    } else {
                        val count = parcel.readInt()
                        ArrayList<CalendarEventDTO>(count).apply {
                            repeat(count) { add(CalendarEventDTO.CREATOR.createFromParcel(parcel)) }
                        }
                    }

                    val announcements = if (parcel.readInt() == 0) {
                        null
                    } else {
                        val count = parcel.readInt()
                        ArrayList<AnnouncementDTO>(count).apply {
                            repeat(count) { add(AnnouncementDTO.CREATOR.createFromParcel(parcel)) }
                        }
                    }

                    val violations = if (parcel.readInt() == 0) {
                        null
                    } else {
                        val count = parcel.readInt()
                        ArrayList<ViolationDTO>(count).apply {
                            repeat(count) { add(ViolationDTO.CREATOR.createFromParcel(parcel)) }
                        }
                    }

                    // Any nonzero value reads as true, which matches the 1 written for true.
                    val payFlag = parcel.readInt() != 0

                    val rentSettings = if (parcel.readInt() == 0) {
                        null
                    } else {
                        RentReportingSettingsDTO.CREATOR.createFromParcel(parcel)
                    }

                    // Named arguments keep each value paired with its field even though the read
                    // order differs from nothing but the constructor layout.
                    return DashboardViewModel(
                        residentNameResource = resId,
                        residentName = name,
                        loginSettings = login,
                        communicationSettings = comms,
                        paymentSettings = pay,
                        unitAgreement = agreement,
                        openRequests = opens,
                        upcomingEvents = events,
                        newAnnouncements = announcements,
                        unresolvedViolations = violations,
                        paymentsServiceFlagEnabled = payFlag,
                        rentReportingSettings = rentSettings
                    )
                }

                // Returns an array of nulls of the requested size, as the Creator contract
                // expects.
                override fun newArray(size: Int): Array<DashboardViewModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
