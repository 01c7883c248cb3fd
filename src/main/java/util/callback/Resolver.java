/*
 * Maps a source of a value, read through get(), to a resolved object.
 */
package util.callback;

public interface Resolver {
    Object resolve(Source2 source2);

    public interface Source2 {
        Object get();
    }
}
