package app.security.storage

/**
 * The headers that authenticated requests carry, read from the session on each access: each pair
 * is a name at index 0 and a value at index 1, and a null means the session has none yet.
 */
interface DownloadConfig {
    /** The current lease's headers, or null while no lease is chosen. */
    val leaseHeaders: Array<Array<String>>?

    /** The Authorization header, or null while no token is stored. */
    val authHeaders: Array<String>?

    /** The management account's domain header, or null while no account is chosen. */
    val domainHeaders: Array<String>?
}
