/*
 * Carries an action's title, id and optional icon resource ids and copies them through a Parcel.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order, or every
 * later read shifts.
 */
package app.viewmodel

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes

data class ActionsListActionViewModel(
    @StringRes val actionName: Int,
    @IdRes val actionId: Int,
    @DrawableRes val actionIcon: Int?,
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(actionName)
        dest.writeInt(actionId)
        // A null icon writes only 0, while icon 7 writes 1 then 7, so the reader checks the flag
        // before reading a second int.
        if (actionIcon == null) dest.writeInt(0) else { dest.writeInt(1); dest.writeInt(actionIcon) }
    }

    companion object CREATOR : Parcelable.Creator<ActionsListActionViewModel> {
        override fun createFromParcel(parcel: Parcel): ActionsListActionViewModel {
            return ActionsListActionViewModel(
                actionName = parcel.readInt(),
                actionId = parcel.readInt(),
                actionIcon = if (parcel.readInt() == 0) null else parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<ActionsListActionViewModel?> {
            return arrayOfNulls(size)
        }
    }
}
