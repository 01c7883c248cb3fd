/*
 * Converts ViolationDTO to and from JSON with Moshi, mapping the capitalized keys to constructor
 * parameters. fromJson walks the object once, matching each key to an options index, storing the
 * value in a local and clearing that index's bit in a mask. If every key was seen, it calls the
 * constructor directly; otherwise it calls the Kotlin defaults constructor, found by reflection,
 * so missing keys keep their declared defaults. toJson writes all eighteen keys in the same order
 * as options. Delegate adapters are resolved once at construction and reused for every call.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

import java.lang.reflect.Constructor
import java.util.Date

class ViolationDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ViolationDTO>() {
  /**
   * A key's position in this list is the index selectName returns. The list must stay aligned with
   * the when branches and with the bit numbers used in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Id", "PropertyId",
      "UnitAgreementId", "PropertyName", "AssociationUnitAddress", "AssociationUnit",
      "AssociationUnitOwners", "Description", "Action", "CoverImageUrl", "ViolationStage",
      "ViolationCategory", "ViolationType", "Attachments", "IsSharedWithOwner", "OccurredDate",
      "CreatedDateTime", "CreatedByUserId")

  /**
   * This one adapter serves Id, PropertyId, UnitAgreementId and CreatedByUserId.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "propertyName")

  private val violationStageAdapter: JsonAdapter<ViolationStageDTO?> =
      moshi.adapter(ViolationStageDTO::class.java, emptySet(), "violationStage")

  /**
   * Serves both ViolationCategory and ViolationType.
   */
  private val lookupDtoAdapter: JsonAdapter<LookupDTO?> =
      moshi.adapter(LookupDTO::class.java, emptySet(), "violationCategory")

  private val attachmentsAdapter: JsonAdapter<List<FileDTO>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FileDTO::class.java), emptySet(), "attachments")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isSharedWithOwner")

  /**
   * Serves both OccurredDate and CreatedDateTime.
   */
  private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "occurredDate")

  /**
   * Filled on the first decode that lacks some key. The lookup is not locked, so concurrent first
   * calls may each resolve it, but every resulting reference is equivalent.
   */
  @Volatile
  private var constructorCache: Constructor<ViolationDTO>? = null

  override fun fromJson(reader: JsonReader): ViolationDTO {
    // These are non-null placeholders for primitive parameters. When a key is absent, the defaults
    // constructor ignores the passed value, but newInstance still unboxes it and would fail on
    // null.
    var id: Long? = 0L
    var propertyId: Long? = 0L
    var unitAgreementId: Long? = 0L
    var propertyName: String? = null
    var associationUnitAddress: String? = null
    var associationUnit: String? = null
    var associationUnitOwners: String? = null
    var description: String? = null
    var action: String? = null
    var coverImageUrl: String? = null
    var violationStage: ViolationStageDTO? = null
    var violationCategory: LookupDTO? = null
    var violationType: LookupDTO? = null
    var attachments: List<FileDTO>? = null
    var isSharedWithOwner: Boolean? = false
    var occurredDate: Date? = null
    var createdDateTime: Date? = null
    var createdByUserId: Long? = 0L
    // Bit i stands for options index i. All bits start set (-1), and each is cleared when its key
    // is read, so a bit still set tells the constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Index -1 means a key not in options. Skipping both its name and its value lets unknown
          // keys pass without failing the decode.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for a non-null Long throws rather than falling back to 0; only
          // an absent key yields the default.
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id",
              reader)
          // Clears bit 0. A repeated key overwrites the stored value, and clearing the bit again
          // changes nothing.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          propertyId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("propertyId",
              "PropertyId", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          unitAgreementId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unitAgreementId",
              "UnitAgreementId", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // String fields accept JSON null and store it as is.
          propertyName = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          associationUnitAddress = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          associationUnit = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          associationUnitOwners = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          description = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          action = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          coverImageUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          violationStage = violationStageAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          violationCategory = lookupDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          violationType = lookupDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          // An explicit null keeps attachments null. An absent key leaves bit 13 set, so the
          // constructor supplies its empty ArrayList instead.
          attachments = attachmentsAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          // As with the Long fields, a JSON null throws here instead of defaulting to false.
          isSharedWithOwner = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSharedWithOwner",
              "IsSharedWithOwner", reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          occurredDate = dateAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          createdDateTime = dateAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          createdByUserId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdByUserId",
              "CreatedByUserId", reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffc0000 has only bits 18 to 31 set, meaning all eighteen keys were read. For example, a
    // body holding only Id and Description clears bits 0 and 7, leaving 0xffffff7e, so decoding
    // takes the reflective path below.
    if (mask0 == 0xfffc0000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ViolationDTO(
          id!!,
          propertyId!!,
          unitAgreementId!!,
          propertyName,
          associationUnitAddress,
          associationUnit,
          associationUnitOwners,
          description,
          action,
          coverImageUrl,
          violationStage,
          violationCategory,
          violationType,
          attachments,
          isSharedWithOwner!!,
          occurredDate,
          createdDateTime,
          createdByUserId!!
      )
    }
    // Reflectively invoke the synthetic defaults constructor, which takes a trailing int/mask
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<ViolationDTO> = this.constructorCache ?:
        ViolationDTO::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
        Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, ViolationStageDTO::class.java,
        LookupDTO::class.java, LookupDTO::class.java, List::class.java, Boolean::class.javaPrimitiveType,
        Date::class.java, Date::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
    // mask0 tells the synthetic constructor which parameters to replace with their defaults. The
    // trailing null fills the DefaultConstructorMarker slot.
    return localConstructor.newInstance(
        id,
        propertyId,
        unitAgreementId,
        propertyName,
        associationUnitAddress,
        associationUnit,
        associationUnitOwners,
        description,
        action,
        coverImageUrl,
        violationStage,
        violationCategory,
        violationType,
        attachments,
        isSharedWithOwner,
        occurredDate,
        createdDateTime,
        createdByUserId,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ViolationDTO?) {
    if (value_ == null) {
      // Nullable values must be written through nullSafe(), which handles null before this method
      // is reached.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written in options order. Whether null values appear in the output depends on the
    // writer's serializeNulls setting.
    writer.name("Id")
    longAdapter.toJson(writer, value_.id)
    writer.name("PropertyId")
    longAdapter.toJson(writer, value_.propertyId)
    writer.name("UnitAgreementId")
    longAdapter.toJson(writer, value_.unitAgreementId)
    writer.name("PropertyName")
    stringAdapter.toJson(writer, value_.propertyName)
    writer.name("AssociationUnitAddress")
    stringAdapter.toJson(writer, value_.associationUnitAddress)
    writer.name("AssociationUnit")
    stringAdapter.toJson(writer, value_.associationUnit)
    writer.name("AssociationUnitOwners")
    stringAdapter.toJson(writer, value_.associationUnitOwners)
    writer.name("Description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("Action")
    stringAdapter.toJson(writer, value_.action)
    writer.name("CoverImageUrl")
    stringAdapter.toJson(writer, value_.coverImageUrl)
    writer.name("ViolationStage")
    violationStageAdapter.toJson(writer, value_.violationStage)
    writer.name("ViolationCategory")
    lookupDtoAdapter.toJson(writer, value_.violationCategory)
    writer.name("ViolationType")
    lookupDtoAdapter.toJson(writer, value_.violationType)
    writer.name("Attachments")
    attachmentsAdapter.toJson(writer, value_.attachments)
    writer.name("IsSharedWithOwner")
    booleanAdapter.toJson(writer, value_.isSharedWithOwner)
    writer.name("OccurredDate")
    dateAdapter.toJson(writer, value_.occurredDate)
    writer.name("CreatedDateTime")
    dateAdapter.toJson(writer, value_.createdDateTime)
    writer.name("CreatedByUserId")
    longAdapter.toJson(writer, value_.createdByUserId)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(${"ViolationDTO"})"
}
