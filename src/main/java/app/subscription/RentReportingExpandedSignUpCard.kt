package app.subscription

/**
 * The rent reporting card that offers signing up (no subscription yet).
 */
data class RentReportingExpandedSignUpCard(val badgeVisibility: Int) : ResidentCard {
    override val residentService: ResidentItem = ResidentItem.RENT_REPORTING
}
