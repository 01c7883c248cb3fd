/*
 * Turns renters insurance policy data and policy form state into display strings and a label
 * resource. Names are joined with ", ", a missing date or amount becomes "-", and carrierType 1
 * picks the wording used for the label and the description.
 */
package app.display

import androidx.annotation.StringRes
import app.renters.PolicyFormView
import com.almedor.resident.R
import com.almedor.resident.data.RentersInsurancePolicyDTO
import java.text.DateFormat
import java.text.NumberFormat

// Names of active policy users the form keeps chosen, or "-" when there are none
fun PolicyFormView.State.activeUserNames(): String =
    policyUsers
        .filter { it.isActive && it.selected }
        .takeIf { it.isNotEmpty() }
        ?.mapNotNull { it.firstName }
        ?.joinToString(", ")
        ?: "-"

/**
 * A null list, or one with only primary users, gives "-"; users without a first name are dropped,
 * so a list of unnamed users gives an empty string.
 */
fun RentersInsurancePolicyDTO.otherUserNames(): String =
    policyUsers?.filter { !it.isPrimary }
        ?.takeIf { it.isNotEmpty() }
        ?.mapNotNull { it.firstName }
        ?.joinToString(", ")
        ?: "-"

@StringRes
fun RentersInsurancePolicyDTO.policyTypeLabelRes(): Int =
    when (carrierType) {
        // Only carrierType 1 gets this label; every other value, including null, falls to the
        // manual title.
        1 -> R.string.prompt_renters_insurance_lemonade
        else -> R.string.title_renters_insurance_manual
    }

/**
 * For carrierType 1 a blank insured name becomes "-"; other carrier types always get an empty
 * string.
 */
fun RentersInsurancePolicyDTO.policyDescription(): String =
    if (carrierType == 1) {
        val name = primaryNameOfInsured
        if (name.isBlank()) "-" else name
    } else ""

fun RentersInsurancePolicyDTO.formatPolicyDate(dateFormat: DateFormat): String =
    endDate
        ?.let { date -> dateFormat.format(date) } ?: "-"

/**
 * liabilityLimit is converted to Double before the currency format sees it.
 */
fun RentersInsurancePolicyDTO.formatCoverageAmount(currencyFormat: NumberFormat): String =
    liabilityLimit
        ?.let { amount -> currencyFormat.format(amount.toDouble()) } ?: "-"

/**
 * Formats startDate, with "-" when it is null.
 */
fun RentersInsurancePolicyDTO.formatPolicyEndDate(dateFormat: DateFormat): String =
    startDate
        ?.let { date -> dateFormat.format(date) } ?: "-"
