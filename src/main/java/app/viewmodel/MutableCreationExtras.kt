package app.viewmodel

/**
 * [CreationExtras] whose entries can be set.
 */
public class MutableCreationExtras(initialExtras: CreationExtras) : CreationExtras() {
    /**
     * Constructor for creating a [CreationExtras] with no extras.
     */
    public constructor() : this(Empty)

    /**
     * Sets the `key` and `value` pair in the [MutableCreationExtras].
     * @param key The [Key] for the extra to be added.
     * @param value The value for the extra to be added.
     */
    public operator fun <T> set(key: Key<T>, value: T) {
        map[key] = value
    }

    /**
     * Puts initialExtras' entries in at construction. A later set with the same key replaces the
     * copied value.
     */
    init {
        map.putAll(initialExtras.map)
    }
}
