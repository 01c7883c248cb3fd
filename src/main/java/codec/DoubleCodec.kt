package codec

object DoubleCodec : Codec<Any?> {
    override fun decode(decoder: ValueReader): Double {
        return decoder.readDouble()
    }

    fun encodeDouble(encoder: ValueWriter, value: Double) {
        encoder.writeDouble(value)
    }

    override fun encode(encoder: ValueWriter, value: Any?) {
        // Any Number is accepted and converted; for example, Int 3 is written as 3.0. A non-Number
        // throws ClassCastException.
        encodeDouble(encoder, (value as Number).toDouble())
    }
}
