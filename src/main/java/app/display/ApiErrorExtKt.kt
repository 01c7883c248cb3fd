/*
 * Flattens an API error response into a field-to-message map.
 */
package app.display

import com.almedor.resident.data.ApiErrorResponseDTO

/**
 * Duplicate fields keep the last message; null errors give an empty map.
 */
fun ApiErrorResponseDTO.toErrorMap(): Map<String?, String?> =
    errors?.associate { it.field to it.message } ?: emptyMap()
