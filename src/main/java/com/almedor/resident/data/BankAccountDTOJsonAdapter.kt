/*
 * Converts BankAccountDTO to and from a JSON object with five capitalized keys, passing each value
 * to an Int or String adapter taken from Moshi at construction. fromJson records in a bit mask
 * which keys appeared. When all five did, it calls the normal constructor. Otherwise it calls the
 * Kotlin defaults constructor through reflection, cached in constructorRef, so missing fields take
 * their declared defaults.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BankAccountDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BankAccountDTO>() {
  /**
   * Position in this list is the index selectName returns in fromJson, so inserting a key shifts
   * every case below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Id", "AccountType",
      "AccountNumber", "RoutingNumber", "AccountOwnerName")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "accountType")

  /**
   * Volatile so a constructor found on one thread is seen by others, and two threads racing only
   * repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<BankAccountDTO>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("BankAccountDTO").append(')') }

  override fun fromJson(reader: JsonReader): BankAccountDTO {
    var id: Int? = 0
    var accountType: String? = null
    var accountNumber: String? = null
    var routingNumber: String? = null
    var accountOwnerName: String? = null
    // Starts with all bits set, meaning every parameter uses its default, and each key read clears
    // its own bit (Id is bit 0 through AccountOwnerName at bit 4).
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected because the property is non-null.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          accountType = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("accountType", "AccountType", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          accountNumber = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("accountNumber", "AccountNumber", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          routingNumber = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("routingNumber", "RoutingNumber", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          accountOwnerName = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("accountOwnerName", "AccountOwnerName", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All five bits cleared leaves 0xffffffe0. Input with only Id and AccountNumber gives
    // 0xfffffffa, so the reflective path runs and AccountType, RoutingNumber and AccountOwnerName
    // become empty strings.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return BankAccountDTO(
          id = id!!,
          accountType = accountType!!,
          accountNumber = accountNumber!!,
          routingNumber = routingNumber!!,
          accountOwnerName = accountOwnerName!!
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor = this.constructorRef ?:
        BankAccountDTO::class.java.getDeclaredConstructor(
        Int::class.javaPrimitiveType,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER
    ).also {
        this.constructorRef = it
    }
    // The final null fills the marker parameter, and nulls passed for missing fields are ignored
    // because their mask bits tell the constructor to use defaults.
    return localConstructor.newInstance(
        id, // id (default = 0)
        accountType, // accountType (default = "")
        accountNumber, // accountNumber (default = "")
        routingNumber, // routingNumber (default = "")
        accountOwnerName, // accountOwnerName (default = "")
        mask0,
        null
    )
  }

  /**
   * Writes all five keys in this fixed order, and null input throws rather than writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value: BankAccountDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Id")
    intAdapter.toJson(writer, value.id)
    writer.name("AccountType")
    stringAdapter.toJson(writer, value.accountType)
    writer.name("AccountNumber")
    stringAdapter.toJson(writer, value.accountNumber)
    writer.name("RoutingNumber")
    stringAdapter.toJson(writer, value.routingNumber)
    writer.name("AccountOwnerName")
    stringAdapter.toJson(writer, value.accountOwnerName)
    writer.endObject()
  }
}
