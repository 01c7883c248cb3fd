/*
 * Reads single claims from a JWT string with the Auth0 JWT library. Any failure is reported
 * through ScrubbingLogger and the method returns null instead of throwing. Each call decodes the
 * token again, and user-id lookups default to 0L.
 */
package app.auth.support

import com.auth0.android.jwt.JWT

abstract class JwtClaimReader(
    private val userIdKey: String,
    private val userGuidKey: String,
    private val userNameKey: String,
    private val mTag: String
) {
    /**
     * A decode failure is reported and leaves jwt null, so the claim step returns null without a
     * second report; a missing claim also gives null.
     */
    fun getLongClaim(accessToken: String, key: String, logger: ScrubbingLogger): Long? {
        val jwt = try {
            JWT(accessToken)
        } catch (e: Exception) {
            logger.report(e, mTag, "Error decoding JWT")
            null
        }

        return try {
            jwt?.getClaim(key)?.asLong()
        } catch (e: Exception) {
            logger.report(e, mTag, "Error getting claim '$key' from JWT as long")
            null
        }
    }

    fun getStringClaim(accessToken: String, key: String, logger: ScrubbingLogger): String? {
        val jwt = try {
            JWT(accessToken)
        } catch (e: Exception) {
            logger.report(e, mTag, "Error decoding JWT")
            null
        }

        return try {
            jwt?.getClaim(key)?.asString()
        } catch (e: Exception) {
            logger.report(e, mTag, "Error getting claim '$key' from JWT as string")
            null
        }
    }

    /**
     * 0L stands for a missing claim and for any decode or conversion failure alike.
     */
    fun getUserId(token: String, logger: ScrubbingLogger): Long {
        return getLongClaim(token, userIdKey, logger) ?: 0L
    }

    fun getUserGuid(token: String, logger: ScrubbingLogger): String? {
        return getStringClaim(token, userGuidKey, logger)
    }
}
