/*
 * Turns the payment form's State into a PaymentMethodRequestDTO for a credit card. The public
 * entry points only forward to private helpers. The builder resolves the card brand through the
 * given QueryProvider, maps it to a PaymentMethodType, reads the billing address, parses the
 * expiry fields and fills the DTO, adding a full BillingAddressDTO only when asked.
 */
package app.payment3;

import util.CardBrand;
import util.QueryProvider;

import com.almedor.resident.data.AddressDTO;
import com.almedor.resident.data.BillingAddressDTO;
import com.almedor.resident.data.PaymentMethodRequestDTO;

import app.lease.PaymentMethod;
import app.lease.PaymentMethodType;

import java.util.List;

import kotlin.text.StringsKt;

public abstract class PaymentMethodRequestMapper {
    /**
     * Gives the same year the request carries, for callers that need it alone; a non-numeric year
     * throws NumberFormatException.
     */
    public static final int getExpiryYear(PaymentFormView.State formState) {
        return parseExpiryYear(formState);
    }

    public static final PaymentMethodRequestDTO toPaymentMethodRequest(
            PaymentFormView.State formState,
            QueryProvider queryProvider,
            List cardQueries,
            boolean includeBillingAddress
    ) {
        return buildPaymentMethodRequest(
                formState,
                queryProvider,
                cardQueries,
                includeBillingAddress
        );
    }

    // The form holds a two-digit year.
    private static final int parseExpiryYear(PaymentFormView.State formState) {
        // A stored "27" gives 2027 and "5" gives 2005; text that is not an integer throws
        // NumberFormatException.
        return Integer.parseInt(formState.getExpirationYear()) + 2000;
    }

    private static final PaymentMethodRequestDTO buildPaymentMethodRequest(
            PaymentFormView.State formState,
            QueryProvider queryProvider,
            List cardQueries,
            boolean includeBillingAddress
    ) {
        // The provider works out the brand from the full card number and the given cardQueries.
        CardBrand cardBrand = queryProvider.buildQuery(formState.getCardNumber(), cardQueries);
        PaymentMethodType paymentType = PaymentMethodType.Companion.fromCardBrand(cardBrand);
        // An unmapped brand or a missing address yields null instead of an exception, so callers
        // must check the result.
        if (paymentType == null) {
            return null;
        }
        AddressDTO address = formState.getBillingAddressDto();
        if (address == null) {
            return null;
        }
        // takeLast keeps the final four characters, so "4111111111111111" gives "1111"; a number
        // shorter than four is kept whole.
        String last4 = StringsKt.takeLast(formState.getCardNumber(), 4);
        int paymentMethodId = PaymentMethod.CREDIT_CARD.getId();
        String nameOnCard = formState.getNameOnCard();
        String paymentTypeCode = paymentType.getKey();
        // Parsing happens only after both null checks pass, so a malformed month or year throws
        // only when brand and address were found; "07" parses as 7.
        int expirationMonth = Integer.parseInt(formState.getExpirationMonth());
        int expirationYear = parseExpiryYear(formState);
        long countryId = address.getCountryId();
        String postalCode = address.getPostalCode();
        String oneTimeToken = formState.getOneTimeToken();
        String depositTrustToken = formState.getDepositTrustToken();
        String rentReportingCardToken = formState.getRentReportingCardToken();
        BillingAddressDTO billingAddress;
        // Country and postal code always go into the request; names, birth date and the full
        // address lines are added only through this optional object.
        if (includeBillingAddress) {
            billingAddress = new BillingAddressDTO(
                    formState.getBillingFirstName(),
                    formState.getBillingLastName(),
                    formState.getBillingDateOfBirth(),
                    address.getLine1(),
                    address.getLine2(),
                    address.getCity(),
                    address.getState(),
                    address.getPostalCode(),
                    address.getCountryId()
            );
        } else {
            billingAddress = null;
        }

        // 131324 is the bit mask of the parameters left at their defaults.
        return new PaymentMethodRequestDTO(
                paymentMethodId,
                last4,
                0,
                null,
                null,
                null,
                null,
                null,
                oneTimeToken,
                depositTrustToken,
                rentReportingCardToken,
                nameOnCard,
                paymentTypeCode,
                Integer.valueOf(expirationYear),
                Integer.valueOf(expirationMonth),
                Long.valueOf(countryId),
                postalCode,
                null,
                billingAddress
        );
    }
}
