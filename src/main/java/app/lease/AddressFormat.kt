/*
 * Address layouts keyed by an integer code; fromCode returns the entry with that code, or null for
 * an unmatched code such as 7.
 */
package app.lease

enum class AddressFormat(val code: Int) {
    DEFAULT(0),
    CITY_STATE_ZIP(1),
    CITY_STATE_PROVINCE(2),
    CITY_STATE_POST_CODE(3),
    STATE_CITY_POST_CODE(4),
    STATE_CITY_POST_CODE_WITH_SEPARATOR(5),
    POST_CODE_CITY_PROVINCE(6),
    ;

    companion object {

        fun fromCode(code: Int): AddressFormat? {
            return entries.find { it.code == code }
        }
    }
}
