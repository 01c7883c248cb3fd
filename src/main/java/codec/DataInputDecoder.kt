/*
 * A ValueReader that delegates each read to the matching java.io.DataInput method. It reads the
 * fixed-width, big-endian layout that DataOutputEncoder writes.
 */
package codec

import java.io.DataInput

class DataInputDecoder constructor(private val input: DataInput) : ValueReader {
    override fun readInt(): Int {
        return input.readInt()
    }

    override fun readLong(): Long {
        return input.readLong()
    }

    override fun readShort(): Short {
        return input.readShort()
    }

    override fun readFloat(): Float {
        return input.readFloat()
    }

    override fun readDouble(): Double {
        return input.readDouble()
    }

    override fun readBoolean(): Boolean {
        // Any non-zero byte reads as true, which matches the 1/0 byte the encoder writes.
        return input.readByte() != 0.toByte()
    }

    override fun readChar(): Char {
        return input.readChar()
    }

    override fun readString(): String {
        // readUTF expects a two-byte length prefix followed by modified UTF-8, as written by
        // writeUTF.
        return input.readUTF()
    }

    override fun readByte(): Byte {
        return input.readByte()
    }
}
