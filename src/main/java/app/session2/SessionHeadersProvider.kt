/*
 * Builds HTTP header name/value arrays from session state: the lease id of the current agreement,
 * a bearer Authorization header and the subscriber's domain name. Each getter reads storage again
 * on every access and returns null when its source is missing, so callers can tell "no header"
 * apart from an empty one.
 */
package app.session2

import app.security.storage.DownloadConfig

internal class SessionHeadersProvider(private val mSessionStorage: SessionStorage) : DownloadConfig {
    override val leaseHeaders: Array<Array<String>>?
        get() {
            val unitAgreement = mSessionStorage.getCurrentAgreement()?.userUnitAgreement
            if (unitAgreement != null) {
                // Lease headers are a list of pairs, e.g. an agreement id of 42 gives
                // [["x-almedor-resident-lease-id", "42"]].
                return arrayOf(arrayOf("x-almedor-resident-lease-id", unitAgreement.unitAgreementId.toString()))
            }
            return null
        }

    override val authHeaders: Array<String>?
        get() {
            val tokenResponse = mSessionStorage.getAuthServerTokenResponse()
            if (tokenResponse != null) {
                return arrayOf("Authorization", "Bearer ${tokenResponse.accessToken}")
            }
            return null
        }

    override val domainHeaders: Array<String>?
        get() {
            val subscriber = mSessionStorage.getSessionContext()
            if (subscriber != null) {
                // A subscriber with a null domainName still produces the header, with an empty
                // value.
                return arrayOf("AlmedorDomainName", subscriber.domainName.orEmpty())
            }
            return null
        }
}
