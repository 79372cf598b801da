/*
 * Hosts an editor session: it keeps the current project in an atomic reference and routes each
 * registered component to the lists, render pipeline, audio holder and timeline listener that
 * match its interfaces. It also saves the project as JSON in shared preferences. The render thread
 * drives RenderCallback: each onDraw runs at most one queued job, updates the drawables with the
 * clamped clock position, draws the native renderer and then fires the frame callbacks. Playback
 * state, seeks and frame positions reach the Session through MessageHandler, so handler must be
 * set before seek, nextFrame or a real state change. The native renderer is set up on the first
 * surface resize, which also glInits components registered before then.
 */
package app.editor.tasks

import android.content.Context
import android.content.SharedPreferences
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.editor.tasks.Logger.LogHelper
import app.playback.PlaybackState
import app.render2.EditorGlView
import editor.core.AudioHolder
import com.dalrelio.lseditor.components.AnimationComponent
import com.dalrelio.lseditor.components.AudioComponent
import com.dalrelio.lseditor.components.AudioPlayerComponent
import com.dalrelio.lseditor.components.ComponentBase
import com.dalrelio.lseditor.components.MediaComponent
import com.dalrelio.lseditor.components.TLViewComponent
import com.dalrelio.lseditor.components.TimelineComponent
import com.dalrelio.lseditor.components.TransformAnimation
import com.dalrelio.lseditor.components.TransformComponent
import com.dalrelio.lseditor.components.VideoComponent
import com.dalrelio.lseditor.data.EditorProject
import editor.core.AdvancedEditorHost
import editor.core.GlFrameUpdater as GlDrawable
import editor.core.GlInitializable as GlReservedInitializer
import editor.core.PlaybackClock as ICoreTimer
import editor.core.PlaybackControl
import editor.core.RenderPipeline as RenderEngine
import editor.core.RenderTarget
import editor.core.Session
import editor.core.TimelineItem as TimelineInteractive
import editor.core.TimelineTouchListener
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

open class EditorBase(private val context: Context) : AdvancedEditorHost {
    /**
     * The init block fills this with a fresh EditorProject, so the project getter has a value from
     * construction onward.
     */
    val projectRef = AtomicReference<EditorProject>(null)
    /**
     * Starts at INIT and changes only through setState, which also reports each change to the
     * handler.
     */
    private val stateRef: AtomicReference<PlaybackState> =
        AtomicReference(PlaybackState.INIT)
    lateinit var movieManager: RenderEngine
    lateinit var audioManager: AudioHolder

    /**
     * Its position drives drawing and seeking, and serializeProject copies it into the project. It
     * must be initialised before saving.
     */
    lateinit var frameTimer: ICoreTimer


    /**
     * Read on the render thread at the end of every onDraw.
     */
    val frameCallbacks: MutableList<FrameCallback> = ArrayList()
    /**
     * Jobs run on the render thread, at most one per drawn frame. Posted from the UI thread, so the
     * list is a thread-safe one.
     */
    val jobQueue: MutableList<Runnable> = CopyOnWriteArrayList()
    /**
     * Components registered before the renderer existed. They are walked once by onSurfaceResized
     * when the renderer is first set up.
     */
    val pendingComponents: MutableList<GlReservedInitializer> = ArrayList()
    /**
     * Added and removed on the UI thread while the render thread walks it in onDraw.
     */
    val drawables: MutableList<GlDrawable> = CopyOnWriteArrayList()
    /**
     * Gathers timeline items at registration even when no timelineManager is attached yet.
     */
    val timelineComponents: MutableList<TimelineInteractive> = ArrayList()
    /**
     * Created on the first saveProject, together with its editor, and reused afterwards.
     */
    var prefs: SharedPreferences? = null
    var prefsEditor: SharedPreferences.Editor? = null
    var handler: MessageHandler? = null


    /**
     * When true, the first renderer setup skips its seek to 0.
     */
    var seekPending = false
    lateinit var nativeLib: NativeLib
    var glView: EditorGlView? = null
    val renderCallback = RenderCallback(this)
    var timelineManager: TimelineTouchListener? = null
    val project: EditorProject
        get() = projectRef.get()

    fun getState(): PlaybackState {
        return stateRef.get()
    }

    /**
     * Writes under the same key that clearSavedProject removes. apply() stores in memory at once
     * and writes to disk in the background.
     */
    fun saveProject() {
        LogHelper.logInfo(TAG, "saveProject: ")
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)
            prefsEditor = prefs!!.edit()
        }
        val json = serializeProject()
        LogHelper.logInfo(TAG, "saveProject: $json")
        prefsEditor!!.putString("editorProject1", json)
        prefsEditor!!.apply()
    }

    /**
     * The seek proceeds when the clock reports a change or when force is set. The pipeline then
     * seeks to the clock's getDuration() value, while the audio playback seeks to time. The
     * Session learns of it through MSG_FRAME_SEEK on the handler's looper.
     */
    fun seek(time: Long, force: Boolean) {
        LogHelper.logInfo(TAG, "seek() called with: time = $time, force = $force")
        if (frameTimer.trySeek(time) || force) {
            getEngine().seek(frameTimer.getDuration())
            val playbackControl = audioManager.playback
            if (playbackControl != null) playbackControl.seek(time)
            handler!!.obtainMessage(EditorBase.MessageHandler.MSG_FRAME_SEEK, time)
                .sendToTarget()
        } else LogHelper.logInfo(TAG, "seek: SameTime")
    }

    /**
     * Has an effect only while PLAYING: the state moves to READY and any attached audio playback
     * stops.
     */
    fun pause() {
        if (getState() == PlaybackState.PLAYING) {
            setState(PlaybackState.READY)
            val playbackControl = audioManager.playback
            if (playbackControl != null) playbackControl.stop()
        }
    }

    /**
     * Runs only while PLAYING. A still-running clock drops any queued MSG_ANIM_UPDATE so the UI
     * handles only the newest position, then renders. A stopped clock moves the state to END.
     */
    override fun nextFrame() {
        if (getState() == PlaybackState.PLAYING) {
            if (frameTimer.isPlaying()) {
                handler!!.removeMessages(EditorBase.MessageHandler.MSG_ANIM_UPDATE)
                handler!!.obtainMessage(
                    EditorBase.MessageHandler.MSG_ANIM_UPDATE,
                    frameTimer.getPosition()
                ).sendToTarget()
                getEngine().renderFrame(frameTimer.getDuration())
            } else {
                setState(PlaybackState.END)
            }
        }
    }

    override fun getEngine(): RenderEngine {
        return movieManager
    }

    /**
     * Setting the same state again does nothing, so no duplicate messages are sent. On a real
     * change the state is stored first, then handler must exist for the message to be sent.
     */
    fun setState(state: PlaybackState) {
        if (getState() != state) {
            stateRef.set(state)
            val message: Message? =
                if (handler != null) handler!!.obtainMessage(
                    EditorBase.MessageHandler.MSG_STATE_CHANGE,
                    state
                ) else null
            message!!.sendToTarget()
        }
    }

    override fun end() {
        setState(PlaybackState.END)
    }

    /**
     * Reverses registerComponent for every interface the component implements.
     */
    override fun unregisterComponent(component: ComponentBase) {
        if (component is GlReservedInitializer) {
            pendingComponents.remove(component)
        }
        if (component is GlDrawable) {
            drawables.remove(component)
        }
        if (component is RenderTarget) {
            getEngine().removeTarget(component)
        }
        if (component is PlaybackControl) {
            audioManager.playback = null
        }
        if (component is TimelineInteractive) {
            if (timelineManager != null) timelineManager!!.removeItemView(component)
        }
    }

    /**
     * A component implementing several interfaces is added to each matching place. Once the
     * renderer is up, glInit is posted so it runs on the render thread at a later onDraw. Before
     * that, it waits in pendingComponents.
     */
    override fun registerComponent(component: ComponentBase) {
        if (component is GlReservedInitializer) {
            if (getRenderer().isInited()) post(Runnable { component.glInit() })
            else pendingComponents.add(component)
        }
        if (component is GlDrawable) {
            drawables.add(component)
        }
        if (component is RenderTarget) {
            getEngine().addTarget(component)
        }
        if (component is PlaybackControl) {
            audioManager.playback = component
        }
        // Kept in timelineComponents and also shown in the timeline listener when one is attached.
        if (component is TimelineInteractive) {
            LogHelper.logInfo(TAG, "addToTimelineManager: ")
            timelineComponents.add(component)
            if (timelineManager != null) timelineManager!!.addItemView(component)
        }
    }

    /**
     * Stores the clock into the project, which changes it, so the clock is encoded too, through
     * the frameTimerType adapter.
     */
    fun serializeProject(): String {
        project.frameTimer = frameTimer
        return projectGson().toJson(project)
    }

    override fun getContext(): Context {
        return context
    }

    /**
     * Renderer listener bound to one editor. Its methods run on the GL view's render thread.
     */
    class RenderCallback(editorBase: EditorBase) :
        EditorGlView.RendererListener {
        private val editor: EditorBase?
        override fun onReady() {
            LogHelper.logInfo(TAG, "onSurfaceCreated: ")
        }

        /**
         * Requires a timelineManager to be set.
         */
        override fun onPause() {
            editor!!.timelineManager!!.onDown()
        }

        /**
         * Jobs leave from the head, so posted jobs run in order, one per frame. The time is
         * clamped to the project length: with position 5200 and totalTime 5000, drawables and the
         * renderer get 5000.
         */
        override fun onDraw() {
            if (editor!!.jobQueue.isNotEmpty()) editor.jobQueue.removeFirst()
                .run()
            val time =
                if (editor.frameTimer.getPosition() > editor.project.totalTime) editor.project.totalTime else editor.frameTimer.getPosition()
            for (drawable in editor.drawables) drawable.glUpdate(time)
            editor.getRenderer().draw(time)
            for (callback in editor.frameCallbacks) callback.onFrame()
        }

        /**
         * Only the first resize, before the renderer exists, sets it up with the surface size and
         * export off. It then glInits the deferred components and seeks to 0 unless seekPending.
         * Later resizes only log.
         */
        override fun onSurfaceResized(width: Int, height: Int) {
            LogHelper.logInfo(
                TAG,
                "onSurfaceChanged()  : width :$width, height :$height"
            )
            if (!editor!!.getRenderer().isInited()) {
                LogHelper.logInfo(TAG, "Native Lib Init Call")
                editor.getRenderer().init(width, height, false)
                for (initializer in editor.pendingComponents) initializer.glInit()
                if (!editor.seekPending) editor.getEngine().seek(0)
            }
        }

        init {
            editor = editorBase
        }
    }

    /**
     * Turns messages on the given looper into Session callbacks. Its timelineManager is separate
     * from EditorBase's own and must be set before any MSG_ANIM_UPDATE arrives.
     */
    class MessageHandler(
        private val listener: Session,
        looper: Looper
    ) :
        Handler(looper) {
        var timelineManager: TimelineTouchListener? = null
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_FRAME_SEEK -> {
                    msg.obj as Long
                    listener.onPositionChanged()
                }
                MSG_ANIM_UPDATE -> {
                    val time = msg.obj as Long
                    // The timeline scrolls to the playback position before the listener is told.
                    timelineManager!!.onScroll(time)
                    listener.onPositionChanged()
                }
                MSG_STATE_CHANGE -> listener.onPlaybackStateChanged(msg.obj as PlaybackState)
                MSG_END -> {
                    msg.obj as Long
                    listener.onFinished()
                }
            }
        }

        /**
         * The what codes matched in handleMessage; each payload type is cast there.
         */
        companion object {
            // message types
            const val MSG_STATE_CHANGE = 104
            const val MSG_FRAME_SEEK = 100
            const val MSG_ANIM_UPDATE = 101
            const val MSG_END = 102
        }
    }

    /**
     * Called on the render thread after each frame has been drawn.
     */
    fun interface FrameCallback {
        fun onFrame()
    }

    override fun getRenderer(): NativeLib {
        return nativeLib
    }

    override fun prepare() {}
    override fun isReady(): Boolean {
        return true
    }

    /**
     * Asks for a render only in RENDERMODE_WHEN_DIRTY; in continuous mode frames are drawn anyway.
     */
    override fun update() {
        if (glView != null && glView!!.renderMode == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
            glView!!.requestRender()
        }
    }

    /**
     * The job runs on the render thread during a later onDraw, one job per drawn frame, so it
     * waits until frames are drawn.
     */
    override fun post(job: Runnable) {
        jobQueue.add(job)
    }

    /**
     * Builds an object through its no-arg constructor and registers its class with editObjectType
     * under its simple name. A second registration throws, and that is caught and logged. The id
     * is a post-increment: with objectId at 7 the entity gets 7 and the counter becomes 8. It is
     * then initialised, loaded into this host, checked for a unique id, pooled and saved.
     */
    fun <T : EditObject2> addEditObject(
        type: Class<T>,
        start: Long,
        end: Long,
        layer: Int,
        isNativeObject: Boolean
    ): T {
        val entity = type.newInstance()
        try {
            editObjectType.registerSubtype(type, type.simpleName)
            LogHelper.logInfo(TAG, "addEditObject: Entitiy:" + type.name)
        } catch (e: Exception) {
            LogHelper.logError(TAG, "addEditObject: Already Added type:$type")
        }
        entity.editInit(project.objectId++, start, end, layer, isNativeObject)
        entity.load(this)
        // Linear scan of the whole pool for the id just given out.
        for (entity1 in project.objectPool) {
            if (entity1.id == entity.id) {
                throw IllegalArgumentException("Two object can't have same id")
            }
        }
        project.objectPool.add(entity)
        saveProject()
        return entity
    }

    /**
     * An unknown id fails at the !!. Native objects get an ObjectDeleteTask queued for the render
     * thread. Every component is unregistered before the object leaves the pool and the project is
     * saved.
     */
    fun deleteEditObject(id: Int) {
        val entity = findObject(id)!!
        if (entity.isNativeObject) jobQueue.add(ObjectDeleteTask(this, id))
        for (component in entity.components) {
            unregisterComponent(component)
        }
        if (project.objectPool.remove(entity)) LogHelper.logInfo(TAG, "Edit Object Deleted!!")
        saveProject()
    }

    /**
     * Returns the first object with the id, or null.
     */
    fun findObject(id: Int): EditObject2? {
        for (entity in project.objectPool) {
            if (entity.id == id) return entity
        }
        return null
    }

    companion object {
        const val TAG = "EditorBase"
        const val PREF_KEY = "editorPref"

        /**
         * Subtype labels are stored under the field "EditObject". Subtypes are added at run time
         * by addEditObject.
         */
        @JvmField val editObjectType = RuntimeTypeAdapterFactory.of(EditObject2::class.java, "EditObject")
        @JvmField val componentType =
            RuntimeTypeAdapterFactory.of(ComponentBase::class.java, "ComponentBase")
        @JvmField val frameTimerType =
            RuntimeTypeAdapterFactory.of(ICoreTimer::class.java, "ICoreTimer")

        /**
         * A Gson for projects (drafts): the three registries above, read as they are now (a new
         * instance each call, since subtypes may be registered later).
         */
        @JvmStatic
        fun projectGson(): Gson = GsonBuilder()
            .registerTypeAdapterFactory(editObjectType)
            .registerTypeAdapterFactory(componentType)
            .registerTypeAdapterFactory(frameTimerType)
            .create()

        /**
         * Runs once when the companion is loaded. It registers nine component classes with
         * componentType before any project is encoded or decoded.
         */
        init {
            LogHelper.logInfo(TAG, "CompanionInit")
            LogHelper.logInfo(TAG, "adapterInit")
            registerSubtype(
                componentType,
                TransformComponent::class.java
            )
            registerSubtype(componentType, TimelineComponent::class.java)
            registerSubtype(
                componentType,
                MediaComponent::class.java
            )
            registerSubtype(
                componentType,
                VideoComponent::class.java
            )
            registerSubtype(
                componentType,
                AudioComponent::class.java
            )
            registerSubtype(
                componentType,
                AudioPlayerComponent::class.java
            )
            registerSubtype(
                componentType,
                AnimationComponent::class.java
            )
            registerSubtype(
                componentType,
                TransformAnimation::class.java
            )
            registerSubtype(
                componentType,
                TLViewComponent::class.java
            )
        }

        /**
         * Removes the key that saveProject writes. commit() writes synchronously.
         */
        fun clearSavedProject(context: Context) {
            val prefs = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE)!!
            val editor = prefs.edit()!!
            editor.remove("editorProject1")
            editor.commit()
        }

        /**
         * The label is the fully qualified name: TransformComponent becomes
         * "com.dalrelio.lseditor.components.TransformComponent". A type or label that is already
         * registered raises IllegalArgumentException, which is logged, so repeated calls leave the
         * registry unchanged.
         */
        fun <T> registerSubtype(registry: RuntimeTypeAdapterFactory<T>, type: Class<out T>?) {
            // the subtype is labelled with its class name without the "class " prefix
            val label = "$type".replace("class ", "")
            try {
                registry.registerSubtype(type, label)
            } catch (e: IllegalArgumentException) {
                LogHelper.logInfo(TAG, "registerSubtypeSafe: " + e.message)
            }
        }
    }

    /**
     * Every editor starts with an empty project.
     */
    init {
        LogHelper.logInfo(TAG, "Init")
        projectRef.set(EditorProject())
    }
}
