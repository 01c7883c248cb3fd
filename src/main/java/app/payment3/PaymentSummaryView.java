/*
 * Payment summary contract: raw Observable streams for pay and detail clicks and for subtotal,
 * tax, fee, discount and total changes.
 */
package app.payment3;

import app.viewmodels.ValueFetcher;

import io.reactivex.rxjava3.core.Observable;

public interface PaymentSummaryView extends ValueFetcher {

    Observable payClicks();

    Observable detailClicks();

    Observable subtotalChanges();

    Observable taxChanges();

    Observable feeChanges();

    Observable discountChanges();

    Observable totalChanges();

}
