package codec;

/**
 * Declares reading a T back out of a ValueReader.
 */
public interface Decoder<T> {
    T decode(ValueReader v);
}
