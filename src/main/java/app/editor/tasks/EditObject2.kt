/*
 * An abstract editor object that holds a list of components, with a timeline and a transform
 * component first. editInit must run first: it records the id, creates the timeline and transform
 * components, sets the timeline's start, end and layer, and then lets the subclass add its own
 * components through initComponents. load then binds the host, adds the object to the renderer
 * when it is native, attaches every component, and loads and registers each component that
 * remains. After load, initComponent throws.
 */
package app.editor.tasks

import android.util.Log
import com.dalrelio.lseditor.components.ComponentBase
import com.dalrelio.lseditor.components.TimelineComponent
import com.dalrelio.lseditor.components.TransformComponent
import editor.core.AdvancedEditorHost
import editor.core.EditorHost

abstract class EditObject2 {

    companion object {

    }

    /**
     * The same backing list as mutableComponents, so callers see later adds and removals.
     */
    val components: List<ComponentBase>
        get() = mutableComponents

    /**
     * Stays -1 until editInit sets it.
     */
    var id = -1
        private set

    var isNativeObject = true
        private set

    private val mutableComponents = mutableListOf<ComponentBase>()

    /**
     * Marked transient, so serialization skips the host reference.
     */
    @Transient
    lateinit var core: EditorHost
        private set

    lateinit var timeline: TimelineComponent
        private set

    /**
     * Assigned only in load, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var transform: TransformComponent
        private set

    var error: Boolean = false
        private set

    @Throws(IllegalAccessException::class, InstantiationException::class)
    fun editInit(id: Int, start: Long, end: Long, layer: Int, isNativeObject: Boolean) {
        this@EditObject2.id = id
        this@EditObject2.isNativeObject = isNativeObject
        initComponent(TimelineComponent::class.java)
        initComponent(TransformComponent::class.java)

        // Prefer an exact class match, then fall back to any subclass
        this@EditObject2.timeline =
            components.firstOrNull { it.javaClass == TimelineComponent::class.java } as TimelineComponent?
                ?: components.firstOrNull { it is TimelineComponent } as TimelineComponent
        // The timeline is set before initComponents so subclasses can read start, end and
        // layer there.
        timeline.setStartEnd(start, end)
        timeline.layer = layer

        initComponents()
    }

    val startTime: Long
        get() = timeline.startTime

    private var inited = false

    @Throws(IllegalAccessException::class, InstantiationException::class)
    fun <T : ComponentBase> initComponent(component: Class<T>) {
        if (inited) throw Exception("Can't used after EditObject is initialized!")
        val componentBase = component.newInstance()
        try {
            // If registration throws, the failure is logged as "already added", and the component
            // is still added below.
            EditorBase.componentType.registerSubtype(component, component.simpleName)
            "Component added To Pool:${component.name}".log("EditorBase")
        } catch (e: Exception) {
            "initComponent: aready Added $component".log("EditObject")
        }

        mutableComponents.add(componentBase)
    }

    open fun load(core: EditorHost) {
        this@EditObject2.core = core

        if (isNativeObject) {
            core.getRenderer().addObject(id)
        }

        for (component in components) {
            component.initWithEditObject(this)
        }
        // Looked up again after the components are attached. The cast throws if no
        // TimelineComponent is left.
        timeline =
            components.firstOrNull { it.javaClass == TimelineComponent::class.java } as TimelineComponent?
                ?: components.firstOrNull { it is TimelineComponent } as TimelineComponent
        transform =
            components.firstOrNull { it.javaClass == TransformComponent::class.java } as TransformComponent?
                ?: components.firstOrNull { it is TransformComponent } as TransformComponent

        // Iterates over a copy, because loading can remove components from the live list.
        for (component in components.toList()) {
            // While the host is not ready, a component loads only if it is both included in and
            // loaded during render.
            if (core.isReady() || (component.includeInRender && component.loadInRender)) component.load()

            // A component can remove itself (and others) while loading, e.g. an unreadable audio.
            if (component in components) core.registerComponent(component)
        }

        inited = true
    }

    @Throws(IllegalAccessException::class, InstantiationException::class)
    abstract fun initComponents()

    open fun onComponentError(component: ComponentBase) {
        "onComponentError: $component".log("EditObject")
        // Nothing shown here clears the flag, so it stays true.
        error = true
    }

    fun removeComponent(component: ComponentBase) {
        mutableComponents.remove(component)
        (core as AdvancedEditorHost).unregisterComponent(component)
    }

    private fun String.log(tag: String) {
        try {
            Log.d(tag, this)
        } catch (e: Exception) {
            // Fall back to stdout when Log.d fails
            println("$tag $this")
        }
        // Also forwards the message to Logger.logger whenever it is set.
        Logger.logger?.log(tag, this)
    }
}
