/*
 * Converts ProductPriceDTO to and from JSON objects keyed by the capitalised names in options.
 * fromJson reads the keys in any order into locals and records in a bitmask which keys appeared.
 * It then calls the primary constructor when all eight were present, or else falls back to the
 * Kotlin defaults constructor, which it finds by reflection and caches in constructorOrNull.
 * toJson writes all eight keys in a fixed order. The delegate adapters are obtained once from
 * Moshi at construction and are shared by fields of the same type.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class ProductPriceDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductPriceDTO>() {
  /**
   * The position of each name here is what selectName returns, so the branch numbers in fromJson
   * depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Id",
      "ProductName", "IntegrationPartner", "StartDateTime", "EndDateTime", "Price",
      "BillingOption", "State")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "productName")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "integrationPartner")

  private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "startDateTime")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.javaPrimitiveType,
      emptySet(), "price")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ProductPriceDTO").append(')')
    }

  @Volatile
  private var constructorOrNull: Constructor<ProductPriceDTO>? = null

  override fun fromJson(reader: JsonReader): ProductPriceDTO  {
    return reader.run {
      var _id: Long? = 0
      var _productName: String? = null
      var _IntegrationPartner: Int? = 0
      var _startDateTime: Date? = null
      var _endDateTime: Date? = null
      var _price: Double? = 0.0
      var _billingOption: String? = null
      var _state: String? = null
      // Bit n is cleared when the key at index n is read. The mask starts as all ones, meaning
      // every field takes its default.
      var __mask: Int = -1

      beginObject()
      while(hasNext()) {
        when(selectName(options)) {
            0 -> {
              // An explicit JSON null for this non-nullable primitive throws instead of falling
              // back to the default.
              _id = longAdapter.fromJson(this@run) ?: throw Util.unexpectedNull("id",
                  "Id", this@run)
              __mask = __mask and 1.inv()
            }
            1 -> {
              _productName = stringAdapter.fromJson(this@run)
              __mask = __mask and 2.inv()
            }
            2 -> {
              _IntegrationPartner = intAdapter.fromJson(this@run) ?:
                  throw Util.unexpectedNull("integrationPartner", "IntegrationPartner", this@run)
              __mask = __mask and 4.inv()
            }
            3 -> {
              _startDateTime = dateAdapter.fromJson(this@run)
              __mask = __mask and 8.inv()
            }
            4 -> {
              _endDateTime = dateAdapter.fromJson(this@run)
              __mask = __mask and 0x10.inv()
            }
            5 -> {
              _price = doubleAdapter.fromJson(this@run) ?:
                  throw Util.unexpectedNull("price", "Price", this@run)
              __mask = __mask and 0x20.inv()
            }
            6 -> {
              _billingOption = stringAdapter.fromJson(this@run)
              __mask = __mask and 0x40.inv()
            }
            7 -> {
              _state = stringAdapter.fromJson(this@run)
              __mask = __mask and 0x80.inv()
            }
            -1 -> { // Unknown name, skip it.
              // Keys not listed in options are skipped together with their values, so extra fields
              // do not break parsing.
              skipName()
              skipValue()
            }
        }
      }
      endObject()
      // 0xFFFFFF00 means all eight low bits were cleared, so every key appeared. For example, with
      // only Id and Price present the mask is 0xFFFFFFDE, and the reflective branch runs.
      if (__mask == 0xFFFFFF00.toInt()) {
        // All parameters with defaults are set, invoke the constructor directly
        ProductPriceDTO(
            id = _id!!,
            productName = _productName,
            integrationPartner = _IntegrationPartner!!,
            startDateTime = _startDateTime,
            endDateTime = _endDateTime,
            price = _price!!,
            billingOption = _billingOption,
            state = _state
        )
      } else {
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<ProductPriceDTO> = this@ProductPriceDTOJsonAdapter.constructorOrNull ?: ProductPriceDTO::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          String::class.java, Int::class.javaPrimitiveType, Date::class.java, Date::class.java, Double::class.javaPrimitiveType,
          String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this@ProductPriceDTOJsonAdapter.constructorOrNull = it
        }
        // The synthetic constructor takes the mask as an extra int plus a trailing marker, passed
        // as null. Each parameter whose bit is still set gets its declared default, so placeholder
        // values such as _id = 0 are ignored.
        localConstructor.newInstance(
            _id,
            _productName,
            _IntegrationPartner,
            _startDateTime,
            _endDateTime,
            _price,
            _billingOption, _state,
            __mask,
            null)
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: ProductPriceDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.run {
      // Keys are always written in this fixed order, whatever order they were read in.
      beginObject()
      name("Id")
      longAdapter.toJson(this, value.id)
      name("ProductName")
      stringAdapter.toJson(this, value.productName)
      name("IntegrationPartner")
      intAdapter.toJson(this, value.integrationPartner)
      name("StartDateTime")
      dateAdapter.toJson(this, value.startDateTime)
      name("EndDateTime")
      dateAdapter.toJson(this, value.endDateTime)
      name("Price")
      doubleAdapter.toJson(this, value.price)
      name("BillingOption")
      stringAdapter.toJson(this, value.billingOption)
      name("State")
      stringAdapter.toJson(this, value.state)
      endObject()
    }
  }
}
