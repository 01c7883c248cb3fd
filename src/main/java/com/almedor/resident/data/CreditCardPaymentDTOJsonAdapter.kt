/*
 * Converts CreditCardPaymentDTO to and from JSON with Moshi's streaming reader and writer.
 * fromJson reads the object once, matches each key by its index in the options table, stores the
 * value in a local and clears that key's bit in an int mask. Afterwards the mask picks either the
 * plain constructor, when all 17 keys appeared, or a reflectively loaded defaults constructor that
 * applies the class's own defaults for the missing keys. toJson writes all 17 keys in a fixed
 * order, and both directions share delegate adapters resolved once from the Moshi instance.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

public class CreditCardPaymentDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CreditCardPaymentDTO>() {
  /**
   * selectName returns a key's position in this list, so the order here must match the when
   * branches and bit positions in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Id", "Amount",
      "PaymentMethodType", "ResidentCreditCardInfoId", "Frequency", "ExpirationMonth",
      "ExpirationYear", "FirstName", "LastName", "OneTimePaymentToken", "CardType",
      "LastFourDigits", "Street", "City", "State", "PostalCode", "CountryId")

  /**
   * Shared by Id and CountryId; the last argument names the property the lookup is for.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
      "paymentId")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
      emptySet(), "amount")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "paymentMethodType")

  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "paymentMethodId")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "expirationMonth")

  /**
   * One nullable adapter serves all ten text fields.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "firstName")

  @Volatile
  private var constructorRef: Constructor<CreditCardPaymentDTO>? = null

  override fun fromJson(reader: JsonReader): CreditCardPaymentDTO {
    // These starting values are used only when their key is present; for an absent key the mask
    // bit stays set and the constructor uses the class default instead, for example ONE_TIME's
    // code for frequency rather than this 0.
    var paymentId: Long? = 0
    var amount: Double? = 0.0
    var paymentMethodType: Int? = 0
    var paymentMethodId: Long? = null
    var frequency: Int? = 0
    var expirationMonth: Int? = null
    var expirationYear: Int? = null
    var firstName: String? = null
    var lastName: String? = null
    var oneTimePaymentToken: String? = null
    var cardType: String? = null
    var lastFourDigits: String? = null
    var street: String? = null
    var city: String? = null
    var state: String? = null
    var postalCode: String? = null
    var countryId: Long? = 0
    // Starts with all bits set; each recognized key clears bit n, where n is its index in options.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Non-null properties reject a JSON null by throwing, naming both the property and the
          // JSON key.
          paymentId = longAdapter.fromJson(reader) ?: throw unexpectedNull("paymentId", "Id", reader)
          // Clears bit 0; if a key repeats, the later value overwrites the earlier one.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          amount = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("amount", "Amount", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          paymentMethodType = intAdapter.fromJson(reader) ?:
              throw unexpectedNull("paymentMethodType", "PaymentMethodType", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          // An explicit null is kept and the bit still clears, so the constructor will not replace
          // it with the default 0.
          paymentMethodId = nullableLongAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          frequency = intAdapter.fromJson(reader) ?: throw unexpectedNull("frequency", "Frequency",
              reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          expirationMonth = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          expirationYear = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          firstName = stringAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          lastName = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          oneTimePaymentToken = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          cardType = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffbff.toInt()
        }
        11 -> {
          lastFourDigits = stringAdapter.fromJson(reader)
          mask = mask and 0xfffff7ff.toInt()
        }
        12 -> {
          street = stringAdapter.fromJson(reader)
          mask = mask and 0xffffefff.toInt()
        }
        13 -> {
          city = stringAdapter.fromJson(reader)
          mask = mask and 0xffffdfff.toInt()
        }
        14 -> {
          state = stringAdapter.fromJson(reader)
          mask = mask and 0xffffbfff.toInt()
        }
        15 -> {
          postalCode = stringAdapter.fromJson(reader)
          mask = mask and 0xffff7fff.toInt()
        }
        16 -> {
          countryId = longAdapter.fromJson(reader) ?: throw unexpectedNull("countryId", "CountryId",
              reader)
          mask = mask and 0xfffeffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped too, so nested objects or arrays under unknown keys are consumed
          // whole.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With all 17 keys read, bits 0 to 16 are cleared, leaving 0xfffe0000. If only Id and Amount
    // arrive, the mask is 0xfffffffc and the else branch runs.
    if (mask == 0xfffe0000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CreditCardPaymentDTO(
          paymentId = paymentId!!,
          amount = amount!!,
          paymentMethodType = paymentMethodType!!,
          paymentMethodId = paymentMethodId,
          frequency = frequency!!,
          expirationMonth = expirationMonth,
          expirationYear = expirationYear,
          firstName = firstName,
          lastName = lastName,
          oneTimePaymentToken = oneTimePaymentToken,
          cardType = cardType,
          lastFourDigits = lastFourDigits,
          street = street,
          city = city,
          state = state,
          postalCode = postalCode,
          countryId = countryId!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CreditCardPaymentDTO> =
          this.constructorRef ?: CreditCardPaymentDTO::class.java.getDeclaredConstructor(
          Long::class.javaPrimitiveType, Double::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Long::class.javaObjectType,
          Int::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaObjectType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The argument list must match the parameter types above: the 17 properties in declaration
      // order, the mask whose set bits mark which parameters take their defaults, and null for the
      // marker parameter. Reordering or retyping DTO properties means updating options, the when
      // indices and this type list together.
      return localConstructor.newInstance(
          paymentId,
          amount,
          paymentMethodType,
          paymentMethodId,
          frequency,
          expirationMonth,
          expirationYear,
          firstName,
          lastName,
          oneTimePaymentToken,
          cardType,
          lastFourDigits,
          street,
          city,
          state,
          postalCode,
          countryId,
          mask,
          null
      )
    }
  }

  /**
   * Null values must be handled by a nullSafe wrapper; a direct null throws.
   */
  public override fun toJson(writer: JsonWriter, value_: CreditCardPaymentDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each property is written in declaration order. Nulls are passed to the writer, and the
    // writer's own null setting decides whether those keys appear.
    writer.beginObject()
    writer.name("Id")
    longAdapter.toJson(writer, value_.paymentId)
    writer.name("Amount")
    doubleAdapter.toJson(writer, value_.amount)
    writer.name("PaymentMethodType")
    intAdapter.toJson(writer, value_.paymentMethodType)
    writer.name("ResidentCreditCardInfoId")
    nullableLongAdapter.toJson(writer, value_.paymentMethodId)
    writer.name("Frequency")
    intAdapter.toJson(writer, value_.frequency)
    writer.name("ExpirationMonth")
    nullableIntAdapter.toJson(writer, value_.expirationMonth)
    writer.name("ExpirationYear")
    nullableIntAdapter.toJson(writer, value_.expirationYear)
    writer.name("FirstName")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("LastName")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("OneTimePaymentToken")
    stringAdapter.toJson(writer, value_.oneTimePaymentToken)
    writer.name("CardType")
    stringAdapter.toJson(writer, value_.cardType)
    writer.name("LastFourDigits")
    stringAdapter.toJson(writer, value_.lastFourDigits)
    writer.name("Street")
    stringAdapter.toJson(writer, value_.street)
    writer.name("City")
    stringAdapter.toJson(writer, value_.city)
    writer.name("State")
    stringAdapter.toJson(writer, value_.state)
    writer.name("PostalCode")
    stringAdapter.toJson(writer, value_.postalCode)
    writer.name("CountryId")
    longAdapter.toJson(writer, value_.countryId)
    writer.endObject()
  }

  /**
   * The 42 is only the builder's starting capacity.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CreditCardPaymentDTO").append(')') }
}
