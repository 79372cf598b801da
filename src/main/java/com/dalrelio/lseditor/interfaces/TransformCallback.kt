package com.dalrelio.lseditor.interfaces

/**
 * Delivers the whole transform in a single call: translation, scale and rotation, each as x, y, z.
 */
interface TransformCallback {
    fun onTransform(
        translateX: Float,
        translateY: Float,
        translateZ: Float,
        scaleX: Float,
        scaleY: Float,
        scaleZ: Float,
        rotationX: Float,
        rotationY: Float,
        rotationZ: Float
    )
}
