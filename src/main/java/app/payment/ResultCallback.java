/*
 * Callback pair in which onError receives an Exception and onSuccess an f_2 result.
 */
package app.payment;

import V9.f_2;

public interface ResultCallback {

    void onError(Exception e);

    void onSuccess(f_2 result);
}
