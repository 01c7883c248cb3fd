package codec;

/**
 * Declares one read method per Java primitive type plus String, matching the write methods of
 * ValueWriter.
 */
public interface ValueReader {

    int readInt();

    long readLong();

    short readShort();

    boolean readBoolean();

    char readChar();

    float readFloat();

    double readDouble();

    String readString();

    byte readByte();
}
