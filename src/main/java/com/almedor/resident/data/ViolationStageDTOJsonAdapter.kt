/*
 * Converts ViolationStageDTO to and from a JSON object keyed ViolationId, Stage, StageName,
 * DueDate and ParentViolationStageId. fromJson matches each key by its position in options,
 * decodes its value with an adapter taken from the Moshi instance, and clears one bit of a mask
 * for each key it meets. toJson writes all five keys in a fixed order. When some keys are absent,
 * the object is built through a constructor found by reflection that applies the class defaults,
 * and that constructor is cached after the first lookup.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

/**
 * JSON adapter for [ViolationStageDTO].
 */
public class ViolationStageDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ViolationStageDTO>() {
  /**
   * selectName returns the index in this list, so the order must match the branch numbers in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ViolationId",
      "Stage",
      "StageName",
      "DueDate",
      "ParentViolationStageId")

  /**
   * Adapter for the primitive long, used for both violationId and stage; a JSON null for either
   * throws rather than falling back to 0.
   */
  private val violationIdAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(),
      "violationId")

  private val stageNameAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "stageName")

  private val dueDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "dueDate")

  /**
   * Uses the boxed Long type, so a JSON null decodes to a null parentStage.
   */
  private val parentStageAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(),
      "parentStage")

  /**
   * Volatile so that a constructor stored by one thread is seen by others; two threads making the
   * first call at once may each look it up, which only repeats the work.
   */
  @Volatile
  private var constructorRef: Constructor<ViolationStageDTO>? = null

  override fun fromJson(reader: JsonReader): ViolationStageDTO {
    var violationId: Long = 0
    var stage: Long = 0
    var stageName: String? = null
    var dueDate: Date? = null
    var parentStage: Long? = null
    // Each cleared bit marks a property that was read from the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          violationId = violationIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("violationId", "ViolationId", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          stage = violationIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stage", "Stage", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          stageName = stageNameAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          dueDate = dueDateAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          parentStage = parentStageAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -32 has every bit set except the low five, so all five keys were present. For example,
    // reading only ViolationId and Stage leaves -4, whose set bits 2 to 4 tell the constructor to
    // default stageName, dueDate and parentStage.
    if (mask0 == -32) {
      return ViolationStageDTO(
          violationId = violationId,
          stage = stage,
          stageName = stageName,
          dueDate = dueDate,
          parentStage = parentStage
      )
    }
    // Missing properties: use the synthetic constructor that applies the defaults
    val localConstructor: Constructor<ViolationStageDTO> = this.constructorRef
        ?: ViolationStageDTO::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType, String::class.java, Date::class.java,
            Long::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The final null fills the marker parameter that follows the mask.
    return localConstructor.newInstance(
        violationId,
        stage,
        stageName,
        dueDate,
        parentStage,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: ViolationStageDTO?) {
    // A null value is rejected here, so callers that may pass null must use the nullSafe wrapper.
    value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("ViolationId")
    violationIdAdapter.toJson(writer, value.violationId)
    writer.name("Stage")
    violationIdAdapter.toJson(writer, value.stage)
    writer.name("StageName")
    stageNameAdapter.toJson(writer, value.stageName)
    writer.name("DueDate")
    dueDateAdapter.toJson(writer, value.dueDate)
    writer.name("ParentViolationStageId")
    parentStageAdapter.toJson(writer, value.parentStage)
    writer.endObject()
  }

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ViolationStageDTO").append(')') }
}
