/*
 * Converts ModifyTrialSeenRentReportingSubscriptionDTO to and from a JSON object with two keys,
 * passing each value to an Int or Boolean adapter taken from the given Moshi. fromJson records in
 * a bitmask which keys it read. When both were read it calls the constructor directly; when a key
 * is missing it uses a cached reflective constructor that applies the declared defaults. toJson
 * writes both keys in a fixed order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ModifyTrialSeenRentReportingSubscriptionDTOJsonAdapter(moshi: Moshi) :
    JsonAdapter<ModifyTrialSeenRentReportingSubscriptionDTO>() {
    /**
     * The position of each name is the index selectName returns, so SubscriptionStatus is case 0
     * and IsResidentReminded is case 1 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("SubscriptionStatus", "IsResidentReminded")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
        "subscriptionStatusId"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(),
        "isResidentReminded"
    )

    @Volatile
    private var constructorRef: Constructor<ModifyTrialSeenRentReportingSubscriptionDTO>? = null

    override fun fromJson(reader: JsonReader): ModifyTrialSeenRentReportingSubscriptionDTO {
        // Locals start at 0 and false rather than null so that on the reflective path an unread
        // value can still be unboxed into the constructor's primitive parameters.
        var subscriptionStatusId: Int? = 0
        var isResidentReminded: Boolean? = false

        // A cleared bit marks a property read from JSON; unset ones take the constructor defaults
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {

                    // An unknown key is dropped together with its value, and a repeated known key
                    // overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null fails here instead of falling back to the default.
                    subscriptionStatusId =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subscriptionStatusId",
                            "SubscriptionStatus",
                            reader)

                    mask0 = mask0 and -2
                }

                1 -> {
                    isResidentReminded =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isResidentReminded",
                            "IsResidentReminded",
                            reader)

                    mask0 = mask0 and -3
                }
            }
        }
        reader.endObject()

        // Clearing bits 0 and 1 of -1 leaves -4, so this branch runs only when both keys were
        // read. For example, a body with only SubscriptionStatus leaves -2 and goes to the
        // constructor below.
        if (mask0 == -4) {
            return ModifyTrialSeenRentReportingSubscriptionDTO(
                subscriptionStatusId = subscriptionStatusId as Int,
                isResidentReminded = isResidentReminded as Boolean,
            )
        }

        // The constructor is looked up once and kept in constructorRef, where @Volatile lets other
        // threads see it. Its trailing int receives mask0, and a set bit there makes that
        // parameter take its declared default. The marker slot is passed as null.
        val localConstructor = constructorRef ?: ModifyTrialSeenRentReportingSubscriptionDTO::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                @Suppress("INACCESSIBLE_TYPE")
                constructorRef = it
            }

        return localConstructor.newInstance(
            subscriptionStatusId,
            isResidentReminded,
            mask0,
            null)
    }

    @Suppress("LocalVariableName")
    override fun toJson(writer: JsonWriter, value_: ModifyTrialSeenRentReportingSubscriptionDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("SubscriptionStatus")
        intAdapter.toJson(writer, value_.subscriptionStatusId)

        writer.name("IsResidentReminded")
        booleanAdapter.toJson(writer, value_.isResidentReminded)

        writer.endObject()
    }

    override fun toString(): String = buildString(65) {
        append("GeneratedJsonAdapter(").append("ModifyTrialSeenRentReportingSubscriptionDTO")
            .append(')')
    }
}
