/*
 * Holds a token response read from snake_case JSON keys; any field may be absent, and expiresIn is
 * then 0.
 */
package com.almedor.resident.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import model.LabelPair

@JsonClass(generateAdapter = true)
data class TokenResponseDTO(
    @param:Json(name = "access_token") val accessToken: String? = null,
    @param:Json(name = "refresh_token") val refreshToken: String? = null,
    @param:Json(name = "expires_in") val expiresIn: Int = 0,
    @param:Json(name = "token_type") val tokenType: String? = null
): LabelPair {
    /**
     * In LabelPair order, the refresh token comes first and the access token second.
     */
    override val first: String?
        get() = refreshToken
    override val second: String?
        get() = accessToken
}
