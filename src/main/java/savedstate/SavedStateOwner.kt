package savedstate

import androidx.lifecycle.j_2

/**
 * Extends j_2 and adds access to the owner's saved state registry.
 */
interface SavedStateOwner :j_2{
    /**
     * Returns a [SavedStateRegistry]
     * of this owner.
     */
    val savedStateRegistry: SavedStateRegistry
}
