package app.subscription

/**
 * The rent reporting card shown while card payments for the service are unavailable.
 */
data class RentReportingExpandedNoStripeCard(val badgeVisibility: Int) : ResidentCard {
    override val residentService: ResidentItem = ResidentItem.RENT_REPORTING
}
