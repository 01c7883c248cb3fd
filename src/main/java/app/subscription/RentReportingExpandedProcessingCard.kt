package app.subscription

/**
 * The rent reporting card shown while a new subscription is being processed.
 */
data class RentReportingExpandedProcessingCard(val badgeVisibility: Int) : ResidentCard {
    override val residentService: ResidentItem = ResidentItem.RENT_REPORTING
}
