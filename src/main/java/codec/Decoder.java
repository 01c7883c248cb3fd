package codec;

public interface Decoder {
    Object decode(ValueReader v);
}
