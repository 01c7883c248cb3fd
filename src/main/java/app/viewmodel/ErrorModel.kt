package app.viewmodel

/** 1 when [Pair.second] is null, otherwise 2. */
val Pair<Any, Any?>.pairCount get() = if (second == null) 1 else 2
