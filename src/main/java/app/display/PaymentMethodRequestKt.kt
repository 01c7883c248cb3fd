/*
 * Builds a payment method request's routing number from institution and transit numbers.
 */
package app.display

import com.almedor.resident.data.PaymentMethodRequestDTO

/**
 * A leading "0" is prepended, so institution "001" and transit "12345" give "000112345".
 */
public fun PaymentMethodRequestDTO.withRoutingNumber(
  institutionNumber: String,
  transitNumber: String,
): PaymentMethodRequestDTO = copy(routingNumber = "0" + institutionNumber + transitNumber)
