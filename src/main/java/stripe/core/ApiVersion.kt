/*
 * Holds an API version with a set of beta codes, renders them as one header value, and compares
 * instances by both fields.
 */
package stripe.core

class ApiVersion(private val version: String, private val betaCodes: Set<String> = emptySet()) {

    /**
     * Uses the same version string as DEFAULT, with the given betas added.
     */
    constructor(betas: Set<String>) : this("2020-03-02", betas)

    companion object {
        private val DEFAULT = ApiVersion("2020-03-02")

        fun getDefault(): ApiVersion {
            return DEFAULT
        }
    }

    fun toHeaderString(): String {
        // The version comes first, then the betas in set order, joined by semicolons. For example,
        // version v with betas {b1, b2} gives "v;b1;b2".
        return (listOf(version) + betaCodes).joinToString(";")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ApiVersion) return false

        if (version != other.version) return false
        if (betaCodes != other.betaCodes) return false

        return true
    }

    override fun hashCode(): Int {
        return version.hashCode() * 31 + betaCodes.hashCode()
    }

    override fun toString(): String {
        return "ApiVersion(version=$version, betaCodes=$betaCodes)"
    }
}
