package json.adapters;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

/**
 * This JsonAdapter handles null values itself, so the decorated adapter is never called for them:
 * a JSON null is read as null, and a null value is written as a JSON null.
 *
 * @param <T> Type handled by decorated adapter
 */
public final class NullSafeJsonAdapter<T> extends JsonAdapter<T> {
    /**
     * The delegate is only reached for non-null tokens and values, so it never has to handle null
     * itself.
     */
    private final JsonAdapter<T> delegate;

    /**
     * Nothing checks delegate here; a null delegate only fails at the first non-null read or
     * write.
     */
    public NullSafeJsonAdapter(JsonAdapter<T> delegate) {
        this.delegate = delegate;
    }

    /**
     * Defers to the provided delegate, but if the next token is {@link JsonReader.Token#NULL}, then we will
     * consume it and return null rather than calling the nested {@link JsonAdapter#fromJson(JsonReader)}
     *
     * @param reader reader passed to every JsonAdapter
     * @return object of type T, or null
     */
    @Override
    public T fromJson(JsonReader reader) throws IOException {
        if (reader.peek() == JsonReader.Token.NULL) {
            // nextNull consumes the null token, so the reader moves past it just as a delegate
            // read would.
            return reader.nextNull();
        }

        return delegate.fromJson(reader);
    }

    /**
     * Defers to the provided delegate, but if the value is null, then we will
     * write a JSON null rather than calling the nested {@link JsonAdapter#toJson(JsonWriter, Object)}
     *
     * @param writer writer passed to every JsonAdapter
     * @param value object of type T
     */
    @Override
    public void toJson(JsonWriter writer, T value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }

        delegate.toJson(writer, value);
    }

    @Override
    public String toString() {
        // A delegate printing as "Foo" makes this print "Foo.nullSafe()".
        return delegate + ".nullSafe()";
    }
}
