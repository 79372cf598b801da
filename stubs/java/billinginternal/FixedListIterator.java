package billinginternal;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): the iterator of a FixedList.
 */
public final class FixedListIterator<E> implements Iterator<E> {
    private final List<E> items;
    private int next;

    FixedListIterator(List<E> items) {
        this.items = items;
    }

    @Override
    public boolean hasNext() {
        return next < items.size();
    }

    @Override
    public E next() {
        // Past the end, get throws IndexOutOfBoundsException, not the NoSuchElementException that
        // Iterator.next promises.
        return items.get(next++);
    }
}
