/*
 * Converts a PaymentMethodDetailDTO to and from a JSON object whose keys are capitalized names
 * such as "Id" and "CardType". fromJson matches each key against a fixed list of names, reads the
 * value with one of five adapters for its type, and clears one bit per key it sees in a mask. When
 * every key has been seen, the DTO is built directly. Otherwise the mask goes to the class's
 * Kotlin defaults constructor, found by reflection and cached, which fills the missing properties
 * with their declared defaults. toJson writes all seventeen keys in the same order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class PaymentMethodDetailDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PaymentMethodDetailDTO>() {
  /**
   * selectName returns an entry's position in this list. Position i picks branch i in fromJson and
   * clears bit 1 shl i in mask0. Reordering or inserting a name means changing both the branches
   * and the bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "Id", 
      "PaymentMethodType", 
      "Last4Digits", 
      "PaymentDirection", 
      "FirstName", 
      "LastName", 
      "RoutingNumber", 
      "AccountNumber", 
      "OperatingAccountCCOneTimeToken", 
      "DepositAccountCCOneTimeToken", 
      "RentReportingAccountCCOneTimeToken", 
      "CardName", 
      "CardType", 
      "ExpirationYear", 
      "ExpirationMonth", 
      "CountryId", 
      "PostalCode")

  /**
   * The third argument names the property that Moshi reports in its diagnostics. Only the Id key
   * uses this adapter.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(java.lang.Long.TYPE, emptySet(),
      "paymentMethodDetailId")

  /**
   * Shared by paymentMethodType and paymentDirection, which both need a non-null primitive int.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Integer.TYPE, emptySet(),
      "paymentMethodType")

  /**
   * Used for all eleven string properties, so a JSON null is stored as null rather than rejected.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "last4Digits")

  /**
   * This adapter and nullableLongAdapter use boxed types so that JSON null is accepted for
   * expirationYear, expirationMonth and countryId.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "expirationYear")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "countryId")

  /**
   * Volatile so a constructor stored by one thread is seen by others. If two threads race, each
   * looks the constructor up and stores the same result.
   */
  @Volatile
  private var constructorCache: Constructor<PaymentMethodDetailDTO>? = null

  /**
   * Gives a fixed label for debugging. The 44 is only the builder's starting capacity.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("PaymentMethodDetailDTO").append(')')
  }

  public override fun fromJson(reader: JsonReader): PaymentMethodDetailDTO {
    // The zero starting values for the three primitive properties are placeholders. For a missing
    // key the bit stays set, and the defaults constructor replaces the placeholder with the class
    // default.
    var paymentMethodDetailId: Long? = 0L
    var paymentMethodType: Int? = 0
    var last4Digits: String? = null
    var paymentDirection: Int? = 0
    var firstName: String? = null
    var lastName: String? = null
    var routingNumber: String? = null
    var accountNumber: String? = null
    var operatingAccountCCOneTimeToken: String? = null
    var depositAccountCCOneTimeToken: String? = null
    var rentReportingAccountCCOneTimeToken: String? = null
    var cardName: String? = null
    var cardType: String? = null
    var expirationYear: Int? = null
    var expirationMonth: Int? = null
    var countryId: Long? = null
    var postalCode: String? = null
    // Starts with every bit set, and each recognised key clears its own bit. For example, JSON
    // holding only Id and CardType clears bits 1 and 4096, giving -4098.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null for Id throws, naming both the property and the JSON key.
          paymentMethodDetailId = longAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("paymentMethodDetailId", "Id", reader)
          mask0 = mask0 and (1).inv()
        }
        1 -> {
          paymentMethodType = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("paymentMethodType", "PaymentMethodType", reader)
          mask0 = mask0 and (2).inv()
        }
        2 -> {
          // The bit is cleared even when the value is null, so an explicit JSON null overrides the
          // property's default.
          last4Digits = stringAdapter.fromJson(reader)
          mask0 = mask0 and (4).inv()
        }
        3 -> {
          paymentDirection = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("paymentDirection", "PaymentDirection", reader)
          mask0 = mask0 and (8).inv()
        }
        4 -> {
          firstName = stringAdapter.fromJson(reader)
          mask0 = mask0 and (16).inv()
        }
        5 -> {
          lastName = stringAdapter.fromJson(reader)
          mask0 = mask0 and (32).inv()
        }
        6 -> {
          routingNumber = stringAdapter.fromJson(reader)
          mask0 = mask0 and (64).inv()
        }
        7 -> {
          accountNumber = stringAdapter.fromJson(reader)
          mask0 = mask0 and (128).inv()
        }
        8 -> {
          operatingAccountCCOneTimeToken = stringAdapter.fromJson(reader)
          mask0 = mask0 and (256).inv()
        }
        9 -> {
          depositAccountCCOneTimeToken = stringAdapter.fromJson(reader)
          mask0 = mask0 and (512).inv()
        }
        10 -> {
          rentReportingAccountCCOneTimeToken = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1024).inv()
        }
        11 -> {
          cardName = stringAdapter.fromJson(reader)
          mask0 = mask0 and (2048).inv()
        }
        12 -> {
          cardType = stringAdapter.fromJson(reader)
          mask0 = mask0 and (4096).inv()
        }
        13 -> {
          expirationYear = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (8192).inv()
        }
        14 -> {
          expirationMonth = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (16384).inv()
        }
        15 -> {
          countryId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (32768).inv()
        }
        16 -> {
          postalCode = stringAdapter.fromJson(reader)
          mask0 = mask0 and (65536).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue must follow skipName so the reader moves past the unknown key's value before
          // the next selectName.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing the low 17 bits of -1 leaves -131072, which happens only when all 17 keys appeared.
    // The !! cannot fail here because the three primitive variables started non-null and their
    // branches throw instead of storing null.
    return if (mask0 == (-131072).toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      PaymentMethodDetailDTO(
        paymentMethodDetailId = paymentMethodDetailId!!,
        paymentMethodType = paymentMethodType!!,
        last4Digits = last4Digits,
        paymentDirection = paymentDirection!!,
        firstName = firstName,
        lastName = lastName,
        routingNumber = routingNumber,
        accountNumber = accountNumber,
        operatingAccountCCOneTimeToken = operatingAccountCCOneTimeToken,
        depositAccountCCOneTimeToken = depositAccountCCOneTimeToken,
        rentReportingAccountCCOneTimeToken = rentReportingAccountCCOneTimeToken,
        cardName = cardName,
        cardType = cardType,
        expirationYear = expirationYear,
        expirationMonth = expirationMonth,
        countryId = countryId,
        postalCode = postalCode
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<PaymentMethodDetailDTO> =
          this.constructorCache
          ?: PaymentMethodDetailDTO::class.java.getDeclaredConstructor(java.lang.Long.TYPE,
              Integer.TYPE, String::class.java, Integer.TYPE, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
              Int::class.javaObjectType, Long::class.javaObjectType, String::class.java,
              Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // The parameter types must match the DTO's constructor order, followed by the Int
                // mask and the marker type. Storing the result means getDeclaredConstructor runs
                // only once per adapter.
                this.constructorCache = it}
      // The 17 values are followed by mask0, where each set bit tells the constructor to use that
      // parameter's default, and a null for the marker parameter.
      localConstructor.newInstance(
          paymentMethodDetailId,
          paymentMethodType,
          last4Digits,
          paymentDirection,
          firstName,
          lastName,
          routingNumber,
          accountNumber,
          operatingAccountCCOneTimeToken,
          depositAccountCCOneTimeToken,
          rentReportingAccountCCOneTimeToken,
          cardName,
          cardType,
          expirationYear,
          expirationMonth,
          countryId,
          postalCode,
          mask0,
          null
      )
    }
  }

  /**
   * Refuses null directly. Callers who need nullable values wrap this adapter with nullSafe.
   */
  public override fun toJson(writer: JsonWriter, value_: PaymentMethodDetailDTO?): Unit {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
    // These key names match the entries in options, so output from toJson can be read back by
    // fromJson.
    writer.name("Id")
    longAdapter.toJson(writer, value_.paymentMethodDetailId)
    writer.name("PaymentMethodType")
    intAdapter.toJson(writer, value_.paymentMethodType)
    writer.name("Last4Digits")
    stringAdapter.toJson(writer, value_.last4Digits)
    writer.name("PaymentDirection")
    intAdapter.toJson(writer, value_.paymentDirection)
    writer.name("FirstName")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("LastName")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("RoutingNumber")
    stringAdapter.toJson(writer, value_.routingNumber)
    writer.name("AccountNumber")
    stringAdapter.toJson(writer, value_.accountNumber)
    writer.name("OperatingAccountCCOneTimeToken")
    stringAdapter.toJson(writer, value_.operatingAccountCCOneTimeToken)
    writer.name("DepositAccountCCOneTimeToken")
    stringAdapter.toJson(writer, value_.depositAccountCCOneTimeToken)
    writer.name("RentReportingAccountCCOneTimeToken")
    stringAdapter.toJson(writer, value_.rentReportingAccountCCOneTimeToken)
    writer.name("CardName")
    stringAdapter.toJson(writer, value_.cardName)
    writer.name("CardType")
    stringAdapter.toJson(writer, value_.cardType)
    writer.name("ExpirationYear")
    nullableIntAdapter.toJson(writer, value_.expirationYear)
    writer.name("ExpirationMonth")
    nullableIntAdapter.toJson(writer, value_.expirationMonth)
    writer.name("CountryId")
    nullableLongAdapter.toJson(writer, value_.countryId)
    writer.name("PostalCode")
    stringAdapter.toJson(writer, value_.postalCode)
    writer.endObject()
  }
}
