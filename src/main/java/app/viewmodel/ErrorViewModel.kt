/*
 * Describes an API error (type, optional message, domain, code and per-field messages) and copies
 * it through a Parcel. writeToParcel emits the fields in a fixed order and createFromParcel reads
 * them back in that same order. Nullable ints travel as a 0/1 flag followed by the value, and the
 * map travels as its size followed by key/value string pairs.
 */
package app.viewmodel

import android.os.Parcel
import android.os.Parcelable
import app.listmodels.ApiError
import app.listmodels.DialogFactory

data class ErrorViewModel(
    override val type: Int = 0,
    override val message: String? = null,
    override val errorDomain: Int? = null,
    override val errorCode: Int? = null,
    override val fieldErrors: Map<String, String> = emptyMap(),
) : ApiError, Parcelable {
    override val hasMessage: Boolean get() = message != null
    /**
     * Computed from type on each access rather than stored, so it is not written to the Parcel.
     */
    override val isRetryable: Boolean get() = DialogFactory.isRetryable(type)

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(message)
        if (errorDomain == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(errorDomain) }
        if (errorCode == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(errorCode) }
        // The count comes first so the reader knows how many pairs to read: two entries write 2,
        // k1, v1, k2, v2.
        dest.writeInt(fieldErrors.size)
        fieldErrors.forEach {
            dest.writeString(it.key)
            dest.writeString(it.value)
        }
    }

    companion object CREATOR : Parcelable.Creator<ErrorViewModel> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ErrorViewModel {
            val errorType: Int = parcel.readInt()
            val message: String? = parcel.readString()
            val errorDomain: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
            val errorCode: Int? = if (parcel.readInt() == 0) null else parcel.readInt()

            val size = parcel.readInt()
            // A LinkedHashMap keeps the entries in the order they were written.
            val fieldErrors = LinkedHashMap<String?, String?>(size)
            (0 until size).forEach {
                fieldErrors[parcel.readString()] = parcel.readString()
            }

            return ErrorViewModel(
                type = errorType,
                message = message,
                errorDomain = errorDomain,
                errorCode = errorCode,
                fieldErrors = fieldErrors as Map<String, String>,
            )
        }

        override fun newArray(size: Int): Array<ErrorViewModel?> {
            return arrayOfNulls(size)
        }
    }
}
