/*
 * Carries the carrier, effective date and expiration date text for the expanded card of purchased
 * renters insurance, with no defaults.
 */
package app.subscription

data class RentersInsuranceExpandedPurchasedCard(
    val badgeVisibility: Int,
    val carrierText: String,
    val effectiveDateText: String,
    val expirationDateText: String
) : ResidentCard {
    override val residentService: ResidentItem = ResidentItem.RENTERS_INSURANCE
}
