package com.dalrelio.lseditor.components

class TransformComponent: ComponentBase() {
    data class Vec3(var x:Float=0f,var y:Float=0f,var z:Float=0f)
    /**
     * copy() is shallow, so copies share Vec3 objects until a field is reassigned. Rotation is val,
     * so a new rotation takes a copy(rotation = ...).
     */
    data class Transform(
        var position: Vec3 = Vec3(),
        val rotation: Vec3 = Vec3(),
        var scale: Vec3 = Vec3(1f,1f,1f)
    )

    var transform = Transform()
        private set

    val position get()= transform.position

    val rotation get() = transform.rotation

    override fun load(){
    }

    companion object {
    }
}
