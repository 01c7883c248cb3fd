package app.rent.state

import app.rentreporting.RentReportingSubscriptionModel

/**
 * What the rent-reporting personal-info step edits before the payment intent is sent: the sign-up
 * wizard's state (the resident's email, phone and birth date, and the payment intent they belong to).
 */
typealias PaymentIntentEditState = RentReportingSubscriptionModel
