/*
 * Represents any resident service in collapsed form, keeping only the service and its badge
 * visibility.
 */
package app.subscription

data class ResidentServiceCollapsedCard(
    override val residentService: ResidentItem,
    val badgeVisibility: Int
) : ResidentCard
