package analytics

/**
 * An event made by an EventFactory: [name] within the factory's [type] (login, payments, ...).
 */
data class AnalyticsEvent2(val type: String, private val name: String) : AnalyticsEvent {
    override fun getName(): String = name

    override fun getDetails(): String = type

    fun toAnalyticsEvent(): AnalyticsEvent = this

    /** The event to launch (ViewRequestsFragment, ModifyRentersInsurancePolicyFragment: `events.x().event()`). */
    fun event(): AnalyticsEvent = this

    /** The event to launch, as PaymentFormActivity and ViolationSendMessageFragment name it. */
    fun eventName(): AnalyticsEvent = this

    /** The event to launch, as DashboardFragment names it. */
    fun toAction(): AnalyticsEvent = this

    /** The event to launch, as NewCreditCardPaymentMethodFragment names it. */
    fun getEventName(): AnalyticsEvent = this
}
