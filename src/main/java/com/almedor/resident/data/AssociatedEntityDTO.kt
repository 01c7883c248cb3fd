/*
 * Holds a related entity's id and type id, mapped by Moshi to EntityId and EntityTypeId and passed
 * as a Parcelable; both default to 0.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AssociatedEntityDTO(
    @Json(name = "EntityId")      var entityId: Long     = 0L,
    @Json(name = "EntityTypeId")  var entityTypeId: Int  = 0
) : Parcelable {
    override fun describeContents() = 0
    /**
     * Writes long then int; createFromParcel must read in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(entityId)
        dest.writeInt(entityTypeId)
    }
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<AssociatedEntityDTO> {
            override fun createFromParcel(source: Parcel) = AssociatedEntityDTO(
                source.readLong(),        // entityId
                source.readInt()          // entityTypeId
            )
            override fun newArray(size: Int) = arrayOfNulls<AssociatedEntityDTO>(size)
        }
    }
}
