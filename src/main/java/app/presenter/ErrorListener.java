/*
 * A callback that receives a StripeException when an error occurs.
 */
package app.presenter;

import com.stripe.android.core.exception.StripeException;

public interface ErrorListener {
    void onError(StripeException error);
}
