/*
 * Robolectric tests with native graphics that open EditorActivity on a 10 s video entry registered
 * through EditorActivityTest.addVideo, then drive the editor's tools with clicks and synthetic
 * touches. The main looper is drained after each step. FrameShadow replaces GLES20.glReadPixels,
 * so the face tracker reads a frame whose squares are placed by the test through static fields,
 * and reset clears them. The helpers build on one another: open fills the activity, editor and
 * controller fields; openPlaner and addLayer create layers; last and component reach the new
 * object; tapItem and lastWindow reach the timeline's popup.
 */
package app.editor.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLES20;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import app.ads.AdManager;
import app.editor.tasks.EditObject2;
import app.editor.tasks.Logger;
import app.tabs.GenericSettingsView;
import app.timeline.TimelineObjectView;
import com.dalrelio.blurvideoeditor.R;
import com.dalrelio.lseditor.components.ComponentBase;
import com.dalrelio.lseditor.components.TransformAnimation;
import com.dalrelio.lseditor.components.TransformComponent;
import com.lorvalor.partialblur.activities.EditorActivity;
import com.lorvalor.partialblur.activities.EditorActivityTest;
import com.lorvalor.partialblur.components.PrivacyComponent;
import com.lorvalor.partialblur.editor.PartialBlurEditor;
import com.lorvalor.partialblur.editor.PrivacyEdit;
import com.lorvalor.uilibs.customs.CSeekBar;
import editor.core.LogSink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/** The editor's tools (E5-E10, E13) in an editor opened on a picked 10 s video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = EditorToolsTest.FrameShadow.class)
public class EditorToolsTest {

    /** The GL frame read-back returns the test's frame: a skin-coloured square at faceX on grey. */
    @Implements(GLES20.class)
    public static class FrameShadow {
        /**
         * Static so the shadow, which Robolectric calls with no instance, sees the test's values;
         * -1 leaves that square out of the frame.
         */
        static int faceX = -1, secondFaceX = -1;

        /**
         * Ignores x, y, format and type and always fills w by h pixels. With w = 400 and h = 200,
         * a square at fx spans x from fx to fx + 100 and y from 50 to 150, so its side is a
         * quarter of the width.
         */
        @Implementation
        protected static void glReadPixels(int x, int y, int w, int h, int format, int type, Buffer pixels) {
            Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
            for (int fx : new int[]{faceX, secondFaceX})
                if (fx >= 0) new Canvas(frame).drawRect(fx, h / 4f, fx + w / 4f, h / 4f + w / 4f, paint(Color.rgb(224, 172, 140)));
            // copyPixelsToBuffer advances the buffer's position, and putting it back lets the
            // caller read from the first pixel.
            int start = pixels.position();
            frame.copyPixelsToBuffer(pixels);
            pixels.position(start);
        }

        /**
         * A new Paint each call with only its colour set, so the default fill style draws a solid
         * square.
         */
        static android.graphics.Paint paint(int color) {
            android.graphics.Paint p = new android.graphics.Paint();
            p.setColor(color);
            return p;
        }
    }

    /**
     * Filled by open. The controller is kept so a test can recreate the activity, after which
     * controller.get() returns the new instance and these fields still point to the old one.
     */
    EditorActivity activity;
    PartialBlurEditor editor;
    ActivityController<EditorActivity> controller;

    @After
    public void reset() {
        FrameShadow.faceX = FrameShadow.secondFaceX = -1;
        Logger.logger = null;
    }

    /**
     * Runs every task already posted to the main looper; the editor's tools post their work, so
     * each assertion follows an idle.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers video 42 and passes the same id as dataId in the intent's VideoObject JSON, so the
     * editor opens that entry.
     */
    EditorActivity open() {
        EditorActivityTest.addVideo(42, "10000", "1000000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("VideoObject", "{\"dataId\":42,\"path\":\"/sdcard/DCIM/a.mp4\"}");
        controller = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        activity = controller.get();
        // Posted setup tasks run before the editor is read from the activity.
        idle();
        editor = activity.getEditor();
        // the GL thread's start: the surface appears, then a first frame
        EditorActivityTest.surface(activity);
        idle();
        return activity;
    }

    /** "+" -> menu item -> the time planer. */
    void openPlaner(int itemId) {
        activity.getTimeline().getAddNewLayerButton().performClick();
        // The click has just shown the menu, so the latest popup menu is the add menu.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Confirms that the menu shown is the add menu, whichever item is chosen next.
        assertNotNull(menu.getMenu().findItem(R.id.add_shape));
        // Calls the menu's own listener with the item, as a tap on that item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle();
    }

    /** Adds a layer of the given kind over the whole video and returns its object. */
    PrivacyEdit addLayer(int itemId) {
        // last returns the newest pool entry, and the cast throws ClassCastException if that entry
        // is not a PrivacyEdit.
        openPlaner(itemId);
        activity.getTimePlaner().findViewById(R.id.ok_button).performClick();
        idle();
        return (PrivacyEdit) last();
    }

    EditObject2 last() {
        // The newest object is the last entry; on an empty pool, get(-1) throws.
        List<EditObject2> pool = editor.getProject().getObjectPool();
        return pool.get(pool.size() - 1);
    }

    static <T> T component(EditObject2 o, Class<T> type) {
        // Returns the first component of that type in list order; if none matches, the test fails
        // with the type's simple name.
        for (ComponentBase c : o.getComponents()) if (type.isInstance(c)) return type.cast(c);
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Sends one pointer with equal down and event times and no meta state. The coordinates are in
     * v's own space because the event goes straight to v, and the event is recycled after
     * dispatch.
     */
    public static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** E5: "+" -> shape -> time planer with a typed start time -> OK makes a layer over that range, off the video's layer. */
    @Test
    public void addLayerOverTypedRange() {
        open();
        openPlaner(R.id.add_shape);
        assertEquals(View.VISIBLE, activity.getTimePlaner().getVisibility());
        assertEquals(View.GONE, activity.getTimeline().getVisibility());
        activity.getTimePlaner().findViewById(R.id.start_time_button).performClick();
        // The start-time button's input dialog is the latest dialog. Typing 2 in the seconds field
        // and 5 in the millisecond field makes a start of 2.5 s, which the assertion reads as
        // 2_500_000 on the same scale as the 10_000_000 end.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.sec_edittext)).setText("2");
        ((EditText) dialog.findViewById(R.id.milisec_edittext)).setText("5");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        activity.getTimePlaner().findViewById(R.id.ok_button).performClick();
        idle();
        EditObject2 layer = last();
        assertTrue(layer instanceof PrivacyEdit);
        long usPerPixel = activity.getTimePlaner().usPerPixel;
        // Both bounds may differ from the typed and full values by up to one planer pixel,
        // usPerPixel.
        assertEquals(2_500_000, layer.getTimeline().getStartTime(), usPerPixel);
        assertEquals(10_000_000, layer.getTimeline().getEndTime(), usPerPixel);
        assertNotEquals(0, layer.getTimeline().getLayer());
        assertEquals(View.GONE, activity.getTimePlaner().getVisibility());
    }

    /** E6: draw a box, pixelate, move a slider, invert, close with OK. */
    @Test
    public void blurShapeTab() {
        open();
        PrivacyComponent privacy = component(addLayer(R.id.add_shape), PrivacyComponent.class);
        ViewGroup video = activity.findViewById(R.id.video_container);
        ShapeDrawer drawer = null;
        // The shape drawer is found by type among the video container's children; if there are
        // several, the last one wins.
        for (int i = 0; i < video.getChildCount(); i++) if (video.getChildAt(i) instanceof ShapeDrawer) drawer = (ShapeDrawer) video.getChildAt(i);
        assertNotNull(drawer);
        // A drag from (10, 10) to (110, 60) draws a box 100 wide and 50 high at angle 0.
        touch(drawer.canvasView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(drawer.canvasView, MotionEvent.ACTION_MOVE, 110, 60);
        touch(drawer.canvasView, MotionEvent.ACTION_UP, 110, 60);
        assertTrue(privacy.getShape(), privacy.getShape().contains("\"angle\":0"));
        assertEquals(100, drawer.box.width);
        View rotate = drawer.findViewById(R.id.croprotate_but);
        // The rotate handle is driven in coordinates offset by canvasLocation. Relative to the box
        // centre at (60, 35), the finger moves from 100 px right, at (160, 35), to 100 px below,
        // at (60, 135): a quarter turn, hence angle 90.
        int[] at = drawer.canvasLocation;
        touch(rotate, MotionEvent.ACTION_DOWN, at[0] + 160, at[1] + 35);
        touch(rotate, MotionEvent.ACTION_MOVE, at[0] + 60, at[1] + 135);
        touch(rotate, MotionEvent.ACTION_UP, at[0] + 60, at[1] + 135);
        assertTrue(privacy.getShape(), privacy.getShape().contains("\"angle\":90"));

        // Choosing pixelate sets privacy type 1 and shows a settings view that holds the slider.
        activity.findViewById(R.id.pixelate_button).performClick();
        assertEquals(1, privacy.getPrivacyType());
        CSeekBar slider = findSlider(settingsView());
        slider.setProgress(19);
        // setProgress does not call the stop-tracking callback, so it is called here, as lifting a
        // finger would, to store the value.
        settingsView().seekBarListener.onStopTrackingTouch(slider);
        assertEquals(0.2f, ((Number) privacy.getSettings().get(slider.label)).floatValue(), 1e-4);

        activity.findViewById(R.id.inverted_cb).performClick();
        assertTrue(privacy.getInverted());
        activity.findViewById(R.id.ok_button).performClick();
        idle();
        assertNull(drawer.getParent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editor_menu).getVisibility());
    }

    /** E6 after a rotation: the system restores the open tab without its layer; it closes instead of crashing. */
    @Test
    public void privacyTabAfterRecreate() {
        open();
        addLayer(R.id.add_shape);
        // recreate replaces the activity, so the checks use controller.get(); the activity field
        // still points to the destroyed instance.
        controller.recreate();
        idle();
        assertNull(controller.get().findViewById(R.id.pixelate_button));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.editor_menu).getVisibility());
    }

    /** E5: reopened after the end thumb was grabbed, the planer's range again ends at the video's end. */
    @Test
    public void planerReopensAtFullRange() {
        open();
        openPlaner(R.id.add_shape);
        View endThumb = activity.getTimePlaner().findViewById(R.id.cropThumb2);
        // A down and an up at the same point grab the end thumb without moving it, and cancel then
        // closes the planer.
        touch(endThumb, MotionEvent.ACTION_DOWN, 10, 5);
        touch(endThumb, MotionEvent.ACTION_UP, 10, 5);
        activity.getTimePlaner().findViewById(R.id.cancel_button).performClick();
        idle();
        PrivacyEdit layer = addLayer(R.id.add_shape);
        assertEquals(10_000_000, layer.getTimeline().getEndTime(), activity.getTimePlaner().usPerPixel);
    }

    /**
     * Takes the first child of R.id.container; the cast throws if that child is not a
     * GenericSettingsView.
     */
    GenericSettingsView settingsView() {
        return (GenericSettingsView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
    }

    /**
     * A depth-first search that returns the first CSeekBar in child order, or null when the tree
     * has none.
     */
    static CSeekBar findSlider(View v) {
        if (v instanceof CSeekBar) return (CSeekBar) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            CSeekBar s = findSlider(((ViewGroup) v).getChildAt(i));
            if (s != null) return s;
        }
        return null;
    }

    /** E7: face tracking over frames with a face moving right: keyframes follow it; the stop button ends tracking. */
    @Test
    public void faceTrackingFollowsTheFace() {
        open();
        PrivacyEdit layer = addLayer(R.id.add_facetrack);
        TransformAnimation anim = component(layer, TransformAnimation.class);
        assertEquals(View.VISIBLE, activity.getFaceTrackView().getVisibility());
        // The face positions are in GL view pixels, derived from the view's width.
        int width = editor.getGlView().getWidth();
        // Three frames, with the square one eighth of the width further right each time; for a
        // width of 720 it sits at 90, 180 and 270. Each onDrawFrame reads its pixels through
        // FrameShadow, and idle delivers the tracker's result.
        for (int i = 0; i < 3; i++) {
            FrameShadow.faceX = width / 8 + i * width / 8;
            editor.getGlView().onDrawFrame(null);
            idle();
        }
        assertEquals(3, anim.getAnimationMap().size());
        // The frame keys are sorted so the first and third keyframes are compared in time order.
        List<Integer> frames = new ArrayList<>(anim.getAnimationMap().keySet());
        java.util.Collections.sort(frames);
        float x0 = anim.getAnimationMap().get(frames.get(0)).getPosition().getX();
        float x2 = anim.getAnimationMap().get(frames.get(2)).getPosition().getX();
        assertTrue(x0 + " < " + x2, x0 < x2);
        assertTrue(anim.getAnimationMap().get(frames.get(0)).getScale().getY() > 0);
        // the face is a quarter of the frame wide: the key's scale is its half size, 5 * 640/360 / 4 across
        assertEquals(640f / 360 * 5 / 4, anim.getAnimationMap().get(frames.get(0)).getScale().getX(), 0.01f);

        activity.findViewById(R.id.facetrack_stop_button).performClick();
        idle();
        assertEquals(View.GONE, activity.getFaceTrackView().getVisibility());
        // Stopping removes the tracker's draw listener from the editor's frame callbacks.
        for (Object callback : editor.getFrameCallbacks()) assertFalse(callback instanceof FaceTrackController.EditorDrawListener);
    }

    /** E7 on a frame with no face: the status says so, no keyframe is made and tracking steps on 0.1 s. */
    @Test
    public void faceTrackingBlankFrame() {
        open();
        TransformAnimation anim = component(addLayer(R.id.add_facetrack), TransformAnimation.class);
        // Both face fields are -1 here, so the shadow returns a plain grey frame.
        long before = editor.getFrameTimer().getPosition();
        editor.getGlView().onDrawFrame(null);
        idle();
        assertTrue(anim.getAnimationMap().isEmpty());
        assertEquals(activity.getString(R.string.no_face_found),
                ((android.widget.TextView) activity.findViewById(R.id.facetrack_text)).getText().toString());
        assertEquals(before + 100_000, editor.getFrameTimer().getPosition());
    }

    /** E7 with two faces: tracking waits for a tap, then follows the tapped face. */
    @Test
    public void faceTrackingPicksTheTappedFace() {
        open();
        TransformAnimation anim = component(addLayer(R.id.add_facetrack), TransformAnimation.class);
        int width = editor.getGlView().getWidth();
        // Two squares, each a quarter of the frame wide, at 0 and at five eighths of the width;
        // with a width of 720 they span 0 to 180 and 450 to 630, leaving a clear gap.
        FrameShadow.faceX = 0;
        FrameShadow.secondFaceX = width * 5 / 8;
        editor.getGlView().onDrawFrame(null);
        idle();
        // With two faces in view, no keyframe is made until one of them is chosen.
        assertTrue(anim.getAnimationMap().isEmpty());
        FaceTrackingProcessor processor = null;
        ViewGroup video = activity.getVideoCont();
        // The processor is reached through the touch listener set on one of the video container's
        // children.
        for (int i = 0; i < video.getChildCount(); i++)
            if (shadowOf(video.getChildAt(i)).getOnTouchListener() instanceof FaceRegionTouchListener)
                processor = ((FaceRegionTouchListener) shadowOf(video.getChildAt(i)).getOnTouchListener()).processor;
        android.graphics.Rect right = processor.getDetectedFaces().get(1).getBoundingBox();
        assertTrue(right.left > processor.getDetectedFaces().get(0).getBoundingBox().right);
        // The face centre is in frame pixels; multiplying by the processor's scale gives the
        // matching point on its canvas view.
        float x = right.exactCenterX() * processor.getScale(), y = right.exactCenterY() * processor.getScale();
        touch(processor.canvasView, MotionEvent.ACTION_DOWN, x, y);
        touch(processor.canvasView, MotionEvent.ACTION_UP, x, y);
        idle();
        assertEquals(right, processor.getFaceRect());
        assertTrue(anim.getAnimationMap().get(1).getPosition().getX() > 0);
    }

    /** Taps the layer's item on the timeline and returns the popup's button row. */
    ViewGroup tapItem(EditObject2 layer) {
        // Finds the item view through the layer manager by the layer's line and the object's id,
        // then taps it at (5, 5) in its own space.
        TimelineObjectView item = activity.getTimeline().getLayerManager().getLayer(layer.getTimeline().getLayer()).getLineView(layer.getId());
        touch(item, MotionEvent.ACTION_DOWN, 5, 5);
        touch(item, MotionEvent.ACTION_UP, 5, 5);
        idle();
        return lastWindow().findViewById(R.id.button_container);
    }

    /** The root view of the window shown last (a popup's). */
    static View lastWindow() {
        // Reads WindowManagerGlobal's private mViews list by reflection. It holds the root of each
        // added window with the newest last, so a popup opened by the tap is the final entry.
        List<View> roots = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(EditorToolsTest.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        return roots.get(roots.size() - 1);
    }

    /** E8: the item popup: edit reopens the tab, delete removes the layer. */
    @Test
    public void itemPopupActions() {
        open();
        PrivacyEdit layer = addLayer(R.id.add_shape);
        activity.findViewById(R.id.ok_button).performClick();
        idle();
        ViewGroup buttons = tapItem(layer);
        assertEquals(4, buttons.getChildCount()); // delete, edit, move, animate
        // Tags follow the order above: 1 reopens the privacy tab, which brings back the pixelate
        // button, and 0 deletes the layer.
        buttons.findViewWithTag(1).performClick();
        idle();
        assertNotNull(activity.findViewById(R.id.pixelate_button));
        activity.findViewById(R.id.ok_button).performClick();
        idle();
        tapItem(layer).findViewWithTag(0).performClick();
        idle();
        assertFalse(editor.getProject().getObjectPool().contains(layer));
    }

    /** E9: popup "move" selects the item; dragging its right handle trims it to a new end; a long-press drag moves it. */
    @Test
    public void trimItemByHandle() throws Exception {
        open();
        PrivacyEdit layer = addLayer(R.id.add_shape);
        activity.findViewById(R.id.ok_button).performClick();
        idle();
        // Tag 2 is move: it selects the item and shows its trim handles.
        tapItem(layer).findViewWithTag(2).performClick();
        idle();
        View handle = activity.findViewById(R.id.timeline_righthandle);
        assertEquals(View.VISIBLE, handle.getVisibility());
        // Timeline time per screen pixel, a static field of Timeline.
        long perPixel = app.timeline.Timeline.timePerPixel;
        touch(handle, MotionEvent.ACTION_DOWN, 0, 0);
        // Dragging the right handle 100 px left moves the end back by 100 * perPixel. With a
        // perPixel of 10_000, the end goes from 10_000_000 to 9_000_000, checked to within two
        // pixels.
        touch(handle, MotionEvent.ACTION_MOVE, -100, 0);
        touch(handle, MotionEvent.ACTION_UP, -100, 0);
        assertEquals(10_000_000 - 100 * perPixel, layer.getTimeline().getEndTime(), 2 * perPixel);

        // a long press picks the item up; a drag with the finger mid-timeline moves it by the finger's distance, with no
        // auto-scroll (the sleep gives the auto-scroller its ticks, the pre-draw places the ghost where the item drops)
        View item = activity.getTimeline().getLayerManager().getLayer(layer.getTimeline().getLayer()).getLineView(layer.getId());
        int[] at = new int[2];
        item.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        // The gesture runs through the decor view in window coordinates. The down comes before
        // performLongClick, as a finger lands before the press turns long.
        touch(window, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 5);
        item.performLongClick();
        // The finger moves from at[0] + 20 to at[0] + 100, which is 80 px. The layer started at 0,
        // so its start becomes 80 * perPixel.
        touch(window, MotionEvent.ACTION_MOVE, at[0] + 100, at[1] + 5);
        Thread.sleep(200);
        item.getViewTreeObserver().dispatchOnPreDraw();
        touch(window, MotionEvent.ACTION_UP, at[0] + 100, at[1] + 5);
        assertEquals(80 * perPixel, layer.getTimeline().getStartTime(), perPixel);
        // the drop clears the selection, which saves the draft with the moved item
        assertTrue(activity.getSharedPreferences("editorPref", 0).getString("editorProject1", "")
                .contains("\"startTime\":" + layer.getTimeline().getStartTime()));
    }

    /** E9: a drag with the finger at the timeline's right edge scrolls the timeline, on the main thread. */
    @Test
    public void dragAtEdgeScrollsOnMainThread() throws Exception {
        open();
        PrivacyEdit layer = addLayer(R.id.add_shape);
        activity.findViewById(R.id.ok_button).performClick();
        idle();
        // A thread-safe list, since a scroll could be reported on another thread while the test
        // reads the list.
        List<Thread> scrolledOn = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Records the thread of every scroll change of the timeline's scroll view.
        activity.getTimeline().getScrollView().setOnScrollChangeListener((v, x, y, oldX, oldY) -> scrolledOn.add(Thread.currentThread()));
        View item = activity.getTimeline().getLayerManager().getLayer(layer.getTimeline().getLayer()).getLineView(layer.getId());
        int[] at = new int[2];
        item.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        touch(window, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 5);
        item.performLongClick();
        // Ten pixels from the window's right edge puts the finger at the edge, so the
        // auto-scroller runs during the sleep.
        touch(window, MotionEvent.ACTION_MOVE, window.getWidth() - 10, at[1] + 5);
        Thread.sleep(200);
        touch(window, MotionEvent.ACTION_UP, window.getWidth() - 10, at[1] + 5);
        // The second sleep and the idle let runnables the scroller posted, such as
        // ViewPostRunnable, run on the main looper before the check.
        Thread.sleep(100);
        idle();
        assertFalse(scrolledOn.isEmpty());
        for (Thread t : scrolledOn) assertSame(Looper.getMainLooper().getThread(), t);
    }

    /** E10: popup "animate" -> a touch on the preview moves the target -> set key, delete key, done. */
    @Test
    public void keyframesSetAndDeleted() {
        open();
        PrivacyEdit layer = addLayer(R.id.add_shape);
        activity.findViewById(R.id.ok_button).performClick();
        idle();
        // Tag 3 is animate, which opens the keyframe menu.
        tapItem(layer).findViewWithTag(3).performClick();
        idle();
        View menu = activity.findViewById(R.id.keyframe_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.setting_but).getVisibility());
        TransformAnimation anim = component(layer, TransformAnimation.class);
        View gl = editor.getGlView();
        // A one-finger drag 50 px right on the GL view moves the target before the key is set.
        touch(gl, MotionEvent.ACTION_DOWN, 100, 100);
        touch(gl, MotionEvent.ACTION_MOVE, 150, 100);
        touch(gl, MotionEvent.ACTION_UP, 150, 100);
        idle();
        menu.findViewById(R.id.keyframe_set).performClick();
        // Setting a key stores one keyframe that holds the target's current transform.
        assertEquals(1, anim.getKeys().length);
        TransformComponent.Transform key = anim.getAnimationMap().get(anim.getKeys()[0]);
        assertTrue(key.getPosition().getX() > 0);
        // turning the target afterwards leaves the key's rotation as it was set
        float rotation = key.getRotation().getZ();
        // The second finger goes down at (200, 100), 100 px right of the first finger at (100,
        // 100), then moves to (100, 200), 100 px below it. That quarter turn rotates the target,
        // while the stored key must keep its rotation. ACTION_POINTER_DOWN with index 1 marks the
        // second pointer as the one going down.
        pinch(gl, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 100);
        pinch(gl, MotionEvent.ACTION_MOVE, 100, 200);
        assertEquals(rotation, key.getRotation().getZ(), 0.01f);
        menu.findViewById(R.id.keyframe_delete).performClick();
        assertEquals(0, anim.getKeys().length);
        menu.findViewById(R.id.keyframe_done).performClick();
        assertEquals(View.GONE, menu.getVisibility());
    }

    /** A two-finger event on v: the first finger at (100, 100), the second at (x2, y2). */
    static void pinch(View v, int action, float x2, float y2) {
        // Pointer 0 keeps id 0 and pointer 1 gets id 1.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        props[1].id = 1;
        coords[0].x = 100; coords[0].y = 100; coords[1].x = x2; coords[1].y = y2;
        long now = SystemClock.uptimeMillis();
        // Meta state, button state, device, edge flags, source and flags are all 0, and both
        // precisions are 1.
        MotionEvent e = MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** E13: resuming the editor checks the purchase; unpaid, an interstitial is requested (and the stand-in has none). */
    @Test
    public void interstitialRequestedWhenUnpaid() {
        List<String> log = new ArrayList<>();
        // Installed before open so messages logged while the editor resumes are captured; reset
        // clears it after the test.
        Logger.logger = (new LogSink() {
            public void error(String tag, String message) { }
            public void log(String tag, String message) { log.add(message); }
        });
        open();
        // Every collected message is searched, not only the last, since opening the editor logs
        // other lines as well.
        assertTrue(log.toString(), log.stream().anyMatch(s -> s.contains("No fill")));
        assertTrue(AdManager.adCache.isEmpty());
    }
}
