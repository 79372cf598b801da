/*
 * Renders a project through a PBJava engine on top of MixerRenderBase. Construction creates the
 * logger, and initialize runs the base setup, installs that logger and makes the engine. onGlReady
 * starts the engine with the base's frame rate, bit rate and orientation, then runs the tasks
 * queued so far. findVideoObject lets RenderActivity2 and RenderListenerImpl read the source
 * clip's size and length.
 */
package app;

import android.content.Context;

import app.render.MixerRenderBase;
import com.google.android.gms.internal.ads.kg;
import com.lorvalor.media.objects.ProjectObject;
import com.lorvalor.media.objects.VideoObject;
import com.lorvalor.partialblur.gl.PBJava;
import debug.DebugLogger;

import java.io.IOException;
import java.util.Iterator;

public final class RenderManager extends MixerRenderBase {

    /**
     * Created in initialize, after the asset manager has been handed to PBJava.
     */
    public PBJava renderer;
    /**
     * Made in the constructor and installed as the base logger in initialize.
     */
    public final DebugLogger bufferPool;
    public ProjectObject project;

    public RenderManager() {
        super();
        new d9.i_2();

        new Object() {
            public final void onError(Exception e) {
                kg.f("RenderManager", "VidErr");
                RenderManager.this.stopRecording();
                RenderManager.this.eventHandler.sendMessage(RenderManager.this.eventHandler.obtainMessage(5, 402, 0, e));
            }
        };

        this.bufferPool = new DebugLogger();
    }

    /**
     * Walks project.mediaOjects and returns the first element that is a VideoObject, or null when
     * the list holds none.
     */
    public final VideoObject findVideoObject() {
        Iterator iterator = ((Iterable) this.project.mediaOjects).iterator();

        Object object;
        do {
            if (!iterator.hasNext()) {
                return (VideoObject) null;
            }

            object = iterator.next();
        } while (!(object instanceof VideoObject));

        return (VideoObject) object;
    }

    @Override public final void initialize(Context context) throws IOException {
        super.initialize(context);
        logger = bufferPool;

        // endOfStream is set true during every initialize call.
        endOfStream = true;

        PBJava.SetAssetManager(context.getAssets());
        renderer = new PBJava();
    }

    @Override public final void onGlReady() {
        renderer.initEngine(frameRate, bitRate, portrait);

        // Tasks queued before the engine was ready are popped and run one at a time until the
        // queue is empty.
        while (pendingTasks.size() > 0) {
            pendingTasks.pop().run();
        }

        renderer.addOverlayBitmap(null);
        throw null;
    }

    @Override public final void renderNextFrame() {
        throw null;
    }

    @Override public final void drawFrame(long time) {
        throw null;
    }

    @Override public final void releaseResources() {

    }

    @Override public final void stopRecording() {
        kg.f("RenderManager", "Release");
        super.stopRecording();

        throw null;
    }

}
