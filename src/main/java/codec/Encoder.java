package codec;

public interface Encoder {
    void encode(ValueWriter e, Object obj);
}
