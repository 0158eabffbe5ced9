// Stand-in for com.android.support:support-compat android.support.v4.util.ArraySet: a Set backed by the platform
// android.util.ArraySet (which is final, so it is wrapped rather than extended).
package android.support.v4.util;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * contains and remove walk the iterator through AbstractSet, unlike the library's hash lookup; the
 * results agree.
 */
public class ArraySet<E> extends AbstractSet<E> {
    private final android.util.ArraySet<E> set = new android.util.ArraySet<>();

    @Override
    public boolean add(E e) {
        return set.add(e);
    }

    @Override
    public Iterator<E> iterator() {
        return set.iterator();
    }

    @Override
    public int size() {
        return set.size();
    }
}
