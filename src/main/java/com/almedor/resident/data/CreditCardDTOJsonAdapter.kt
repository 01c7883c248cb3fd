/*
 * Converts CreditCardDTO to and from a JSON object with twelve capitalized keys, using nullable
 * Long, nullable String, Int and Long adapters obtained from Moshi at construction. fromJson reads
 * keys in any order, skips unknown ones and tracks in a bit mask which of the twelve it saw. With
 * all present it calls the constructor directly. Otherwise it calls the Kotlin defaults
 * constructor reflectively, caching it in constructorRef, so absent keys take their declared
 * defaults. toJson writes every key in declaration order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreditCardDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CreditCardDTO>() {
  /**
   * Position in this list is the value selectName returns, and it must match the case numbers and
   * mask bits in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Id", "OneTimeToken", "CardName",
      "CardType", "ExpirationYear", "ExpirationMonth", "LastFourDigits", "CountryId", "Street",
      "City", "State", "PostalCode")

  /**
   * Uses the boxed Long type so a JSON null for Id is accepted, while CountryId uses the primitive
   * longAdapter instead.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  /**
   * Shared by all eight nullable String fields, so explicit nulls are stored without throwing.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "oneTimeToken")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "expirationYear")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "countryId")

  @Volatile
  private var constructorRef: Constructor<CreditCardDTO>? = null

  /**
   * Capacity 35 is the exact length of the resulting text.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("CreditCardDTO").append(')') }

  override fun fromJson(reader: JsonReader): CreditCardDTO {
    var id: Long? = null
    var oneTimeToken: String? = null
    var cardName: String? = null
    var cardType: String? = null
    var expirationYear: Int? = 0
    var expirationMonth: Int? = 0
    var lastFourDigits: String? = null
    var countryId: Long? = 0L
    var street: String? = null
    var city: String? = null
    var state: String? = null
    var postalCode: String? = null
    // All bits set means every parameter defaults, and case n clears bit n. For example, CountryId
    // at case 7 clears bit 7 with 0xffffff7f.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null is stored as null and still clears the bit, which matches the
          // declared default.
          id = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          oneTimeToken = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          cardName = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          cardType = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // This is a non-null Int property, so a JSON null here throws instead of defaulting to
          // 0.
          expirationYear = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("expirationYear", "ExpirationYear", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          expirationMonth = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("expirationMonth", "ExpirationMonth", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          lastFourDigits = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          countryId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("countryId",
              "CountryId", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          street = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          city = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          state = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          postalCode = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Twelve cleared bits leave 0xfffff000. Input holding only CardName and ExpirationYear clears
    // bits 2 and 4, giving 0xffffffeb, so the reflective path runs and the other ten fields take
    // their defaults.
    if (mask0 == 0xfffff000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CreditCardDTO(
          id = id,
          oneTimeToken = oneTimeToken,
          cardName = cardName,
          cardType = cardType,
          expirationYear = expirationYear!!,
          expirationMonth = expirationMonth!!,
          lastFourDigits = lastFourDigits,
          countryId = countryId!!,
          street = street,
          city = city,
          state = state,
          postalCode = postalCode
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor = this.constructorRef ?:
        CreditCardDTO::class.java.getDeclaredConstructor(
        Long::class.javaObjectType,
        String::class.java,
        String::class.java,
        String::class.java,
        Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType,
        String::class.java,
        Long::class.javaPrimitiveType,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER
    ).also {
        // Caches the looked-up constructor so later partial inputs skip the reflective lookup, and
        // the volatile field lets other threads see it.
        this.constructorRef = it
    }
    // Arguments follow declaration order, then come the mask and a null marker. A field whose mask
    // bit is still set gets its declared default, not the value passed here.
    return localConstructor.newInstance(
        id, // id (default = null)
        oneTimeToken, // oneTimeToken (default = null)
        cardName, // cardName (default = null)
        cardType, // cardType (default = null)
        expirationYear, // expirationYear (default = 0)
        expirationMonth, // expirationMonth (default = 0)
        lastFourDigits, // lastFourDigits (default = null)
        countryId, // countryId (default = 0L)
        street, // street (default = null)
        city, // city (default = null)
        state, // state (default = null)
        postalCode, // postalCode (default = null)
        mask0,
        null
    )
  }

  /**
   * Nullable fields go through the same adapters, so a null value reaches the writer, which emits
   * or drops that key according to its serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: CreditCardDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Id")
    nullableLongAdapter.toJson(writer, value.id)
    writer.name("OneTimeToken")
    stringAdapter.toJson(writer, value.oneTimeToken)
    writer.name("CardName")
    stringAdapter.toJson(writer, value.cardName)
    writer.name("CardType")
    stringAdapter.toJson(writer, value.cardType)
    writer.name("ExpirationYear")
    intAdapter.toJson(writer, value.expirationYear)
    writer.name("ExpirationMonth")
    intAdapter.toJson(writer, value.expirationMonth)
    writer.name("LastFourDigits")
    stringAdapter.toJson(writer, value.lastFourDigits)
    writer.name("CountryId")
    longAdapter.toJson(writer, value.countryId)
    writer.name("Street")
    stringAdapter.toJson(writer, value.street)
    writer.name("City")
    stringAdapter.toJson(writer, value.city)
    writer.name("State")
    stringAdapter.toJson(writer, value.state)
    writer.name("PostalCode")
    stringAdapter.toJson(writer, value.postalCode)
    writer.endObject()
  }
}
