/*
 * Mutable pair of two objects whose equality and hash follow both elements, with null allowed for
 * either.
 */
package cache;

public class ObjectPair {
    Object first;
    Object second;

    /**
     * Changing the elements changes hashCode, so a pair must not be reset while it is stored in a
     * hash-based collection.
     */
    public void set(Object a, Object b) {
        this.first = a;
        this.second = b;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ObjectPair)) {
            return false;
        }
        ObjectPair other = (ObjectPair) obj;
        return equalsNullSafe(other.first, this.first) && equalsNullSafe(other.second, this.second);
    }

    private static boolean equalsNullSafe(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    @Override
    public int hashCode() {
        int i = 0;
        int hashCode = this.first == null ? 0 : this.first.hashCode();
        if (this.second != null) {
            i = this.second.hashCode();
        }
        // Null elements count as 0. Swapped pairs share a hash, for example (a, b) and (b, a), but
        // equals still tells them apart.
        return hashCode ^ i;
    }

    @Override
    public String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
