/*
 * Wraps the native partial-blur library: the companion loads it once, and each instance creates a
 * native handle. Almost every public method forwards its arguments to a private external function
 * of the same or similar name, usually with that handle added first. The constructor creates the
 * handle, `init` must be called before `isInited` reports true, and then drawing, timing,
 * transform-key, touch, paint and privacy calls can be made. A few native calls (`InitNat`,
 * `SetLayerNat`, `AddObjectNat`, `RemoveObjectNat`) take no handle at all.
 */
package com.lorvalor.partialblur.editor

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.util.Log
import com.dalrelio.lseditor.interfaces.TransformCallback
import editor.core.EditorHost
import app.editor.tasks.Logger
import tasks.NativeLibBackground

class PBNativeLib(
    override var core: EditorHost,
) : NativeLibBackground {
    /**
     * Holds the handle returned by `CreateNat`. It is -1 only until the constructor's `Create`
     * call replaces it, and most native calls pass it as their first argument.
     */
    override var appId: Long = -1L


    companion object {
        /**
         * Runs once, when the class is first used, so the `partialblur` library is loaded before
         * any external function on this class or an instance can be called. If `Log.d` throws, the
         * message still goes to standard output.
         */
        init {
            try { Log.d(TAG, "Load Partialblur lib: ") } catch (e: Exception) { println("$TAG Load Partialblur lib: ") }
            Logger.logger?.log(TAG, "Load Partialblur lib: ")
            System.loadLibrary("partialblur")
        }

        /**
         * Static native entry point: unlike the instance externals, it is reachable without an
         * instance or handle.
         */
        external fun SetAssetManager(am: AssetManager)

        const val TAG = "PBNativeLib"
    }

    init {
        // Kotlin runs initializers in declaration order, so `Create` runs before `inited` below
        // gets its `false` value. Anything `Create` touches must be declared above this block.
        Create()
    }


    override fun Create() {
        Logger.LogHelper.logInfo("PBNativeLib", "Create: Call")
        appId = CreateNat()
        Logger.LogHelper.logInfo("PBNativeLib", "Create: $appId")
    }

    override
    /**
     * `inited` is set only after `InitNat` returns, so a throwing native init leaves `isInited()`
     * false.
     */
    fun init(width: Int, height: Int, flipY: Boolean) {
        InitNat(width, height, flipY)
        inited = true
    }

    private external fun InitNat(width: Int, height: Int, flipY: Boolean)

    private var inited = false

    override fun isInited() = inited

    override
    fun draw(gl_frame: Long) {
        Draw(appId, gl_frame)
    }

    override
    fun setStartEnd(id: Int, start_microsec: Long, end_microsec: Long) {
        SetObjectTiming(appId, id, start_microsec, end_microsec)
    }

    override
    fun setLayer(id: Int, level: Int) {
        SetLayerNat(id, level)
    }

    // START TRANSFORM
    override
    fun addObject(id: Int) {
        AddObjectNat(id)
    }

    private external fun AddObjectNat(id: Int)

    override
    fun updateVideoUV(width: Int, uvs: FloatArray?) {
        // `width` is not passed on; only the handle and the UV array reach native code.
        UpdateUV(appId, uvs)
    }

    override
    fun deleteAllKeyFrames(id: Int) {
        DeleteAllObjectTransformKeys(appId, id)
    }

    override
    fun deleteTransformKey(id: Int, frame: Int) {
        DeleteObjectTransformKey(appId, id, frame)
    }

    override
    fun deleteObject(id: Int) {
        RemoveObjectNat(id)
    }

    override
    fun addTransformKey(
        id: Int,
        frame: Int,
        x: Float,
        y: Float,
        scaleX: Float,
        scaleY: Float,
        rotation: Float,
    ) {
        SetObjectTransformKey(appId, id, frame, x, y, scaleX, scaleY, rotation)
    }

    override fun onTouch(type: Int, x_mv: Int, y_mv: Int) {
        OnTouch(appId, type, x_mv, y_mv)
    }

    override
    fun onMultiTouch(x1: Float, y1: Float, x2: Float, y2: Float, type: Int) {
        OnMultiTouch(appId, x1, y1, x2, y2, type)
    }

    override
    fun targetTransform(id: Int, callback: TransformCallback) {
        TargetTransform(appId, id, callback)
    }

    override
    fun cancelTransform() {
        CancelTransform(appId)
    }

    override
    fun addVideo(id: Int, w: Int, h: Int, uvs: FloatArray?): Int {
        // The fifth native argument is always passed as 0.0f. The native return value is handed
        // back unchanged.
        return AddVideo(appId, id, w, h, 0.0f, uvs)
    }

    override
    fun SendTouches(id: Int, touches: FloatArray?) {
        // This resolves to the three-argument external overload because of the leading `Long`.
        // Dropping `appId` here would make the method call itself.
        SendTouches(appId, id, touches)
    }

    fun setFacetrackMode(id: Int, enable: Boolean, allow_many: Boolean) {
        SetFacetrackMode(appId, id, enable, allow_many)
    }

    //END TRANSFORM

    override fun updateProgress(id: Int, progress: Float) {

    }

    override
    fun updateSettings(id: Int, settings: String) {
        UpdateObjectSettings(appId, id, settings)
    }

    //PRIVACY

    fun PartialBlurShape(id: Int, settings: String): FloatArray {
        // Returns the float array built by native code from the given settings string.
        return PartialBlurShape(appId, id, settings)
    }

    fun AddSuizi(bitmap: Bitmap) {
        // Accepts only a non-null `Bitmap`, although the external declaration below also allows
        // null.
        AddSuizi(appId, bitmap)
    }

    fun showMask(value: Boolean) {
        ShowMask(appId, value)
    }

    fun addPaintObject(id: Int) {
        AddPaintObject(appId, id)
    }

    fun setPaintMode(id: Int, value: Boolean) {
        SetPaintMode(appId, id, value)
    }

    fun setBrushType(type: Int, size: Float, hardness: Float) {
        SetBrushType(appId, type, size, hardness)
    }

    fun showBrush(show: Boolean) {
        ShowBrush(appId, show)
    }

    fun AddPrivacyObj(id: Int, type: Int) {
        AddPrivacyObj(appId, id, type)
    }

    fun DeleteObjectTransformKey(id: Int, frame: Int) {
        DeleteObjectTransformKey(appId, id, frame)
    }

    fun SetObjectInvert(id: Int, invert: Boolean) {
        SetObjectInvert(appId, id, invert)
    }

    fun SetCache(dir: String) {
        SetCache(appId, dir)
    }

    /**
     * Same native call as `onTouch`, exposed under a second name. `OnMultiTouch` below mirrors
     * `onMultiTouch` in the same way.
     */
    fun OnTouch(type: Int, x_mv: Int, y_mv: Int) {
        OnTouch(appId, type, x_mv, y_mv)
    }

    fun OnMultiTouch(x1: Float, y1: Float, x2: Float, y2: Float, type: Int) {
        OnMultiTouch(appId, x1, y1, x2, y2, type)
    }

    /*------------
        Private functions
    -----------------------*/

    private external fun SetCache(appId: Long, cacheDir: String)
    /**
     * Overloads like this one differ from the public wrappers of the same name only by the leading
     * `appId: Long`, and Kotlin picks the overload by signature.
     */
    private external fun SetFacetrackMode(appId: Long, id: Int, enable: Boolean, allow_many: Boolean)
    private external fun SendTouches(appId: Long, id: Int, touches: FloatArray?)
    private external fun OnTouch(appId: Long, type: Int, x_mv: Int, y_mv: Int)
    private external fun OnMultiTouch(appId: Long, x1: Float, y1: Float, x2: Float, y2: Float, type: Int)
    private external fun SetObjectTransformKey(
        appId: Long,
        id: Int,
        frame: Int,
        x: Float,
        y: Float,
        scaleX: Float,
        scaleY: Float,
        rotation: Float,
    )

    /**
     * `id` here receives the instance handle, while `_id` receives the object id.
     */
    private external fun AddVideo(id: Long, _id: Int, w: Int, h: Int, a: Float, uv: FloatArray?): Int

    private external fun SetObjectTiming(appId: Long, id: Int, start_microsec: Long, end_microsec: Long)
    private external fun CreateNat(): Long
    private external fun UpdateUV(id: Long, uv: FloatArray?)
    private external fun TargetTransform(appId: Long, id: Int, tt_callback: TransformCallback)
    private external fun CancelTransform(id: Long)
    private external fun DeleteAllObjectTransformKeys(appId: Long, id: Int)
    private external fun SetLayerNat(id: Int, z: Int)
    private external fun RemoveObjectNat(id: Int)
    private external fun Draw(id: Long, gl_frame: Long)
    private external fun UpdateObjectSettings(id: Long, _id: Int, json: String)

    private external fun PartialBlurShape(id: Long, _id: Int, settings: String): FloatArray
    private external fun ShowMask(id: Long, value: Boolean)
    private external fun AddPrivacyObj(appId: Long, id: Int, type: Int)
    private external fun DeleteObjectTransformKey(appId: Long, id: Int, frame: Int)
    private external fun SetObjectInvert(appId: Long, id: Int, invert: Boolean)

    private external fun AddSuizi(id: Long, sb: Bitmap?)
    private external fun AddPaintObject(appId: Long, id: Int)
    private external fun SetPaintMode(appId: Long, id: Int, paintMode: Boolean)
    private external fun SetBrushType(appId: Long, type: Int, size: Float, hardness: Float)
    private external fun ShowBrush(appId: Long, show: Boolean)


}
