/*
 * Converts RefundSettingsDTO to and from JSON with Moshi, reading keys through the options index
 * and keeping one bit per field in mask0. PreferredRefundMethod and IsForwardingAddressVerified
 * accept JSON null, while the three leading booleans reject it with a JsonDataException. A body
 * with every key goes to the primary constructor, and any other body goes to the reflected
 * default-arguments constructor, which is cached after the first lookup.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RefundSettingsDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RefundSettingsDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("IsACHRefundEnabled",
      "IsACHPaymentMethodSaved", "DisplayRefundSetupReminders", "PreferredRefundMethod",
      "ForwardingAddress", "IsForwardingAddressVerified")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isACHRefundEnabled")

  /**
   * The boxed Int type lets a JSON null read as null rather than fail; the Boolean adapter below
   * works the same way.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "preferredRefundMethodNullable")

  private val addressDtoAdapter: JsonAdapter<AddressDTO> = moshi.adapter(AddressDTO::class.java,
      emptySet(), "forwardingAddress")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isForwardingAddressVerified")

  @Volatile
  private var cachedConstructor: Constructor<RefundSettingsDTO>? = null

  override fun fromJson(reader: JsonReader): RefundSettingsDTO {
    var isACHRefundEnabled: Boolean? = false
    var isACHPaymentMethodSaved: Boolean? = false
    var displayRefundSetupReminders: Boolean? = false
    // This starts at null, not the class default of 0. When the key is absent its bit stays set
    // and the defaults constructor substitutes 0, so only an explicit JSON null leaves the field
    // null.
    var preferredRefundMethodNullable: Int? = null
    var forwardingAddress: AddressDTO? = null
    var isForwardingAddressVerified: Boolean? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          isACHRefundEnabled = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isACHRefundEnabled", "IsACHRefundEnabled", reader)
          // 0x00000001.inv() is 0xfffffffe, which clears bit 0. Later cases clear bits 1 to 5.
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          isACHPaymentMethodSaved = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isACHPaymentMethodSaved", "IsACHPaymentMethodSaved", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          displayRefundSetupReminders = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("displayRefundSetupReminders", "DisplayRefundSetupReminders",
                  reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          // An explicit null is kept, because the cleared bit stops the default 0 from replacing
          // it.
          preferredRefundMethodNullable = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          forwardingAddress = addressDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          isForwardingAddressVerified = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
      }
    }
    reader.endObject()
    // All six bits cleared gives 0xffffffc0. For example, a body without
    // IsForwardingAddressVerified leaves bit 5 set and mask0 at 0xffffffe0, and the else branch
    // then gives that field its default null.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RefundSettingsDTO(
          isACHRefundEnabled = isACHRefundEnabled!!,
          isACHPaymentMethodSaved = isACHPaymentMethodSaved!!,
          displayRefundSetupReminders = displayRefundSetupReminders!!,
          preferredRefundMethodNullable = preferredRefundMethodNullable,
          forwardingAddress = forwardingAddress,
          isForwardingAddressVerified = isForwardingAddressVerified
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = cachedConstructor ?:
          RefundSettingsDTO::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, 
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaObjectType, 
          AddressDTO::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, 
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              // The lookup runs only while the cache is empty. Its parameter types must match the
              // synthetic constructor exactly: primitive for the non-null Booleans, boxed for the
              // Int? and Boolean? fields, then the mask int and the marker. Otherwise
              // getDeclaredConstructor throws NoSuchMethodException.
              cachedConstructor = it
          }
      // The first three locals start as false rather than null because they are unboxed into
      // primitive parameters. The set bits in mask0 make the constructor take the defaults for
      // absent keys.
      return localConstructor.newInstance( isACHRefundEnabled,
      isACHPaymentMethodSaved,
      displayRefundSetupReminders,
      preferredRefundMethodNullable,
      forwardingAddress,
      isForwardingAddressVerified,
      mask0,
      null
    )
    }
  }

  /**
   * Writes all six keys in declaration order, with null values going through the nullable
   * adapters.
   */
  override fun toJson(writer: JsonWriter, value: RefundSettingsDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("IsACHRefundEnabled")
    booleanAdapter.toJson(writer, value.isACHRefundEnabled)
    writer.name("IsACHPaymentMethodSaved")
    booleanAdapter.toJson(writer, value.isACHPaymentMethodSaved)
    writer.name("DisplayRefundSetupReminders")
    booleanAdapter.toJson(writer, value.displayRefundSetupReminders)
    writer.name("PreferredRefundMethod")
    nullableIntAdapter.toJson(writer, value.preferredRefundMethodNullable)
    writer.name("ForwardingAddress")
    addressDtoAdapter.toJson(writer, value.forwardingAddress)
    writer.name("IsForwardingAddressVerified")
    nullableBooleanAdapter.toJson(writer, value.isForwardingAddressVerified)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("RefundSettingsDTO").append(')') }
}
