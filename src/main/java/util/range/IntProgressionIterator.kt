/*
 * Yields first, first + step and so on, ending after it returns the value equal to last.
 */
package util.range

import java.util.NoSuchElementException

internal class IntProgressionIterator(first: Int, last: Int, val step: Int) : IntIterator() {
    val last = last

    var hasMore: Boolean = if (step > 0) first <= last else first >= last

    /**
     * Empty case, e.g. first 1, last 0, step 1: hasMore is false and next is 0, which equals last,
     * so nextInt throws.
     */
    var next = if (hasMore) first else last
    override fun hasNext(): Boolean {
        return hasMore
    }

    override fun nextInt(): Int {
        val value = next
        // For 1..3 step 1 this returns 1 and 2, then 3 while clearing hasMore.
        if (value == last) {
            if (!hasMore) throw NoSuchElementException()
            hasMore = false
        } else {
            next += step
        }
        return value
    }

}
