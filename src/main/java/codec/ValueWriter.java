package codec;

/**
 * Declares one write method per Java primitive type plus String, the output side that
 * Encoder.encode writes through.
 */
public interface ValueWriter{

    void writeInt(int value);

    void writeLong(long value);

    void writeShort(short value);

    void writeDouble(double value);

    void writeFloat(float value);

    void writeChar(char value);

    void writeByte(byte value);

    void writeBoolean(boolean value);

    void writeString(String value);
}
