package savedstate

import android.annotation.SuppressLint
import android.os.Bundle
import arch.IterableMap

/**
 * Holds [SavedStateProvider]s by key and the state restored for each key.
 */
@SuppressLint("RestrictedApi")
class SavedStateRegistry {
    val providers = IterableMap<String, SavedStateProvider>()
    /**
     * Must be true before any state can be consumed.
     */
    var restored = false
    var restoredState: Bundle? = null
    var restoreEnabled = false

    /**
     * Interface marking a class that contributes to [SavedStateRegistry].
     */
    fun interface SavedStateProvider {
        /**
         * Returns the state of a component, which can later be read back
         * via [SavedStateRegistry.consumeRestoredStateForKey].
         *
         * @return the state to save
         */
        fun saveState(): Bundle
    }

    /**
     * Callback that receives a [SavedStateOwner].
     */
    fun interface OnAttachListener {
        fun onAttached(owner: SavedStateOwner)
    }

    /**
     * Consumes a restored state for the given key.
     *
     *
     * Note, that after calling this method, null will be returned for the same `key`.
     *
     * @param key a key passed to [SavedStateRegistry.registerSavedStateProvider]
     * @return a restored state
     */
    fun consumeRestoredStateForKey(key: String?): Bundle? {
        // Reading before restoration throws IllegalStateException rather than returning null.
        check(restored) {
            ("You can consumeRestoredStateForKey "
                + "only after super.onCreate of corresponding component")
        }
        var result: Bundle? = null
        val savedState = restoredState
        if (savedState != null) {
            // Each key's state is handed out once; after removal the same key yields null.
            result = savedState.getBundle(key)
            savedState.remove(key)
            // Once every key is consumed the whole bundle is dropped, so later lookups skip it.
            if (savedState.isEmpty) {
                restoredState = null
            }
        }
        return result
    }

    /**
     * Registers a [SavedStateProvider] under the given key.
     *
     * @param key a key with which the restored state can later be consumed
     * @param provider [SavedStateProvider].
     * @throws IllegalArgumentException if a provider is already registered for the key
     */
    fun registerSavedStateProvider(key: String,
                                                provider: SavedStateProvider) {
        // putIfAbsent keeps the first provider, so a duplicate key throws IllegalArgumentException
        // and the original stays registered.
        val previous  = providers.putIfAbsent(key, provider)
        require(previous == null) {
            ("SavedStateProvider with the given key is already registered")
        }
    }
}
