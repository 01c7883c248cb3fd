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
     * Uses the argument, not the receiver, so WORD.getDisplayName(PDF) returns "PDF".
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

    companion object {
        /**
         * An id not listed, such as "9", gives UNKNOWN rather than throwing.
         */
        fun fromId(id: String): FileType {
            return values().find { it.id == id } ?: UNKNOWN
        }
    }
}
