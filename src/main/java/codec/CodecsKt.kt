/*
 * Extension helpers for composite values on top of ValueReader and ValueWriter. Maps and sets are
 * an Int count followed by each element, enums are their ordinal as an Int, and nullable strings
 * are a presence boolean then the string. Each decoder must read fields in exactly the order its
 * encoder wrote them.
 */
package codec

fun <K, V> ValueReader.decodeMapWith(keyDecoder: Decoder<K>, valueDecoder: Decoder<V>): Map<K, V> {
    val size = readInt()
    // An empty map yields a fresh mutable map without reading anything more.
    if (size == 0) return mutableMapOf()
    val value = mutableMapOf<K, V>()
    for (i in 0 until size) {
        val k = keyDecoder.decode(this)
        val v = valueDecoder.decode(this)
        // A repeated key overwrites the earlier value, so the result can hold fewer entries than
        // size.
        value[k] = v
    }
    return value
}

fun ValueReader.decodeMap(): Map<Any?, Any?> {
    // Keys use StringCodec and values use the type-tagged ValueCodec, matching encodeMap.
    return decodeMapWith(StringCodec, ValueCodec)
}

fun ValueWriter.encodeEnum(value: Enum<*>) {
    // Only the ordinal is stored, so reordering an enum's constants changes what previously
    // written data decodes to.
    writeInt(value.ordinal)
}

fun <K, V> ValueWriter.encodeMapWith(obj: Map<K, V>, keyEncoder: Encoder<in K>, valueEncoder: Encoder<in V>) {
    writeInt(obj.size)
    obj.forEach {
        val key: K = it.key
        val value: V = it.value
        keyEncoder.encode(this, key)
        valueEncoder.encode(this, value)
    }
}

fun ValueWriter.encodeMap(obj: Map<String, Any?>) {
    encodeMapWith(obj, StringCodec, ValueCodec)
}

fun ValueReader.decodeSet(valueDecoder: Decoder<Any?>): Set<Any?> {
    val size = readInt()
    if (size == 0) return mutableSetOf()
    val value = mutableSetOf<Any?>()
    for (i in 0 until size) {
        val v = valueDecoder.decode(this)
        // Duplicate elements collapse, so the set may be smaller than the count read.
        value.add(v)
    }
    return value
}

fun ValueWriter.encodeSet(obj: Set<*>, valueEncoder: Encoder<Any?>) {
    writeInt(obj.size)
    obj.forEach {
        valueEncoder.encode(this, it)
    }
}

fun ValueReader.decodeNullableString(): String? {
    val hasValue = readBoolean()
    return if (hasValue) {
        readString()
    } else {
        null
    }
}

fun ValueWriter.encodeNullableString(value: String?) {
    // For example, null writes a single false, and "ab" writes true followed by the string.
    writeBoolean(value != null)
    if (value != null) {
        writeString(value)
    }
}
