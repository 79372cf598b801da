package billinginternal;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): the plain unmodifiable list behind FixedList.
 */
public final class SimpleFixedList<E> extends FixedList<E> {
    public static final SimpleFixedList EMPTY = new SimpleFixedList<>(Collections.emptyList());

    private final List<E> items;

    SimpleFixedList(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
