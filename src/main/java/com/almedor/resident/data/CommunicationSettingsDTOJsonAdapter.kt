/*
 * Reads and writes CommunicationSettingsDTO as a JSON object with four keys, tracking which keys
 * were seen in a four-bit mask. If all four arrive, the primary constructor builds the result.
 * Otherwise the cached synthetic constructor fills the missing ones with their declared defaults.
 * Only OutboundSmsNumber may be JSON null; the three Boolean keys reject it.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

import java.lang.reflect.Constructor

class CommunicationSettingsDTOJsonAdapter(moshi: Moshi) : JsonAdapter<CommunicationSettingsDTO>() {

    @Volatile
    private var constructorRef: Constructor<CommunicationSettingsDTO>? = null

    /**
     * Each index here equals the mask bit it clears, from IsTextingDisabled at 0 to
     * ShowCommunicationPreference at 3.
     */
    private val options = JsonReader.Options.of(
        "IsTextingDisabled",
        "OutboundSmsNumber",
        "IsOptedInToSms",
        "ShowCommunicationPreference"
    )
    /**
     * Shared by all three Boolean properties.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "isTextingDisabled")
    private val stringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "outboundSmsNumber")

    /**
     * Keys may arrive in any order. Unknown keys are skipped, and a repeated key overwrites the
     * earlier value.
     */
    override fun fromJson(reader: JsonReader): CommunicationSettingsDTO {
        reader.beginObject()
        var isTextingDisabled = false
        var outboundSmsNumber: String? = null
        var isOptedInToSms = false
        var showCommunicationPreference = false
        // Bit n is cleared once the n-th property has been read
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The name is not one of the four, so it is skipped together with its whole
                    // value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here stops parsing with unexpectedNull, which names both the
                    // property and the key.
                    isTextingDisabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isTextingDisabled", "IsTextingDisabled", reader)
                    mask = mask and (1 shl 0).inv()
                }
                1 -> {
                    // An explicit null clears bit 1, so it overrides the declared default of null
                    // with null.
                    outboundSmsNumber = stringAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    isOptedInToSms = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOptedInToSms", "IsOptedInToSms", reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    showCommunicationPreference = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showCommunicationPreference", "ShowCommunicationPreference", reader)
                    mask = mask and (1 shl 3).inv()
                }
            }
        }

        reader.endObject()
        // Every property was read, so the primary constructor can be used
        if (mask == -16) {
            // -16 is -1 with bits 0 to 3 cleared. A body of just {"IsOptedInToSms": true} clears
            // only bit 2, giving -5, so this branch is skipped.
            return CommunicationSettingsDTO(
                isTextingDisabled = isTextingDisabled,
                outboundSmsNumber = outboundSmsNumber,
                isOptedInToSms = isOptedInToSms,
                showCommunicationPreference = showCommunicationPreference
            )
        }
        // Missing properties take their declared defaults through the synthetic constructor
        val localConstructor: Constructor<CommunicationSettingsDTO> = this.constructorRef
            ?: CommunicationSettingsDTO::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // With mask -5, bits 0, 1 and 3 are set, so those arguments are ignored and the defaults
        // false, null and false are used. The trailing null fills the marker slot.
        return localConstructor.newInstance(
            isTextingDisabled,
            outboundSmsNumber,
            isOptedInToSms,
            showCommunicationPreference,
            mask,
            null
        )
    }

    /**
     * Writes the four keys in options order. A null value is rejected; wrap the adapter with
     * nullSafe() to allow it.
     */
    override fun toJson(writer: JsonWriter, value_: CommunicationSettingsDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("IsTextingDisabled")
        booleanAdapter.toJson(writer, value_.isTextingDisabled)
        writer.name("OutboundSmsNumber")
        stringAdapter.toJson(writer, value_.outboundSmsNumber)
        writer.name("IsOptedInToSms")
        booleanAdapter.toJson(writer, value_.isOptedInToSms)
        writer.name("ShowCommunicationPreference")
        booleanAdapter.toJson(writer, value_.showCommunicationPreference)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 46 is 21 for the prefix, 24 for the class name and 1 for the closing
        // parenthesis.
        val sb = StringBuilder(46)
        sb.append("GeneratedJsonAdapter(").append("CommunicationSettingsDTO").append(')')
        return sb.toString()
    }
}
