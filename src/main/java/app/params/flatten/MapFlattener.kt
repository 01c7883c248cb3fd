/*
 * Flattens a nested string-keyed map into bracketed keys for request parameters, walking nested
 * maps depth-first. It keeps string and null leaves and drops other value types.
 */
package app.params.flatten

import params.ParamKey

/**
 * Map 拍平器：将嵌套结构拍扁成 flat key。
 * 输入 Map / 输出 Map（flat key）。
 */
fun flatten(paramMap: Map<String, Any?>): Map<ParamKey, String?> {
    val result = mutableMapOf<ParamKey, String?>()
    flattenInto(paramMap, "", result)
    return result
}

private fun flattenInto(
    map: Map<String, Any?>,
    prefix: String,
    result: MutableMap<ParamKey, String?>
) {
    map.forEach { (key, value) ->
        when (value) {
            null -> {
                // A null leaf is kept as an explicit null entry rather than dropped.
                result[ParamKey.of(prefix.getNextPrefix(key))] = null
            }
            is String -> {
                result[ParamKey.of(prefix.getNextPrefix(key))] = value
            }
            is Map<*, *> -> {
                // Nested keys are treated as strings, so a map with other key types fails the cast
                // when its entries are read.
                @Suppress("UNCHECKED_CAST")
                flattenInto(
                    value as Map<String, Any?>,
                    prefix.getNextPrefix(key),
                    result
                )
            }
            // Ignore all other types.
        }
    }
}

/**
 * `map1: { key1: value1 }` => `map1[key1]=value1`
 */
private fun String.getNextPrefix(keyValue: String): String {
    // The top level uses the key itself; below it, prefix "card" and key "number" give
    // "card[number]", and one more level gives "card[number][x]".
    return if (this.isEmpty()) {
        keyValue
    } else {
        "$this[$keyValue]"
    }
}
