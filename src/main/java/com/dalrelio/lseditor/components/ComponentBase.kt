/*
 * Base class for every edit-object component. initWithEditObject must run first, since each
 * accessor below reads the lateinit editObject and throws before it is set. Settings are kept in a
 * plain map that is serialized with Gson and pushed to nativeLib through editObject.core.post.
 * Subclasses implement load to link to sibling components.
 */
package com.dalrelio.lseditor.components

import android.content.Context
import com.google.gson.Gson
import editor.core.EditorHost
import app.editor.tasks.EditObject2
import app.editor.tasks.NativeLib

abstract class ComponentBase() {
    @Transient
    lateinit var editObject: EditObject2
        private set

    @Transient
    var isInited = false

    var includeInRender = true

    var loadInRender = true

    @Transient
    var error = false

    val settings: MutableMap<String,Any?> = HashMap()

    open fun initWithEditObject(editObject: EditObject2){
        this.editObject = editObject
        isInited = true
    }

    fun addGLJob(job: Runnable) {
        editObject.core.post(job)
    }

    /**
     * Returns the first component of type [T] of the edit object,
     * preferring an exact class match over a subclass.
     */
    inline fun <reified T: ComponentBase> getComponent(): T? {
        // An exact class match is tried first, so a subclass of T is returned only when no
        // component has exactly class T.
        return editObject.components.firstOrNull {
            it::class.java == T::class.java
        } as? T ?: editObject.components.firstOrNull {
            it is T
        } as? T
    }

    val context: Context get() { return editObject.core.getContext() }

    val id: Int get() {
        return editObject.id
    }

    inline fun <reified T: EditorHost> useCore(): T {
        return editObject.core as T
    }

    open val nativeLib: NativeLib get(){
        return editObject.core.getRenderer()
    }

    inline fun <reified T:NativeLib> useNativeLib(): T {
        return editObject.core.getRenderer() as T
    }

    val settingsData:String get(){
        return Gson().toJson(settings)
    }

    fun isInTime(time:Long): Long {
        return editObject.timeline.checkIsInTime(time)
    }

    fun updateSettings(map: Map<String,Any?>){
        map.forEach {
            settings[it.key] = it.value
        }
        updateSettings()
    }

    fun updateSettings(){
        // The JSON is built inside the posted job, so it reflects the settings as they are when
        // the job runs, including any updates made after this call.
        editObject.core.post{
            val settingStr = Gson().toJson(settings)
            nativeLib.updateSettings(id, settingStr)
        }
    }

    /**
     * Prepares the component, e.g. links it to the other components of its edit object.
     */
    abstract fun load()


    companion object {
        const val TAG = "ComponentBase"
    }
}
