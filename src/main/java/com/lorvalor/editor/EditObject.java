package com.lorvalor.editor;

import android.util.Log;

import com.lorvalor.media.objects.TimelineObject;
import com.lorvalor.partialblur.gl.PBJava;

import app.gl.TimeUpdateTask;
import app.timeline.view.EditObjectView;

import java.util.Map;

/**
 * Base class for every object the user can place on the editor timeline.
 *
 * @param <T> The concrete TimelineObject data type.
 *            Using a type parameter instead of raw TimelineObject lets subclasses
 *            call getObject() without a cast.
 */
public class EditObject<T extends TimelineObject> {

    private static final String TAG = "EditObject";

    // ── Identity ──────────────────────────────────────────────────────────────

    public String deleteTitle;

    /** Class name of the timeline view used for this object. */
    public String timelineViewClass;

    public boolean isScalable = false;

    // ── Data ──────────────────────────────────────────────────────────────────

    /** The underlying data object (time range, layer, settings map). */
    public T object;

    // ── Runtime Reference ─────────────────────────────────────────────────────

    /** Editor that owns this object. */
    protected transient EditorBase editor;

    /**
     * object is not checked for null, and every accessor dereferences it.
     */
    public EditObject(T object) {
        this.object = object;
    }

    // ── Initialization Lifecycle ──────────────────────────────────────────────

    public void init() {
    }

    // ── GL Lifecycle ──────────────────────────────────────────────────────────

    public void initGL() {
        Log.d(TAG, "initGL: ");
    }

    /**
     * Returns the view shown for this object on the timeline; null by default.
     */
    public EditObjectView getTimelineView() {
        return null;
    }

    /**
     * Called with the timeline view created for this object.
     * Default is a no-op.
     *
     * @param timelineItem The timeline view for this object.
     */
    public void onTimelineViewAdded(EditObjectView timelineItem) {
    }

    /**
     * Stores the editor reference so setStartTime/setEndTime can reach the renderer.
     */
    public void setEditor(EditorBase editor) {
        // updateSetting, addSettingValue and all time setters dereference editor.renderer. Call
        // this first, or they throw NullPointerException.
        this.editor = editor;
    }

    /**
     * Returns true if the given timeline time falls within this object's range.
     *
     * @param time Timeline position.
     */
    public boolean isInTime(long time) {
        // Inclusive at both ends, so an object spanning 1000–2000 contains both 1000 and 2000.
        return time >= this.object.startTime && time <= this.object.endTime;
    }

    /**
     * Merges the provided settings map into this object's settings and
     * passes this object to the renderer.
     *
     * @param settings Map of setting keys to their new values.
     */
    public void updateSetting(Map<String, Object> settings) {
        // Existing keys are overwritten, and keys absent from settings are kept.
        for (Map.Entry<String, Object> entry : settings.entrySet()) {
            getObject().settings.put(entry.getKey(), entry.getValue());
        }
        // The renderer is notified once after all entries, not once per entry.
        editor.renderer.submitSettings(this);
    }

    /** Returns this object's ID. */
    public int getId() { return object.id; }

    /** Assigns this object's ID. */
    public void setId(int id) { object.id = id; }

    /** Returns the display layer. */
    public int getLayer() {
        return object.layer;
    }

    /** Sets the display layer. */
    public void setLayer(int layer) {
        object.layer = layer;
    }

    /** Returns the timeline start position. */
    public long getStartTime() { return object.startTime; }

    /** Sets the timeline start position. */
    public void setStartTime(long startTime) {
        object.startTime = startTime;
        // length is kept equal to endTime − startTime, for example 5000 − 1000 = 4000. It goes
        // negative if start passes end, since nothing checks the order.
        object.length = object.endTime - startTime;
        PBJava renderer = editor.renderer;
        // The renderer update is queued rather than applied immediately.
        renderer.queueTask(new TimeUpdateTask(renderer, this));
    }

    /** Returns the timeline end position. */
    public long getEndTime() { return object.endTime; }

    /**
     * Sets the timeline end position.
     */
    public void setEndTime(long endTime) {
        object.endTime = endTime;

        object.length = endTime - object.startTime;
        PBJava renderer = editor.renderer;
        renderer.queueTask(new TimeUpdateTask(renderer, this));
    }

    /**
     * Setting both ends before a single queued update avoids the in-between length that two
     * separate setter calls would produce.
     */
    public void setStartEnd(long startTime, long endTime) {
        object.startTime = startTime;
        object.endTime = endTime;

        object.length = endTime - startTime;
        PBJava renderer = editor.renderer;
        renderer.queueTask(new TimeUpdateTask(renderer, this));
    }


    public T getObject() {
        return object;
    }


    /** Returns the owning EditorBase. */
    public EditorBase getEditor() { return editor; }

    /** Returns the duration of this object. */
    public long getLength() {
        return object.length; // endTime - startTime
    }

    /**
     * Stores a custom key/value pair in this object's settings map and
     * passes this object to the renderer.
     *
     * @param key   Arbitrary string key.
     * @param value Any value — passed through to Map<String,Object> unchanged.
     */
    public void addSettingValue(String key, Object value) {
        getObject().settings.put(key, value);
        editor.renderer.submitSettings(this);
    }

    /**
     * Reads a custom value from this object's settings map.
     *
     * @param key The key previously set with addSettingValue().
     * @return    The stored value, or null if the key was never set.
     */
    public Object getSettingValue(String key) {
        return object.settings.get(key);
    }


}
