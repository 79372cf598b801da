/*
 * Links one privacy component to a ShapeDrawer laid over the video container. The constructor adds
 * the drawer and defers its setup to the next pre-draw. onSetup rebuilds the box from the
 * component's stored JSON, and onShapeChanged writes the box back as JSON. Positions and sizes are
 * stored as fractions of the canvas, so the shape carries over to a canvas of a different pixel
 * size.
 */
package app.editor.tools;

import android.view.ViewGroup;

import com.dalrelio.blurvideoeditor.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorvalor.partialblur.components.PrivacyComponent;
import com.lorvalor.partialblur.editor.PartialBlurEditor;

import android.app.Activity;

/**
 * Puts a ShapeDrawer over the video for one privacy component and keeps the component's shape in
 * step with the drawn box (as fractions of the canvas, angle in degrees).
 */
public final class ShapeToolHost implements ShapeDrawer.Listener {
    public final PrivacyComponent component;
    public final PartialBlurEditor editor;
    public final ShapeDrawer drawerView;

    public ShapeToolHost(PrivacyComponent component, PartialBlurEditor editor) {
        this.component = component;
        this.editor = editor;
        Activity activity = (Activity) editor.getContext();
        drawerView = new ShapeDrawer(activity, this);
        ViewGroup container = activity.findViewById(R.id.video_container);
        container.addView(drawerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The drawer's size is known only after layout, and both methods below scale by it.
        app.media.MediaUtils.onNextPreDraw(drawerView, new ShapeDrawerSetupRunnable(drawerView));
    }

    /** Restores the component's shape, if it has one, into the drawer's box. */
    @Override
    public void onSetup(ShapeDrawer drawer) {
        String shape = component.getShape();
        // With no stored shape, the drawer's box is left as it is.
        if (shape == null) return;
        JsonObject o = new Gson().fromJson(shape, JsonObject.class);
        int w = drawer.canvasView.getWidth();
        int h = drawer.canvasView.getHeight();
        // Fractions are scaled back to pixels, e.g. x 0.25 on a 1080-pixel-wide canvas gives 270;
        // the angle is read as a whole number of degrees.
        drawer.box = new BoundingBox(Math.round(o.get("x").getAsFloat() * w), Math.round(o.get("y").getAsFloat() * h),
                Math.round(o.get("w").getAsFloat() * w), Math.round(o.get("h").getAsFloat() * h), o.get("angle").getAsInt());
    }

    @Override
    public void onShapeChanged(ShapeDrawer drawer) {
        BoundingBox box = drawer.box;
        float w = drawer.canvasView.getWidth();
        float h = drawer.canvasView.getHeight();
        JsonObject o = new JsonObject();
        // Dividing by float sizes keeps the fraction, e.g. origin 270 on width 1080 stores 0.25.
        o.addProperty("x", box.originX / w);
        o.addProperty("y", box.originY / h);
        o.addProperty("w", box.width / w);
        o.addProperty("h", box.height / h);
        o.addProperty("angle", box.angle);
        component.updateShape(o.toString());
    }
}
