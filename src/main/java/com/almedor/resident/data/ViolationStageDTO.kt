/*
 * Holds one stage of a violation, read from JSON keys such as ViolationId and Stage, and passes it
 * between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must
 * handle the five fields in the same order and with the same encodings, or every later read lands
 * on the wrong bytes.
 */
package com.almedor.resident.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class ViolationStageDTO(
    @Json(name = "ViolationId")
    val violationId: Long = 0,

    @Json(name = "Stage")
    val stage: Long = 0,

    @Json(name = "StageName")
    val stageName: String? = null,

    @Json(name = "DueDate")
    val dueDate: Date? = null,

    @Json(name = "ParentViolationStageId")
    val parentStage: Long? = null,
) : Parcelable {

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(this.violationId)
        parcel.writeLong(stage)
        parcel.writeString(stageName)
        // The Date goes through Java serialization, and a null dueDate is read back as null by
        // readSerializable.
        parcel.writeSerializable(this.dueDate)
        // Presence flag followed by the value for the nullable id
        if (parentStage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(parentStage)
        }
    }

    companion object CREATOR : Parcelable.Creator<ViolationStageDTO> {
        override fun createFromParcel(parcel: Parcel): ViolationStageDTO {
            // Reads in the same order as writeToParcel; a 0 flag gives a null parentStage and
            // reads no long, just as the write side wrote none.
            return ViolationStageDTO(
                violationId = parcel.readLong(),
                stage = parcel.readLong(),
                stageName = parcel.readString(),
                dueDate = parcel.readSerializable() as Date?,
                parentStage = if (parcel.readInt() == 0) null else parcel.readLong(),
            )
        }

        override fun newArray(size: Int): Array<ViolationStageDTO?> {
            return arrayOfNulls(size)
        }
    }
}
