/*
 * Carries cost and coverage text, a call-to-action text resource and purchase button visibility
 * for an expanded renters insurance card, with no defaults.
 */
package app.subscription

data class RentersInsuranceExpandedWithMasterInsuranceCard(
    val badgeVisibility: Int,
    val monthlyCost: String,
    val personalPropertyCoverage: String,
    val liabilityCoverage: String,
    val guestMedicalExpenses: String,
    val emergencyLivingExpected: String,
    val ctaTextRes: Int,
    val purchasePolicyButtonVisibility: Int
) : ResidentCard {
    override val residentService: ResidentItem = ResidentItem.RENTERS_INSURANCE
}
