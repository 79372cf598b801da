/*
 * Maps a source lazily: each next() pulls one element and returns transform.call on it, so a
 * source of 1, 2, 3 with a doubling transform yields 2, 4, 6.
 */
package transform

import functional.Func1
import sources.Source
import sources.TransformFunction

class TransformingIterable<T, R>(input: Source<T>, transformer: TransformFunction):ElementSource<R> {
    /**
     * These casts throw at construction if input is not an ElementSource or transformer is not a
     * Func1.
     */
    val source = input as ElementSource<T>
    val transform = transformer as Func1<T, R>
    override fun iterator(): Iterator<R> {
        return object:Iterator<R>{
            val sourceIterator = source.iterator()
            override fun hasNext(): Boolean {
                return sourceIterator.hasNext()
            }

            override fun next(): R {
                return transform.call(sourceIterator.next())
            }
        }
    }
}
