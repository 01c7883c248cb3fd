/*
 * Holds a generic Java type, taken either from the type argument of an anonymous subclass or from
 * a given Type or Class, and canonicalized with Gson's type helper. The raw class and hash are
 * computed once at construction, and equality compares the stored types, so tokens for the same
 * type built either way are equal.
 */
package json.typetoken;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class TypeToken<T> {
    /**
     * Computed once, since the stored type is final.
     */
    private final int hash;
    private final Type type;
    private final Class rawType;

    protected TypeToken() {
        this.type = this.captureSuperclassType();
        this.rawType = $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    public static TypeToken fromClass(Class type) {
        return new TypeToken<>(type);
    }

    public static TypeToken fromType(Type type) {
        return new TypeToken<>(type);
    }

    /**
     * For new TypeToken<List<String>>() {}, the generic superclass is TypeToken<List<String>>, so
     * List<String> is returned. A raw subclass sees the plain TypeToken class, and a subclass of a
     * subclass sees a different superclass; both throw.
     */
    private Type captureSuperclassType() {
        Type superclass = this.getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType)superclass;
            if (parameterized.getRawType() != TypeToken.class) {
                throw new IllegalStateException("Must only create direct subclasses of TypeToken");
            } else {
                return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
            }
        } else if (superclass == TypeToken.class) {
            throw new IllegalStateException("TypeToken must be created with a type argument: new TypeToken<...>() {}; When using code shrinkers (ProGuard, R8, ...) make sure that generic signatures are preserved.");
        } else {
            throw new IllegalStateException("Must only create direct subclasses of TypeToken");
        }
    }

    public final Class getRawType() {
        return this.rawType;
    }

    public final Type getType() {
        return this.type;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken && $Gson$Types.equals(this.type, ((TypeToken)o).type);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }

    private TypeToken(Type type) {
        // A null type throws NullPointerException before any field is set.
        Objects.requireNonNull(type);
        this.type = $Gson$Types.canonicalize(type);
        this.rawType = $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }
}
