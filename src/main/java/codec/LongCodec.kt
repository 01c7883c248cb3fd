/*
 * Codec for long values. encode accepts any Number and converts it with toLong, so a Double 2.9 is
 * written as 2. A value that is not a Number makes the cast throw.
 */
package codec

object LongCodec : Codec<Any?> {
    override fun decode(decoder: ValueReader): Long {
        return decoder.readLong()
    }

    fun encodeLong(encoder: ValueWriter, value: Long) {
        encoder.writeLong(value)
    }

    override fun encode(encoder: ValueWriter, value: Any?) {
        encodeLong(encoder, (value as Number).toLong())
    }
}
