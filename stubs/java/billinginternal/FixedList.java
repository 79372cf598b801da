package billinginternal;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Stand-in for Play Billing (com.android.billingclient:billing; needs the Play Store, which is not here): the client's unmodifiable list (its bundled ImmutableList).
 */
public abstract class FixedList<E> extends AbstractList<E> {
    public static final FixedListIterator EMPTY_ITERATOR = new FixedListIterator(Collections.emptyList());

    public static <E> FixedList<E> copyOf(Collection<? extends E> items) {
        return new SimpleFixedList<>(new ArrayList<E>(items));
    }
}
