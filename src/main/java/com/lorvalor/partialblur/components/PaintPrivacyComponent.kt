/*
 * load registers a paint object under this id in the native library, which must be a PBNativeLib,
 * then pushes the settings.
 */
package com.lorvalor.partialblur.components

import com.dalrelio.lseditor.components.ComponentBase
import com.lorvalor.partialblur.editor.PBNativeLib

/** The painted mask of a PaintEdit. Its level lives in settings under "level". */
class PaintPrivacyComponent : ComponentBase() {

    override fun load() {
        (nativeLib as PBNativeLib).addPaintObject(id)
        updateSettings()
    }

    /** 0 while no level is stored. */
    fun getLevel(): Int = (settings["level"] as? Number)?.toInt() ?: 0

    fun setLevel(level: Int) {
        // Goes through updateSettings with a one-entry map holding only the level.
        updateSettings(mapOf("level" to level))
    }
}
