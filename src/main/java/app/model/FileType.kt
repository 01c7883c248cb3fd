/*
 * Lists file types with string ids "0" to "8" and a display name for each. fromId falls back to
 * UNKNOWN for an unlisted id while fromValue returns null.
 */
package app.model

enum class FileType(val id: String) {
    UNKNOWN("0"),
    WORD("1"),
    EXCEL("2"),
    ZIP("3"),
    POWERPOINT("4"),
    PDF("5"),
    TEXT("6"),
    HTML("7"),
    IMAGE("8");

    /**
     * Reads only its argument, not the receiver, so IMAGE.getDisplayName(PDF) gives "PDF".
     */
    fun getDisplayName(fileTypeID: FileType):String {
        return when(fileTypeID)
        {
            UNKNOWN ->"Unknown"
            WORD ->"Word"
            EXCEL ->"Excel"
            ZIP ->"Zip"
            POWERPOINT ->"PowerPoint"
            PDF ->"PDF"
            TEXT ->"Text"
            HTML ->"HTML"
            IMAGE ->"Image"
        }
    }

    /** This type's own display name. */
    val displayName: String get() = getDisplayName(this)

    companion object {
        /** The type of [value], an id; null for an id not listed. */
        fun fromValue(value: String): FileType? = values().find { it.id == value }


        // A linear search over values(); e.g. "9" matches nothing and yields UNKNOWN.
        fun fromId(id: String): FileType {
            return values().find { it.id == id } ?: UNKNOWN
        }
    }
}
