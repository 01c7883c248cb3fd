/*
 * Converts UserSummaryDTO to and from JSON objects for Moshi. Reading walks the object once,
 * matches each key against options by index, decodes the value with one of five shared
 * sub-adapters and clears that property's bit in a mask. The mask then decides whether the plain
 * constructor or Kotlin's defaults constructor builds the result. Writing emits all fourteen keys
 * in a fixed order. The defaults constructor is found by reflection and kept in a volatile field
 * reused by later calls.
 */
package com.almedor.resident.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class UserSummaryDTOJsonAdapter(moshi: Moshi) : JsonAdapter<UserSummaryDTO>() {
    /**
     * Key order here fixes the indices that selectName returns and the when branches in fromJson
     * switch on, so reorder keys only together with those branches and their mask bits.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("Id", "UserTypeId", "UserRole", "UserTypes", "FirstName", "LastName", "Initials", "DisplayName", "Email", "AlternateEmail", "IsActive", "IsCompany", "ProfilePhotoType", "ProfilePhotoUrl")

    private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    /**
     * Shared by userTypeId and profilePhotoType; the last argument only names the property in
     * error messages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "userTypeId")

    /**
     * One adapter serves all eight nullable String properties; a JSON null yields null rather than
     * an error.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "userRole")

    /**
     * The element type is boxed Integer because List elements must be objects; a JSON null for the
     * whole list gives null.
     */
    private val userTypesAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "userTypes")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isActive")

    /**
     * Filled on first use in the partial-object branch of fromJson; volatile so a constructor
     * stored by one thread is seen by others.
     */
    @Volatile
    private var cachedConstructor: Constructor<UserSummaryDTO>? = null

    override fun toJson(writer: JsonWriter, value: UserSummaryDTO?) {
        writeUserSummaryDTO(writer, value)
    }

    override fun fromJson(reader: JsonReader): UserSummaryDTO {
        // All 32 bits start set; each property read clears its own bit, so a bit still set means
        // the key was absent and the default applies.
        var mask0 = -1
        var id: Long = 0L
        var userTypeId: Int = 0
        var userRole: String? = null
        var userTypes: List<Int>? = null
        var firstName: String? = null
        var lastName: String? = null
        var initials: String? = null
        var displayName: String? = null
        var email: String? = null
        var alternativeEmail: String? = null
        var isActive: Boolean = false
        var isCompany: Boolean = false
        var profilePhotoType: Int = 0
        var profilePhotoUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the key's index in options, or -1 for any other key.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their whole values, so extra keys do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for a non-null primitive property throws through unexpectedNull
                    // instead of keeping 0; a repeated key just overwrites the earlier value.
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
                    // Clears bit 0, matching the first constructor parameter; each later branch
                    // clears the bit of its own index, e.g. UserTypeId clears bit 1 with
                    // 0xfffffffd.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    userTypeId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userTypeId", "UserTypeId", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    // An explicit JSON null is accepted and still clears the bit, so the key
                    // counts as present.
                    userRole = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    userTypes = userTypesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    firstName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    lastName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    initials = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                7 -> {
                    displayName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }

                8 -> {
                    email = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }

                9 -> {
                    alternativeEmail = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }

                10 -> {
                    isActive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isActive", "IsActive", reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }

                11 -> {
                    isCompany = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCompany", "IsCompany", reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }

                12 -> {
                    profilePhotoType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("profilePhotoType", "ProfilePhotoType", reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }

                13 -> {
                    profilePhotoUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
            }
        }
        reader.endObject()
        // Every property was read: call the primary constructor; otherwise let the defaults constructor fill the rest
        if (mask0 == 0xffffc000.toInt()) {
            return UserSummaryDTO(
                id = id,
                userTypeId = userTypeId,
                userRole = userRole,
                userTypes = userTypes,
                firstName = firstName,
                lastName = lastName,
                initials = initials,
                displayName = displayName,
                email = email,
                alternativeEmail = alternativeEmail,
                isActive = isActive,
                isCompany = isCompany,
                profilePhotoType = profilePhotoType,
                profilePhotoUrl = profilePhotoUrl
            )
        } else {
            // The volatile field is read once into a local; threads racing here may each look the
            // constructor up and store it.
            var localConstructor: Constructor<UserSummaryDTO>? = cachedConstructor
            if (localConstructor == null) {
                // Kotlin's defaults constructor takes the fourteen parameters, then an Int mask
                // whose set bits select defaults, then a marker parameter, matching the arguments
                // passed to newInstance.
                localConstructor = UserSummaryDTO::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, List::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.cachedConstructor = localConstructor
            }
            // Arguments whose bits are still set are replaced by the class's defaults, so changing
            // a default in UserSummaryDTO changes what absent keys produce here.
            return localConstructor.newInstance(
                    id,
                    userTypeId,
                    userRole,
                    userTypes,
                    firstName,
                    lastName,
                    initials,
                    displayName,
                    email,
                    alternativeEmail,
                    isActive,
                    isCompany,
                    profilePhotoType,
                    profilePhotoUrl,
                    mask0,
                    null
            )
        }
    }

    /**
     * Capacity 36 is the exact length of the built string.
     */
    override fun toString(): String = buildString (36) {
            append("GeneratedJsonAdapter(").append("UserSummaryDTO").append(')')
        }

    fun writeUserSummaryDTO(writer: JsonWriter, value_: UserSummaryDTO?) {
        // Null input is rejected; callers needing null support wrap the adapter with nullSafe(),
        // as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys go out in the same order as options, and every property is handed to its adapter,
        // null ones included.
        writer.name("Id")
        idAdapter.toJson(writer, value_.id)
        writer.name("UserTypeId")
        intAdapter.toJson(writer, value_.userTypeId)
        writer.name("UserRole")
        stringAdapter.toJson(writer, value_.userRole)
        writer.name("UserTypes")
        userTypesAdapter.toJson(writer, value_.userTypes)
        writer.name("FirstName")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("LastName")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("Initials")
        stringAdapter.toJson(writer, value_.initials)
        writer.name("DisplayName")
        stringAdapter.toJson(writer, value_.displayName)
        writer.name("Email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("AlternateEmail")
        stringAdapter.toJson(writer, value_.alternativeEmail)
        writer.name("IsActive")
        booleanAdapter.toJson(writer, value_.isActive)
        writer.name("IsCompany")
        booleanAdapter.toJson(writer, value_.isCompany)
        writer.name("ProfilePhotoType")
        intAdapter.toJson(writer, value_.profilePhotoType)
        writer.name("ProfilePhotoUrl")
        stringAdapter.toJson(writer, value_.profilePhotoUrl)
        writer.endObject()
    }
}
