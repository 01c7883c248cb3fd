/*
 * Declares two boolean checks on an int code and an Intent, and three handlers that each take a
 * Continuation and return Object.
 */
package app.payment;

import android.content.Intent;

import kotlin.coroutines.Continuation;

public interface ActivityResultHandler {

    Object handleIntent(Intent intent, Continuation continuation);

    boolean matchesRequest(int i, Intent intent);

    boolean isResultOk(int i, Intent intent);

    Object handleActivityResult(Intent intent, Continuation continuation);

    Object handleResult(com.stripe.android.view.n_2 host, Fa.i_2 params, X9.f_2.c_2 options, Continuation continuation);
}
