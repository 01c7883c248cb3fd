/*
 * Codec for strings. encode casts its value to String, so null or any other type makes the cast
 * throw.
 */
package codec

object StringCodec : Codec<Any?> {
    override fun decode(decoder: ValueReader): String {
        return decoder.readString()
    }

    fun encodeString(encoder: ValueWriter, value: String) {
        encoder.writeString(value)
    }

    override fun encode(encoder: ValueWriter, value: Any?) {
        encodeString(encoder, value as String)
    }
}
