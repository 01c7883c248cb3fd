/*
 * Declares the phone-number screen contract. It holds a parcelable state with one nullable number,
 * a base view that keeps the contract's own onRefresh, and the streams, watcher, navigator and
 * submit action a view exposes.
 */
package app.emailsettings

import android.os.Parcel
import android.os.Parcelable
import android.text.TextWatcher
import app.branding.TestSuiteBase
import app.viewmodels.BaseView
import app.viewmodels.EventHooks
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface PhoneNumberContract : EventHooks {
    class PhoneNumberState(
        val phoneNumber: String? = null
    ) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The write order must match createFromParcel, which reads this one string back. A
            // null number round-trips as null.
            dest.writeString(phoneNumber)
        }

        fun withPhoneNumber(value: String?): PhoneNumberState {
            // Returns a new state instead of changing this one, since phoneNumber is read-only.
            return PhoneNumberState(phoneNumber = value)
        }

        override fun describeContents(): Int = 0

        /**
         * Two states are equal when their numbers match, including when both are null. This keeps
         * equals consistent with hashCode.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PhoneNumberState) return false

            if (phoneNumber != other.phoneNumber) return false

            return true
        }

        override fun hashCode(): Int = phoneNumber?.hashCode() ?: 0

        override fun toString(): String = "State(phoneNumber=$phoneNumber)"

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PhoneNumberState> = PhoneNumberStateCreator()
        }

        class PhoneNumberStateCreator : Parcelable.Creator<PhoneNumberState> {
            override fun createFromParcel(parcel: Parcel): PhoneNumberState {
                return PhoneNumberState(parcel.readString())
            }

            override fun newArray(size: Int): Array<PhoneNumberState?> {
                return arrayOfNulls(size)
            }
        }
    }
    abstract class PhoneNumberViewBase : BaseView(), PhoneNumberContract {
        override fun onRefresh() {
            // The qualified super call selects the onRefresh inherited through
            // PhoneNumberContract.
            super<PhoneNumberContract>.onRefresh()
        }
    }

    val statusStream: Observable<*>
    val phoneNumberInput: Completable
    fun submit()
    val navigator: TestSuiteBase
    val textWatcher: TextWatcher
}
