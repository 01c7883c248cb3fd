/*
 * A ValueWriter that delegates each write to the matching java.io.DataOutput method, producing the
 * layout DataInputDecoder reads back.
 */
package codec

import java.io.DataOutput

class DataOutputEncoder constructor(private val output: DataOutput) : ValueWriter {
    override fun writeDouble(value: Double) {
        output.writeDouble(value)
    }

    override fun writeByte(value: Byte) {
        output.writeByte(value.toInt())
    }

    override fun writeLong(value: Long) {
        output.writeLong(value)
    }

    override fun writeShort(value: Short) {
        output.writeShort(value.toInt())
    }

    override fun writeBoolean(value: Boolean) {
        // A boolean is stored as a single byte, 1 or 0.
        output.writeByte((if (value) 1 else 0))
    }

    override fun writeFloat(value: Float) {
        output.writeFloat(value)
    }

    override fun writeChar(value: Char) {
        // The char's code is passed as an Int, and writeChar stores its low 16 bits.
        output.writeChar(value.toInt())
    }

    override fun writeInt(value: Int) {
        output.writeInt(value)
    }

    override fun writeString(value: String) {
        // writeUTF throws UTFDataFormatException when the encoded string exceeds 65535 bytes.
        output.writeUTF(value)
    }
}
