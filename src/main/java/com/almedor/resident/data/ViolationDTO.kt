/*
 * Carries one violation record, decoded from JSON keys named by its @Json annotations and passed
 * between Android components as a Parcelable. writeToParcel and createFromParcel share one fixed
 * field order. Each nullable nested object or list is preceded by an int flag, 0 for null and 1
 * for present. The two methods must change together, or every later field is read from the wrong
 * offset.
 */
package com.almedor.resident.data

import kotlinx.parcelize.parcelableCreator
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import android.os.Parcel
import android.os.Parcelable

import java.util.Date

/**
 * generateAdapter = true makes Moshi pick up ViolationDTOJsonAdapter. Every parameter has a
 * default, which that adapter relies on when JSON keys are missing. Attachments defaults to an
 * empty list but can still arrive as null from JSON or a parcel.
 */
@JsonClass(generateAdapter = true)
data class ViolationDTO(
    @Json(name = "Id") val id: Long = 0,
    @Json(name = "PropertyId") val propertyId: Long = 0,
    @Json(name = "UnitAgreementId") val unitAgreementId: Long = 0,
    @Json(name = "PropertyName") val propertyName: String? = null,
    @Json(name = "AssociationUnitAddress") val associationUnitAddress: String? = null,
    @Json(name = "AssociationUnit") val associationUnit: String? = null,
    @Json(name = "AssociationUnitOwners") val associationUnitOwners: String? = null,
    @Json(name = "Description") val description: String? = null,
    @Json(name = "Action") val action: String? = null,
    @Json(name = "CoverImageUrl") val coverImageUrl: String? = null,
    @Json(name = "ViolationStage") val violationStage: ViolationStageDTO? = null,
    @Json(name = "ViolationCategory") val violationCategory: LookupDTO? = null,
    @Json(name = "ViolationType") val violationType: LookupDTO? = null,
    @Json(name = "Attachments") val attachments: List<FileDTO>? = ArrayList(),
    @Json(name = "IsSharedWithOwner") val isSharedWithOwner: Boolean = false,
    @Json(name = "OccurredDate") val occurredDate: Date? = null,
    @Json(name = "CreatedDateTime") val createdDateTime: Date? = null,
    @Json(name = "CreatedByUserId") val createdByUserId: Long = 0
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(propertyId)
        dest.writeLong(unitAgreementId)
        dest.writeString(propertyName)
        dest.writeString(associationUnitAddress)
        dest.writeString(associationUnit)
        dest.writeString(associationUnitOwners)
        dest.writeString(description)
        dest.writeString(action)
        dest.writeString(coverImageUrl)

        // The flag tells createFromParcel whether a ViolationStageDTO body follows. The nested
        // object writes its own fields inline, with no class name before them.
        if (violationStage == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            violationStage.writeToParcel(dest, flags)
        }

        if (violationCategory == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            violationCategory.writeToParcel(dest, flags)
        }

        if (violationType == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            violationType.writeToParcel(dest, flags)
        }

        // Writes the presence flag, then the count, then each FileDTO in order. This keeps a null
        // list distinct from an empty one: an empty list writes 1 then 0.
        if (attachments == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(attachments.size)
            for (attachment in attachments) attachment.writeToParcel(dest, flags)
        }

        // The boolean is stored as an int and read back as true for any nonzero value.
        dest.writeInt(if (isSharedWithOwner) 1 else 0)
        // Java serialization writes null as well, so the dates need no separate presence flag.
        dest.writeSerializable(occurredDate)
        dest.writeSerializable(createdDateTime)
        dest.writeLong(createdByUserId)
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ViolationDTO> {
        /**
         * Reads in exactly the order writeToParcel wrote. The positional arguments map to
         * constructor parameters in declaration order.
         */
        override fun createFromParcel(parcel: Parcel): ViolationDTO {
            return ViolationDTO(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let { ViolationStageDTO.CREATOR.createFromParcel(parcel) },
                parcel.readInt().takeIf { it != 0 }?.let { parcelableCreator<LookupDTO>().createFromParcel(parcel) },
                parcel.readInt().takeIf { it != 0 }?.let { parcelableCreator<LookupDTO>().createFromParcel(parcel) },
                parcel.readInt().takeIf { it != 0 }?.let {
                    // The count comes after the presence flag. For example, a count of 3 reads
                    // three FileDTO bodies back to back into an ArrayList presized to 3.
                    val size = parcel.readInt()
                    ArrayList<FileDTO>(size).apply {
                        repeat(size) {
                            add(FileDTO.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                parcel.readInt() != 0,
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?,
                parcel.readLong()
            )
        }

        /**
         * The platform uses this when unparceling arrays; every slot starts null.
         */
        override fun newArray(size: Int): Array<ViolationDTO?> {
            return arrayOfNulls(size)
        }
    }
}
