/*
 * Holds the list of resident cards to show, in order, which is empty by default.
 */
package app.subscription

data class ResidentServicesViewModel(
    val services: List<ResidentCard> = emptyList()
)
