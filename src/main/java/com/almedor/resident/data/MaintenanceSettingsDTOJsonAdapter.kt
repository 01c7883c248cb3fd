/*
 * Converts the six-field maintenance settings JSON object to and from MaintenanceSettingsDTO with
 * Moshi. fromJson matches each property name to an index in options, reads the value with one of
 * two shared adapters, and clears that property's bit in mask. When all six properties are present
 * it calls the primary constructor. Otherwise it calls the defaults constructor, found by
 * reflection and cached in constructor, so that absent properties take their declared defaults.
 * toJson writes all six properties under the same JSON names, in a fixed order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class MaintenanceSettingsDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MaintenanceSettingsDTO>() {
    @Volatile
    private var constructor: Constructor<MaintenanceSettingsDTO>? = null

    /**
     * The position of each name is the index selectName returns and the bit fromJson clears, so
     * reordering these entries means changing both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "CanViewEmergencyContactInfo",
        "CanViewRequestSchedulingSection",
        "MaintenanceOverrideUrl",
        "EmergencyContactInfoText",
        "ResidentSchedulingEnabled",
        "ResidentSchedulingAlwaysAllowTimeSelection"
    )
    /**
     * This one adapter reads and writes all four boolean properties, and stringAdapter handles
     * both string properties.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet<Annotation>(),
        "canViewEmergencyContactInfo"
    )
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet<Annotation>(),
        "maintenanceOverrideUrl"
    )

    /**
     * The capacity of 44 is exactly the result's length: 21 characters of prefix, 22 for the type
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("MaintenanceSettingsDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): MaintenanceSettingsDTO {
        // These are placeholders for absent properties. The defaults constructor ignores any value
        // whose bit is still set, but its primitive boolean parameters cannot receive null, so the
        // booleans start at false.
        var canViewEmergencyContactInfo: Boolean? = false
        var canViewRequestSchedulingSection: Boolean? = false
        var maintenanceOverrideUrl: String? = null
        var emergencyContactInfoText: String? = null
        var residentSchedulingEnabled: Boolean? = false
        var residentSchedulingAlwaysAllowTimeSelection: Boolean? = false
        reader.beginObject()
        // All 32 bits start set. Reading a property clears bit 0 to 5 in options order, and any
        // bit left set tells the defaults constructor to use that parameter's default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A JSON null for a boolean fails through Util.unexpectedNull, which names
                    // both the Kotlin property and the JSON key.
                    canViewEmergencyContactInfo = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "canViewEmergencyContactInfo",
                        "CanViewEmergencyContactInfo",
                        reader
                    )
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    canViewRequestSchedulingSection = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "canViewRequestSchedulingSection",
                        "CanViewRequestSchedulingSection",
                        reader
                    )
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    // The string properties accept JSON null; it is stored as null and still
                    // clears the bit, so it counts as present.
                    maintenanceOverrideUrl = this.stringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    emergencyContactInfoText = this.stringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    residentSchedulingEnabled = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "residentSchedulingEnabled",
                        "ResidentSchedulingEnabled",
                        reader
                    )
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    residentSchedulingAlwaysAllowTimeSelection = this.booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "residentSchedulingAlwaysAllowTimeSelection",
                            "ResidentSchedulingAlwaysAllowTimeSelection",
                            reader
                        )
                    mask = mask and 0xFFFFFFDF.toInt()
                }
                -1 -> {
                    // An unknown name is skipped together with its value, so extra fields in the
                    // object do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -64 is -1 with bits 0 to 5 cleared, meaning every property appeared. For example, JSON
        // with only CanViewEmergencyContactInfo and MaintenanceOverrideUrl clears bits 0 and 2,
        // giving -6, so this branch runs and the other four properties take their defaults.
        if (mask != -64) {
            val constructor = this.constructor ?: MaintenanceSettingsDTO::class.java.getDeclaredConstructor(
                java.lang.Boolean.TYPE,
                java.lang.Boolean.TYPE,
                String::class.java,
                String::class.java,
                java.lang.Boolean.TYPE,
                java.lang.Boolean.TYPE,
                java.lang.Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructor = it }
            // The arguments follow the looked-up signature: the six values, then the mask, then
            // null in the marker slot.
            return constructor.newInstance(
                canViewEmergencyContactInfo,
                canViewRequestSchedulingSection,
                maintenanceOverrideUrl,
                emergencyContactInfoText,
                residentSchedulingEnabled,
                residentSchedulingAlwaysAllowTimeSelection,
                mask,
                null
            )
        }
        // Here every property came from JSON and none of the booleans could be null, so the ?:
        // false only turns the Boolean? variables into non-null arguments.
        return MaintenanceSettingsDTO(
            canViewEmergencyContactInfo ?: false,
            canViewRequestSchedulingSection ?: false,
            maintenanceOverrideUrl,
            emergencyContactInfoText,
            residentSchedulingEnabled ?: false,
            residentSchedulingAlwaysAllowTimeSelection ?: false
        )
    }

    override fun toJson(writer: JsonWriter, value: MaintenanceSettingsDTO?) {
        writeMaintenanceSettings(writer, value)
    }

    fun writeMaintenanceSettings(
        writer: JsonWriter,
        value: MaintenanceSettingsDTO?
    ) {
        // A null value throws before anything is written, so the writer is left unchanged.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The names written here match the entries in options exactly and appear in the same
        // order.
        writer.beginObject()
        writer.name("CanViewEmergencyContactInfo")
        this.booleanAdapter.toJson(writer, value.canViewEmergencyContactInfo)
        writer.name("CanViewRequestSchedulingSection")
        this.booleanAdapter.toJson(writer, value.canViewRequestSchedulingSection)
        writer.name("MaintenanceOverrideUrl")
        this.stringAdapter.toJson(writer, value.maintenanceOverrideUrl)
        writer.name("EmergencyContactInfoText")
        this.stringAdapter.toJson(writer, value.emergencyContactInfoText)
        writer.name("ResidentSchedulingEnabled")
        this.booleanAdapter.toJson(writer, value.residentSchedulingEnabled)
        writer.name("ResidentSchedulingAlwaysAllowTimeSelection")
        this.booleanAdapter.toJson(writer, value.residentSchedulingAlwaysAllowTimeSelection)
        writer.endObject()
    }
}
