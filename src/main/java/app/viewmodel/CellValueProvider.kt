package app.viewmodel

/** One cell of a data table: a title and a content, resolved with the screen's string lookup. */
interface CellValueProvider {
    fun resolveTitle(loadString: (Int) -> String): String

    fun resolveContent(loadString: (Int) -> String): String
}
