/*
 * Records transform keyframes for an edit object and keeps nativeLib's copy of the keys in step.
 * select registers a callback with nativeLib and copies the sibling TransformComponent's transform
 * into tempTransform. The callback then overwrites tempTransform as the native side reports
 * changes, and setKeyframe(time) stores a copy of it. load must run before select, since select
 * reads transformComponent.
 */
package com.dalrelio.lseditor.components

import com.dalrelio.lseditor.interfaces.TransformCallback
import editor.core.GlInitializable

class TransformAnimation: AnimationComponent<TransformComponent.Transform>(), GlInitializable {
    @Transient
    private lateinit var transformComponent: TransformComponent

    @Transient
    private var tempTransform:TransformComponent.Transform = TransformComponent.Transform()
    @Transient
    private val nativeTransformCallback = object : TransformCallback {
        override fun onTransform(
            px: Float,
            py: Float,
            pz: Float,
            sx: Float,
            sy: Float,
            sz: Float,
            rx: Float,
            ry: Float,
            rz: Float
        ) {
            // The callback copies only x/y position, x/y scale and z rotation. Scale z is forced
            // to 1, and rotation x/y are left as they were. The rotation is a new Vec3, since the
            // old one is shared with the component's transform and the stored keys.
            tempTransform.position = TransformComponent.Vec3(px,py,pz)
            tempTransform.scale = TransformComponent.Vec3(sx,sy, 1f)
            tempTransform = tempTransform.copy(rotation = tempTransform.rotation.copy(z = rz))
        }
    }

    override fun load() {
        // Takes an exact TransformComponent first, then a subclass; the cast throws if the edit
        // object has neither.
        transformComponent = (editObject.components.firstOrNull {
            it::class.java == TransformComponent::class.java
        } ?: editObject.components.firstOrNull {
            it is TransformComponent
        }) as TransformComponent
    }

    fun select() {
        nativeLib.targetTransform(id, nativeTransformCallback)
        tempTransform = transformComponent.transform.copy()
    }


    override fun setKeyframe(time: Int) {
        // A shallow copy is enough here because the callback replaces position, scale and rotation
        // with new Vec3 objects instead of mutating them, so a stored key keeps its own values.
        setKeyframe(time, tempTransform.copy())
    }

    fun setKeyframe(
        time: Int,
        value: TransformComponent.Transform
    ) {
        animationMap[time] = value
        // nativeLib receives only position x/y, scale x/y and rotation z, and a key already stored
        // at this time is replaced in animationMap.
        nativeLib.addTransformKey(
            id, time, value.position.x, value.position.y,
            value.scale.x, value.scale.y, value.rotation.z)
    }

    override fun deleteKeyframe(time: Int) {
        animationMap.remove(time)
        nativeLib.deleteTransformKey(id, time)
    }

    override fun deleteAllKeyframes() {
        super.deleteAllKeyframes()
        // Unlike deleteKeyframe, this native clear is queued through core.post instead of being
        // called directly.
        editObject.core.post{ nativeLib.deleteAllKeyFrames(id) }
    }

    override fun glInit() {
        // Replays every stored key into nativeLib.
        for ((frame, t) in animationMap) {
            val t1 = t.position
            val sc = t.scale
            val rot = t.rotation
            nativeLib.addTransformKey(id, frame, t1.x, t1.y, sc.x, sc.y, rot.z)
        }
    }

    companion object {
    }

    override fun openSettingsTab() {
    }

    override fun destroy() {
    }
}
