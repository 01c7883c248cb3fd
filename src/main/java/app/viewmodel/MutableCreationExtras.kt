package app.viewmodel

/**
 * [CreationExtras] that can be mutated.
 *
 * @param initialExtras extras to populate with [CreationExtras].
 */
class MutableCreationExtras(initialExtras: CreationExtras = Empty) : CreationExtras() {

    init {
        // Entries are copied once, so later changes to either object do not reach the other.
        map.putAll(initialExtras.map)
    }

    /**
     * @suppress
     */
    override operator fun get(key: Key): Any? =
        map[key]

    /**
     * A null value is stored as an entry, but get returns null whether or not the key exists.
     */
    operator fun set(key: Key, value: Any?) {
        map[key] = value
    }
}
