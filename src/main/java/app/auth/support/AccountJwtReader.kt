/*
 * Adds account-id and domain lookups to JwtClaimReader using its own claim keys; a missing or
 * unreadable account id becomes 0L and a domain becomes null.
 */
package app.auth.support

abstract class AccountJwtReader(
    private val accountIdKey: String,
    private val domainKey: String,
    userIdKey: String,
    userGuidKey: String,
    userNameKey: String,
    tag: String
) : JwtClaimReader(userIdKey, userGuidKey, userNameKey, tag) {

    fun getAccountId(token: String, logger: ScrubbingLogger): Long {
        return getLongClaim(token, accountIdKey, logger) ?: 0L
    }

    fun getDomain(token: String, logger: ScrubbingLogger): String? {
        return getStringClaim(token, domainKey, logger)
    }
}
