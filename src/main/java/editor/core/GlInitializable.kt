/*
 * Declares a single no-argument method, glInit, that returns nothing.
 */
package editor.core

interface GlInitializable {
    fun glInit()
}
