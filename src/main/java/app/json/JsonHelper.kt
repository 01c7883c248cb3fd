package app.json

import apptentive.com.android.serialization.json.JsonException
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import org.json.JSONObject

/**
 * Helper object for JSON serialization and deserialization using Gson.
 *
 * Provides centralized JSON conversion utilities with consistent configuration
 * across the application. Uses Gson with the lower-case underscore field
 * naming policy.
 *
 * The Gson instance is lazily initialized on first use.
 */
object JsonHelper {
    /**
     * Lazily initialized Gson instance with custom configuration.
     *
     * Configuration:
     * - Field naming: LOWER_CASE_WITH_UNDERSCORES
     */
    private val gson by lazy {
        GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
    }

    /**
     * Deserializes a JSON string into an object of the specified type.
     *
     * Empty or blank strings are treated as empty JSON objects ("{}").
     *
     * @param json The JSON string to deserialize
     * @param type The target class type for deserialization
     * @return The deserialized object of type [T]
     * @throws JsonException if deserialization fails
     */
    fun <T : Any> fromJson(json: String, type: Class<T>): T {
        return try {
            // Blank input becomes "{}" so Gson builds an empty instance instead of returning null,
            // which the non-null T return type depends on.
            gson.fromJson(json.takeIf { it.isNotBlank() } ?: "{}", type)
        } catch (e: Exception) {
            // Any Gson failure, such as malformed text or a type mismatch, is rethrown as
            // JsonException with the original cause attached.
            throw JsonException(e)
        }
    }

    /**
     * Serializes an object to its JSON string representation.
     *
     * @param obj The object to serialize
     * @return The JSON string representation of the object
     * @throws JsonException if serialization fails
     */
    fun toJson(obj: Any): String {
        return try {
            gson.toJson(obj)
        } catch (e: Exception) {
            throw JsonException(e)
        }
    }

    /**
     * Extension function to convert any object to a JSONObject.
     *
     * Serializes the object to a JSON string using [toJson] and
     * then parses it into a JSONObject.
     *
     * @return A JSONObject representation of this object
     * @throws JsonException if serialization fails
     */
    fun Any.toJsonObject(): JSONObject {
        // The same Gson settings apply, so a field userName comes out as the key "user_name".
        return JSONObject(toJson(this))
    }
}
