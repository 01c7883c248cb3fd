package app.subscription

/**
 * A card of the Services tab; each card belongs to one resident service.
 */
interface ResidentCard {
    val residentService: ResidentItem
}
