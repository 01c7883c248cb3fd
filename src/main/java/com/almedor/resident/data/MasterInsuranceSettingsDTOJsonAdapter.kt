/*
 * Converts the JSON object holding IsEligible and MasterInsurancePolicy to and from
 * MasterInsuranceSettingsDTO with Moshi. fromJson reads each known name and clears that property's
 * bit in mask. It uses the primary constructor when both properties are present, or the defaults
 * constructor when either is missing; that constructor is found by reflection and cached in
 * constructor. The nested policy is read and written by a Moshi adapter for
 * MasterInsurancePolicyDTO.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class MasterInsuranceSettingsDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MasterInsuranceSettingsDTO>() {
    @Volatile
    private var constructor: Constructor<MasterInsuranceSettingsDTO>? = null

    /**
     * Index 0 maps to bit 0 in fromJson, and index 1 maps to bit 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "IsEligible",
        "MasterInsurancePolicy"
    )
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet<Annotation>(),
        "isEligible"
    )
    private val masterInsurancePolicyAdapter: JsonAdapter<MasterInsurancePolicyDTO?> = moshi.adapter(
        MasterInsurancePolicyDTO::class.java,
        emptySet<Annotation>(),
        "masterInsurancePolicy"
    )

    /**
     * The capacity of 48 is the result's length: 21 + 26 + 1.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("MasterInsuranceSettingsDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): MasterInsuranceSettingsDTO {
        // false stands in if IsEligible is absent, because the primitive parameter cannot take
        // null even when its default is used.
        var isEligible: Boolean? = false
        var masterInsurancePolicy: MasterInsurancePolicyDTO? = null
        reader.beginObject()
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    isEligible = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isEligible",
                        "IsEligible",
                        reader
                    )
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    // There is no null check here, unlike IsEligible, so a JSON null policy is
                    // kept as null and counts as present.
                    masterInsurancePolicy = this.masterInsurancePolicyAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                -1 -> {
                    // An unknown name is skipped together with its value, and parsing continues
                    // with the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0 and 1 cleared. If only IsEligible appears, the mask is -2: bit 1
        // stays set, and the policy takes its declared default.
        if (mask != -4) {
            val constructor = this.constructor ?: MasterInsuranceSettingsDTO::class.java.getDeclaredConstructor(
                java.lang.Boolean.TYPE,
                MasterInsurancePolicyDTO::class.java,
                java.lang.Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructor = it }
            return constructor.newInstance(
                isEligible,
                masterInsurancePolicy,
                mask,
                null
            )
        }
        // Both properties came from JSON, so no default is needed, and the ?: false only unwraps
        // the Boolean? variable.
        return MasterInsuranceSettingsDTO(
            isEligible ?: false,
            masterInsurancePolicy
        )
    }

    override fun toJson(writer: JsonWriter, value: MasterInsuranceSettingsDTO?) {
        writeMasterInsuranceSettings(writer, value)
    }

    fun writeMasterInsuranceSettings(
        writer: JsonWriter,
        value: MasterInsuranceSettingsDTO?
    ) {
        // A null value throws before anything is written to the writer.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("IsEligible")
        this.booleanAdapter.toJson(writer, value.isEligible)
        writer.name("MasterInsurancePolicy")
        this.masterInsurancePolicyAdapter.toJson(writer, value.masterInsurancePolicy)
        writer.endObject()
    }
}
