package codec;

/**
 * Declares writing a T as primitive values through a ValueWriter.
 */
public interface Encoder<T> {
    void encode(ValueWriter e, T obj);
}
