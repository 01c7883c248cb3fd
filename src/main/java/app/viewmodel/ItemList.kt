package app.viewmodel

/**
 * Returns a list containing only non-null elements from this list.
 */
fun List<CellValueProvider?>.filterNonNull(): List<CellValueProvider> =
    filterNotNull()
