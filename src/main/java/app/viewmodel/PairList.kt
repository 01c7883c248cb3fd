package app.viewmodel

/**
 * Returns a list containing only non-null pairs from this list.
 */
fun List<Pair<Any, Any>?>.filterNonNullPairs(): List<Pair<Any, Any>> =
    filterNotNull()
