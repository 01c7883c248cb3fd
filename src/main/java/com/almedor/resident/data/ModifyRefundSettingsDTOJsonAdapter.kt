/*
 * Converts ModifyRefundSettingsDTO to and from JSON with Moshi, matching keys through a
 * JsonReader.Options table that maps each known name to an index from 0 to 5. fromJson gathers the
 * values into locals plus a presence bitmask. When every key was seen it calls the primary
 * constructor; otherwise the Kotlin default-arguments constructor fills in the absent fields, and
 * that constructor is found by reflection once and cached. toJson writes all six keys in
 * declaration order.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class ModifyRefundSettingsDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ModifyRefundSettingsDTO>() {
    /**
     * The index order here is the order the when branches in fromJson and the bits of mask0 use.
     * Reordering the names without changing both breaks the mapping.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("IsACHRefundEnabled", "IsACHPaymentMethodSaved",
            "DisplayRefundSetupReminders", "PreferredRefundMethod", "ForwardingAddress",
            "IsForwardingAddressVerified")

    /**
     * This one adapter serves all four boolean fields.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "isACHRefundEnabled")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.java, emptySet(), "preferredRefundMethod")

    private val forwardingAddressAdapter: JsonAdapter<AddressDTO?> =
        moshi.adapter<AddressDTO?>(AddressDTO::class.java, emptySet(), "forwardingAddress")

    @Volatile
    private var constructorCache: Constructor<ModifyRefundSettingsDTO>? = null

    override fun fromJson(reader: JsonReader): ModifyRefundSettingsDTO {
        // These start non-null because, on the reflective path, absent values are still passed
        // into primitive parameters and a null there would fail to unbox. The constructor then
        // replaces them with the defaults.
        var isACHRefundEnabled_: Boolean? = false
        var isACHPaymentMethodSaved_: Boolean? = false
        var displayRefundSetupReminders_: Boolean? = false
        var preferredRefundMethod_: Int? = 0
        var forwardingAddress_: AddressDTO? = null
        var isForwardingAddressVerified_: Boolean? = false
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    isACHRefundEnabled_ =
                        booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isACHRefundEnabled", "IsACHRefundEnabled",
                            reader)

                    // Clears bit 0. Cases 1 to 5 clear bits 1 to 5 in the same way.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    isACHPaymentMethodSaved_ =
                        booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isACHPaymentMethodSaved", "IsACHPaymentMethodSaved",
                            reader)

                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    displayRefundSetupReminders_ =
                        booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("displayRefundSetupReminders",
                            "DisplayRefundSetupReminders", reader)

                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    preferredRefundMethod_ =
                        intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("preferredRefundMethod", "PreferredRefundMethod", reader)

                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // A JSON null is allowed here; it still clears bit 4, so the field counts as
                    // present.
                    forwardingAddress_ = forwardingAddressAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    isForwardingAddressVerified_ =
                        booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isForwardingAddressVerified",
                            "IsForwardingAddressVerified", reader)

                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // body do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 is -1 with its low six bits cleared, reached only when all six keys appeared.
        // For example, a body holding only IsACHRefundEnabled and PreferredRefundMethod leaves
        // mask0 at 0xfffffff6, which takes the else branch.
        if (mask0 == 0xffffffc0.toInt()) {
            return ModifyRefundSettingsDTO(isACHRefundEnabled_!!, isACHPaymentMethodSaved_!!,
                displayRefundSetupReminders_!!, preferredRefundMethod_!!, forwardingAddress_,
                isForwardingAddressVerified_!!)
        } else {
            // Some properties were absent: use the defaults constructor with the mask
            val localConstructor: Constructor<ModifyRefundSettingsDTO> =
                this.constructorCache ?: ModifyRefundSettingsDTO::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    AddressDTO::class.java, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                            this.constructorCache = it
                        }

            // Each set bit of mask0 tells the synthetic constructor to use that parameter's
            // default. The trailing null fills the DefaultConstructorMarker slot.
            return localConstructor.newInstance(isACHRefundEnabled_, isACHPaymentMethodSaved_,
                displayRefundSetupReminders_, preferredRefundMethod_, forwardingAddress_,
                isForwardingAddressVerified_, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ModifyRefundSettingsDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("IsACHRefundEnabled")
        booleanAdapter.toJson(writer, value_.isACHRefundEnabled)
        writer.name("IsACHPaymentMethodSaved")
        booleanAdapter.toJson(writer, value_.isACHPaymentMethodSaved)
        writer.name("DisplayRefundSetupReminders")
        booleanAdapter.toJson(writer, value_.displayRefundSetupReminders)
        writer.name("PreferredRefundMethod")
        intAdapter.toJson(writer, value_.preferredRefundMethod)
        writer.name("ForwardingAddress")
        forwardingAddressAdapter.toJson(writer, value_.forwardingAddress)
        writer.name("IsForwardingAddressVerified")
        booleanAdapter.toJson(writer, value_.isForwardingAddressVerified)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ModifyRefundSettingsDTO")
        append(')')
    }
}
