/*
 * Describes a stored file's metadata, mapped to JSON by Moshi and passed between Android
 * components as a Parcelable. writeToParcel and FileDTOCreator.createFromParcel must handle the
 * fields in the same order and with the same encoding, or reading the parcel goes out of step.
 * Nullable Long fields are written as a 0/1 presence flag, followed by the value only when the
 * flag is 1. The class also takes part in the app's IdHolder and IdentifiedEntity contracts.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import android.os.Parcel
import android.os.Parcelable
import model.IdHolder
import model.IdentifiedEntity
import java.util.Date

@JsonClass(generateAdapter = true)
data class FileDTO(
  @Json(name = "Id")
  override var id: Long? = null,

  @Json(name = "EntityTypeId")
  var entityTypeId: Long = 0,

  @Json(name = "BaseUrl")
  var baseUrl: String? = null,

  @Json(name = "FileAuthorizationId")
  var fileAuthorizationId: Long? = null,

  @Json(name = "FileType")
  var fileType: String? = null,

  @Json(name = "Title")
  var title: String? = null,

  @Json(name = "Description")
  var details: String? = null,

  @Json(name = "LastModifiedDate")
  var lastUpdated: Date? = null,

  @Json(name = "LastModifiedById")
  var lastUpdatedById: Long? = null,

  @Json(name = "PhysicalFileName")
  var physicalFileName: String? = null,

  @Json(name = "OriginalFileName")
  var originalFileName: String? = null,

  @Json(name = "StoredInS3")
  var storedInS3: Boolean = true,
) : Parcelable, IdHolder, IdentifiedEntity {

  /**
   * The value exposed here is fileAuthorizationId, not id.
   */
  override fun getValue(): Long? = fileAuthorizationId

  override fun hasId(): Boolean {
    return super<IdentifiedEntity>.hasId()
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * The write order here is the contract that createFromParcel reads back field by field.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    val id = this.id
    // Example: id null writes the single int 0, while id 42 writes 1 and then 42, so the reader
    // takes a Long only after a 1.
    if (id == null) dest.writeInt(0) else {
      dest.writeInt(1)
      dest.writeLong(id)
    }
    dest.writeLong(entityTypeId)
    dest.writeString(baseUrl)
    val fileAuthorizationId = this.fileAuthorizationId
    if (fileAuthorizationId == null) dest.writeInt(0) else {
      dest.writeInt(1)
      dest.writeLong(fileAuthorizationId)
    }
    dest.writeString(fileType)
    dest.writeString(title)
    dest.writeString(details)
    // Date is written as a Serializable, so null and non-null both go through the same call.
    dest.writeSerializable(lastUpdated)
    val lastUpdatedById = this.lastUpdatedById
    if (lastUpdatedById == null) dest.writeInt(0) else {
      dest.writeInt(1)
      dest.writeLong(lastUpdatedById)
    }
    dest.writeString(physicalFileName)
    dest.writeString(originalFileName)
    // The Boolean is stored as 1 or 0 because it is written with writeInt.
    dest.writeInt(if (storedInS3) 1 else 0)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<FileDTO> = FileDTOCreator()
  }

  class FileDTOCreator : Parcelable.Creator<FileDTO> {
    override fun createFromParcel(source: Parcel): FileDTO {
      // Reading the presence flag first mirrors writeToParcel: 0 yields null, anything else is
      // followed by the Long.
      val id: Long? = if (source.readInt() == 0) null else source.readLong()
      val entityTypeId: Long = source.readLong()
      val baseUrl: String? = source.readString()
      val fileAuthorizationId: Long? = if (source.readInt() == 0) null else source.readLong()
      val fileType: String? = source.readString()
      val title: String? = source.readString()
      val details: String? = source.readString()
      // The cast keeps a null Date as null; a different Serializable type here would throw
      // ClassCastException.
      val lastUpdated: Date? = source.readSerializable() as Date?
      val lastUpdatedById: Long? = if (source.readInt() == 0) null else source.readLong()
      val physicalFileName: String? = source.readString()
      val originalFileName: String? = source.readString()
      // Any nonzero int reads as true, which matches the 1 that writeToParcel writes for true.
      val storedInS3: Boolean = source.readInt() != 0
      return FileDTO(id, entityTypeId, baseUrl, fileAuthorizationId, fileType, title, details,
          lastUpdated, lastUpdatedById, physicalFileName, originalFileName,
          storedInS3)
    }

    /**
     * Slots start as null, as Parcelable.Creator.newArray expects.
     */
    override fun newArray(size: Int): Array<FileDTO?> {
      return arrayOfNulls(size)
    }
  }

}
