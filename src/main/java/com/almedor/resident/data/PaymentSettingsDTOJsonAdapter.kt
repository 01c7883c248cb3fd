/*
 * Converts PaymentSettingsDTO to and from a JSON object with capitalised keys. Two keys differ
 * from the property they fill: IsCCEnabled feeds canMakeCreditCardPayments and IsEFTEnabled feeds
 * canMakeBankPayments. Reading walks the object once and matches each key against options by
 * index. It stores the value in a local and clears that index's bit in a mask. When all eighteen
 * keys appeared, the plain constructor is called; otherwise a reflectively found defaults
 * constructor, cached in cachedConstructor, receives the mask so that absent properties take their
 * declared defaults.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

public class PaymentSettingsDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PaymentSettingsDTO>() {
  /**
   * Position in this list is the index selectName returns, which picks both the when-branch and
   * the mask bit in fromJson, so reordering or inserting a key means renumbering both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "IsCCServiceFeePaidByResident",
      "IsCCDTAServiceFeePaidByResident",
      "CCServiceFeePercentage",
      "CCDTAServiceFeePercentage",
      "CCConvenienceFee",
      "CCDTAConvenienceFee",
      "BankConvenienceFee",
      "BankDTAConvenienceFee",
      "MerchantApiLoginId",
      "DepositTrustBankAccountApiLoginId",
      "IsCCEnabled",
      "IsEFTEnabled",
      "RetailCashOrderTrackingUrl",
      "StripePublicKey",
      "BlockPartialPayments",
      "RentReportingAutoSubscriptionMerchantApiLoginId",
      "IsEvictionPending",
      "ArePreLeasePaymentsPaused",
  )

  /**
   * Shared by all six Boolean properties; fromJson throws whenever it yields null for any of them,
   * so these properties never receive null from JSON.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isCCServiceFeePaidByResident")

  /**
   * Boxed Double, so a JSON null reads as null; the six fee and percentage properties accept null
   * without error.
   */
  private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "ccServiceFeePercentage")

  /**
   * Used for all five String properties, which likewise accept null.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "merchantApiLoginId")

  @Volatile
  private var cachedConstructor: Constructor<PaymentSettingsDTO>? = null

  /**
   * Identifies the adapter in debug output; 40 is only the builder's initial capacity.
   */
  public override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("PaymentSettingsDTO").append(')')
  }

  /**
   * Unknown keys are skipped, and a key repeated in the object overwrites the earlier value while
   * its bit, already cleared, stays cleared.
   */
  public override fun fromJson(reader: JsonReader): PaymentSettingsDTO {
    // Starts with every bit set; bit i is cleared when the key at options index i is read, so low
    // bits still set after the loop mark properties absent from the JSON.
    var mask0 = -1
    // The false values are only placeholders: in the reflective path a set mask bit makes the
    // constructor use the declared default instead.
    var isCCServiceFeePaidByResident: Boolean? = false
    var isCCDTAServiceFeePaidByResident: Boolean? = false
    // Null here covers both a JSON null and an absent key; only the mask tells them apart.
    var ccServiceFeePercentage: Double? = null
    var ccDTAServiceFeePercentage: Double? = null
    var ccConvenienceFee: Double? = null
    var ccDTAConvenienceFee: Double? = null
    var bankConvenienceFee: Double? = null
    var bankDTAConvenienceFee: Double? = null
    var merchantApiLoginId: String? = null
    var depositTrustBankAccountApiLoginId: String? = null
    var canMakeCreditCardPayments: Boolean? = false
    var canMakeBankPayments: Boolean? = false
    var retailCashOrderTrackingUrl: String? = null
    var stripePublicKey: String? = null
    var blockPartialPayments: Boolean? = false
    var rentReportingAutoSubscriptionMerchantApiLoginId: String? = null
    var isEvictionPending: Boolean? = false
    var arePreLeasePaymentsPaused: Boolean? = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          isCCServiceFeePaidByResident = booleanAdapter.fromJson(reader)
          if (isCCServiceFeePaidByResident == null) {
            // A JSON null for a non-null Boolean aborts the whole read with an error naming the
            // property and its JSON key.
            throw Util.unexpectedNull("isCCServiceFeePaidByResident", "IsCCServiceFeePaidByResident",
                reader)
          }
          // Clears bit 0: -1 and 0xfffffffe gives 0xfffffffe; each later branch clears the next
          // bit, up to bit 17 for ArePreLeasePaymentsPaused.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          isCCDTAServiceFeePaidByResident = booleanAdapter.fromJson(reader)
          if (isCCDTAServiceFeePaidByResident == null) {
            throw Util.unexpectedNull("isCCDTAServiceFeePaidByResident", "IsCCDTAServiceFeePaidByResident", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // No null check: a JSON null is stored and still counts as present, so the constructor
          // receives null rather than the default.
          ccServiceFeePercentage = doubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          ccDTAServiceFeePercentage = doubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          ccConvenienceFee = doubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          ccDTAConvenienceFee = doubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          bankConvenienceFee = doubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          bankDTAConvenienceFee = doubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          merchantApiLoginId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          depositTrustBankAccountApiLoginId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          // Key IsCCEnabled fills canMakeCreditCardPayments, and the error names both.
          canMakeCreditCardPayments = booleanAdapter.fromJson(reader)
          if (canMakeCreditCardPayments == null) {
            throw Util.unexpectedNull("canMakeCreditCardPayments", "IsCCEnabled", reader)
          }
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          canMakeBankPayments = booleanAdapter.fromJson(reader)
          if (canMakeBankPayments == null) {
            throw Util.unexpectedNull("canMakeBankPayments", "IsEFTEnabled", reader)
          }
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          retailCashOrderTrackingUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          stripePublicKey = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          blockPartialPayments = booleanAdapter.fromJson(reader)
          if (blockPartialPayments == null) {
            throw Util.unexpectedNull("blockPartialPayments", "BlockPartialPayments", reader)
          }
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          rentReportingAutoSubscriptionMerchantApiLoginId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          isEvictionPending = booleanAdapter.fromJson(reader)
          if (isEvictionPending == null) {
            throw Util.unexpectedNull("isEvictionPending", "IsEvictionPending", reader)
          }
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          arePreLeasePaymentsPaused = booleanAdapter.fromJson(reader)
          if (arePreLeasePaymentsPaused == null) {
            throw Util.unexpectedNull("arePreLeasePaymentsPaused", "ArePreLeasePaymentsPaused", reader)
          }
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        -1 -> {
          // selectName returned -1 for an unrecognised key, so the name and its whole value,
          // nested objects or arrays included, are consumed to keep the reader aligned.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffc0000 is -1 with the low 18 bits cleared, meaning every key was read. If only
    // IsCCEnabled was missing, bit 10 stays set, the mask is 0xfffc0400 and the reflective branch
    // runs. The !! below cannot fail, because each Boolean starts as false and a null read has
    // already thrown.
    if (mask0 == 0xfffc0000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PaymentSettingsDTO(
          isCCServiceFeePaidByResident = isCCServiceFeePaidByResident!!,
          isCCDTAServiceFeePaidByResident = isCCDTAServiceFeePaidByResident!!,
          ccServiceFeePercentage = ccServiceFeePercentage,
          ccDTAServiceFeePercentage = ccDTAServiceFeePercentage,
          ccConvenienceFee = ccConvenienceFee,
          ccDTAConvenienceFee = ccDTAConvenienceFee,
          bankConvenienceFee = bankConvenienceFee,
          bankDTAConvenienceFee = bankDTAConvenienceFee,
          merchantApiLoginId = merchantApiLoginId,
          depositTrustBankAccountApiLoginId = depositTrustBankAccountApiLoginId,
          canMakeCreditCardPayments = canMakeCreditCardPayments!!,
          canMakeBankPayments = canMakeBankPayments!!,
          retailCashOrderTrackingUrl = retailCashOrderTrackingUrl,
          stripePublicKey = stripePublicKey,
          blockPartialPayments = blockPartialPayments!!,
          rentReportingAutoSubscriptionMerchantApiLoginId =
              rentReportingAutoSubscriptionMerchantApiLoginId,
          isEvictionPending = isEvictionPending!!,
          arePreLeasePaymentsPaused = arePreLeasePaymentsPaused!!,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (note: the last parameter type is
      // DefaultConstructorMarker)
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.cachedConstructor ?: PaymentSettingsDTO::class.java.getDeclaredConstructor(
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Double::class.javaObjectType,
          Double::class.javaObjectType,
          Double::class.javaObjectType,
          Double::class.javaObjectType,
          Double::class.javaObjectType,
          Double::class.javaObjectType,
          String::class.java,
          String::class.java,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          String::class.java,
          String::class.java,
          Boolean::class.javaPrimitiveType,
          String::class.java,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also {
        // The parameter list above must match PaymentSettingsDTO's constructor in order and
        // nullability, followed by the Int mask and the marker: primitive boolean for the non-null
        // Booleans and boxed Double for the nullable ones. Otherwise getDeclaredConstructor throws
        // NoSuchMethodException.
        this.cachedConstructor = it
      }
      // Arguments whose mask bit is still set are replaced by the declared defaults, so the
      // placeholders passed for absent keys do not reach the object.
      return localConstructor.newInstance(
          isCCServiceFeePaidByResident,
          isCCDTAServiceFeePaidByResident,
          ccServiceFeePercentage,
          ccDTAServiceFeePercentage,
          ccConvenienceFee,
          ccDTAConvenienceFee,
          bankConvenienceFee,
          bankDTAConvenienceFee,
          merchantApiLoginId,
          depositTrustBankAccountApiLoginId,
          canMakeCreditCardPayments,
          canMakeBankPayments,
          retailCashOrderTrackingUrl,
          stripePublicKey,
          blockPartialPayments,
          rentReportingAutoSubscriptionMerchantApiLoginId,
          isEvictionPending,
          arePreLeasePaymentsPaused,
      // Constructor parameters with a default value must have `null` passed for the
      // synthetic `DefaultConstructorMarker` parameter.
          mask0,
          null,
      )
    }
  }

  /**
   * A null value throws instead of writing JSON null, and callers who want JSON null use
   * nullSafe(). Every property is written under its JSON key in the same order as options. Null
   * properties are handed to the adapters, and whether they appear depends on the writer's
   * serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: PaymentSettingsDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("IsCCServiceFeePaidByResident")
    booleanAdapter.toJson(writer, value_.isCCServiceFeePaidByResident)
    writer.name("IsCCDTAServiceFeePaidByResident")
    booleanAdapter.toJson(writer, value_.isCCDTAServiceFeePaidByResident)
    writer.name("CCServiceFeePercentage")
    doubleAdapter.toJson(writer, value_.ccServiceFeePercentage)
    writer.name("CCDTAServiceFeePercentage")
    doubleAdapter.toJson(writer, value_.ccDTAServiceFeePercentage)
    writer.name("CCConvenienceFee")
    doubleAdapter.toJson(writer, value_.ccConvenienceFee)
    writer.name("CCDTAConvenienceFee")
    doubleAdapter.toJson(writer, value_.ccDTAConvenienceFee)
    writer.name("BankConvenienceFee")
    doubleAdapter.toJson(writer, value_.bankConvenienceFee)
    writer.name("BankDTAConvenienceFee")
    doubleAdapter.toJson(writer, value_.bankDTAConvenienceFee)
    writer.name("MerchantApiLoginId")
    stringAdapter.toJson(writer, value_.merchantApiLoginId)
    writer.name("DepositTrustBankAccountApiLoginId")
    stringAdapter.toJson(writer, value_.depositTrustBankAccountApiLoginId)
    // canMakeCreditCardPayments and canMakeBankPayments go out under IsCCEnabled and IsEFTEnabled,
    // the same keys fromJson matches.
    writer.name("IsCCEnabled")
    booleanAdapter.toJson(writer, value_.canMakeCreditCardPayments)
    writer.name("IsEFTEnabled")
    booleanAdapter.toJson(writer, value_.canMakeBankPayments)
    writer.name("RetailCashOrderTrackingUrl")
    stringAdapter.toJson(writer, value_.retailCashOrderTrackingUrl)
    writer.name("StripePublicKey")
    stringAdapter.toJson(writer, value_.stripePublicKey)
    writer.name("BlockPartialPayments")
    booleanAdapter.toJson(writer, value_.blockPartialPayments)
    writer.name("RentReportingAutoSubscriptionMerchantApiLoginId")
    stringAdapter.toJson(writer, value_.rentReportingAutoSubscriptionMerchantApiLoginId)
    writer.name("IsEvictionPending")
    booleanAdapter.toJson(writer, value_.isEvictionPending)
    writer.name("ArePreLeasePaymentsPaused")
    booleanAdapter.toJson(writer, value_.arePreLeasePaymentsPaused)
    writer.endObject()
  }
}
