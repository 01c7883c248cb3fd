/*
 * Encodes a scalar value as a type tag followed by its raw value, and decodes by reading the tag
 * and dispatching on it. The tag is the ValueType ordinal, written as an Int through encodeEnum.
 * Null is written as a tag alone, with no payload. Nine concrete types are supported: Boolean,
 * Byte, Short, Int, Long, Float, Double, Char and String.
 */
package codec

object ValueCodec : Codec<Any?> {
    override fun decode(decoder: ValueReader): Any? {
        // The tag indexes ValueType.values(), so an out-of-range Int throws
        // ArrayIndexOutOfBoundsException. Reordering the ValueType constants would also change the
        // meaning of stored tags.
        return when (ValueType.values()[decoder.readInt()]) {
            ValueType.TYPE_BOOLEAN -> decoder.readBoolean()
            ValueType.TYPE_BYTE -> decoder.readByte()
            ValueType.TYPE_SHORT -> decoder.readShort()
            ValueType.TYPE_INT -> decoder.readInt()
            ValueType.TYPE_LONG -> decoder.readLong()
            ValueType.TYPE_FLOAT -> decoder.readFloat()
            ValueType.TYPE_DOUBLE -> decoder.readDouble()
            ValueType.TYPE_CHAR -> decoder.readChar()
            ValueType.TYPE_STRING -> decoder.readString()
            ValueType.TYPE_NULL -> null
        }
    }

    override fun encode(encoder: ValueWriter, value: Any?) {
        // For example, an Int 7 becomes two Ints: the TYPE_INT ordinal, then 7. Any type not
        // listed, such as a List, throws NotImplementedError.
        when (value) {
            is Boolean -> {
                encoder.encodeEnum(ValueType.TYPE_BOOLEAN)
                encoder.writeBoolean(value)
            }
            is Byte -> {
                encoder.encodeEnum(ValueType.TYPE_BYTE)
                encoder.writeByte(value)
            }
            is Short -> {
                encoder.encodeEnum(ValueType.TYPE_SHORT)
                encoder.writeShort(value)
            }
            is Int -> {
                encoder.encodeEnum(ValueType.TYPE_INT)
                encoder.writeInt(value)
            }
            is Long -> {
                encoder.encodeEnum(ValueType.TYPE_LONG)
                encoder.writeLong(value)
            }
            is Float -> {
                encoder.encodeEnum(ValueType.TYPE_FLOAT)
                encoder.writeFloat(value)
            }
            is Double -> {
                encoder.encodeEnum(ValueType.TYPE_DOUBLE)
                encoder.writeDouble(value)
            }
            is Char -> {
                encoder.encodeEnum(ValueType.TYPE_CHAR)
                encoder.writeChar(value)
            }
            is String -> {
                encoder.encodeEnum(ValueType.TYPE_STRING)
                encoder.writeString(value)
            }
            // Only the tag is written, and decode returns null without reading further.
            null -> encoder.encodeEnum(ValueType.TYPE_NULL)
            else -> throw NotImplementedError("Unsupported value type: ${value.javaClass}")
        }
    }
}
