/*
 * Holds one shared, mutable list of the integer codes 1 and 6. Each Object-typed list method first
 * checks that the argument is an Integer. It answers false or -1 for anything else, such as a
 * Long, and otherwise calls a typed helper that runs the plain ArrayList behavior.
 */
package app.lease;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class BasicCodes extends ArrayList<Integer> {
    /**
     * The only instance, created once; a removal through it changes the list for every caller.
     */
    public static final BasicCodes instance = new BasicCodes();

    private BasicCodes() {
        super(CollectionsKt.listOf(new Integer[]{1, 6}));
    }

    public boolean containsCode(Integer num) {
        return super.contains(num);
    }

    public int codeCount() {
        return super.size();
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof Integer)) {
            return false;
        }
        return containsCode((Integer) obj);
    }

    public int indexOfCode(Integer num) {
        return super.indexOf(num);
    }

    public int lastIndexOfCode(Integer num) {
        return super.lastIndexOf(num);
    }

    /**
     * Resolves to ArrayList.remove(Object), so removeCode(6) drops the value 6 rather than the
     * element at index 6.
     */
    public boolean removeCode(Integer num) {
        return super.remove(num);
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Integer)) {
            return -1;
        }
        return indexOfCode((Integer) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Integer)) {
            return -1;
        }
        return lastIndexOfCode((Integer) obj);
    }

    @Override
    public final boolean remove(Object obj) {
        // null is passed on to the list; only non-Integer values are rejected
        if (obj != null && !(obj instanceof Integer)) {
            return false;
        }
        return removeCode((Integer) obj);
    }

    @Override
    public final int size() {
        return codeCount();
    }
}
