/*
 * A Parcelable value that reports whether it is valid for a given e_2 config.
 */
package app.payment;

import android.os.Parcelable;

public interface ValidatableResult extends Parcelable {
    boolean isValidFor(Fa.e_2 config);
}
