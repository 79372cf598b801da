/*
 * Each property setter stores its value and queues the matching native call with addGLJob, so the
 * renderer changes on the GL thread; load replays the whole current state directly. faceTracking
 * is only stored here.
 */
package com.lorvalor.partialblur.components

import com.dalrelio.lseditor.components.ComponentBase
import com.lorvalor.partialblur.editor.PBNativeLib

/**
 * The privacy effect of a PrivacyEdit: its type (0 blur, 1 pixelate), invert flag, shape and
 * settings, kept in the native renderer under the edit object's id.
 */
class PrivacyComponent : ComponentBase() {

    /** A type change registers the object again with the new type. */
    var privacyType = 0
        set(value) {
            field = value
            addGLJob { pbLib.AddPrivacyObj(id, value) }
        }

    var inverted = false
        set(value) {
            field = value
            addGLJob { pbLib.SetObjectInvert(id, value) }
        }

    var faceTracking = false

    /** The drawn shape as JSON (box in canvas fractions and its angle), or null before one is drawn. */
    var shape: String? = null
        private set

    /**
     * Throws ClassCastException when the native library is not a PBNativeLib.
     */
    private val pbLib: PBNativeLib get() = nativeLib as PBNativeLib

    override fun load() {
        pbLib.AddPrivacyObj(id, privacyType)
        // No shape call until a shape has been drawn.
        shape?.let { pbLib.PartialBlurShape(id, it) }
        pbLib.SetObjectInvert(id, inverted)
        updateSettings()
    }

    fun updateShape(json: String) {
        // Stored first so that a later load replays this shape.
        shape = json
        addGLJob { pbLib.PartialBlurShape(id, json) }
    }
}
