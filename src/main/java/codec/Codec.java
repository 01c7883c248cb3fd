/*
 * Joins Encoder and Decoder into one type that both writes and reads T.
 */
package codec;

public interface Codec<T> extends Encoder<T>, Decoder<T> {
}
