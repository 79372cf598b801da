package com.dalrelio.lseditor.interfaces

/**
 * Delivers every transform component, including its pivot point, in a single call.
 */
interface TransformCallback {
    fun onTransform(
        translateX: Float,
        translateY: Float,
        scaleX: Float,
        scaleY: Float,
        skewX: Float,
        skewY: Float,
        rotation: Float,
        pivotX: Float,
        pivotY: Float
    )
}
