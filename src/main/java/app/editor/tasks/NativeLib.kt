package app.editor.tasks

import com.dalrelio.lseditor.interfaces.TransformCallback

/**
 * Renderer operations addressed by edit object id. EditorBase calls init only while isInited is
 * false, from the surface-resize callback, and calls draw once per frame with the clamped time.
 */
interface NativeLib {
    fun init(screenWidth: Int, screenHeight: Int, export: Boolean): Unit
    fun draw(syncTime: Long): Unit
    fun setStartEnd(objectId: Int, startTime: Long, endTime: Long): Unit
    fun setLayer(objectId: Int, layer: Int): Unit
    fun cancelTransform(): Unit

    /**
     * Targets this Transform to the object
     *
     * @param objectId
     * @param callback
     */
    fun targetTransform(objectId: Int, callback: TransformCallback)
    /**
     * Registers a video object for the given id and returns an Int result.
     */
    fun addVideo(objectId: Int, width: Int, height: Int, uvs: FloatArray?): Int
    fun updateVideoUV(objectId: Int, uvs: FloatArray?): Unit
    fun updateSettings(objectId: Int, settings: String): Unit
    fun isInited(): Boolean
    fun deleteObject(objectId: Int): Unit
    fun addObject(objectId: Int): Unit
    fun addTransformKey(
         objectId: Int,
        frame: Int,
        xLocation: Float,
        yLocation: Float,
        scaleX: Float,
        scaleY: Float,
        rotation: Float
    ): Unit
    /**
     * frame selects the key that addTransformKey added at that frame.
     */
    fun deleteTransformKey(objectId: Int, frame: Int): Unit
    fun deleteAllKeyFrames(objectId: Int): Unit

    /**
     * SendTouches to the @param objectId
     *
     * @param objectId ObjectID to get touch
     * @param touch    touch values
     */
    fun  SendTouches(objectId: Int, touch: FloatArray?): Unit
    fun onTouch(action: Int, x: Int, y: Int): Unit
    fun onMultiTouch(x1: Float, y1: Float, x2: Float, y2: Float, action: Int): Unit
}
