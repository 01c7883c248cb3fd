package app.subscription

/**
 * The renters insurance card with no policy on file: its call to action (ctaTextRes) leads to
 * getting a policy.
 */
data class RentersInsuranceExpandedCard(val badgeVisibility: Int, val ctaTextRes: Int) : ResidentCard {
    override val residentService: ResidentItem = ResidentItem.RENTERS_INSURANCE
}
