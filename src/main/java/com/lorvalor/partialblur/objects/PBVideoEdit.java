/*
 * Treats the main video clip as an edit object and wires it to playback and the native renderer.
 * init builds the MediaPlayers playback on the VideoEditorController. initGL then reads that
 * playback's videoPlayer, so it depends on init having run first. initGL asks the renderer for a
 * texture and wraps it in a SurfaceTexture and Surface, so the native player decodes into that
 * texture. The timeline view is a fixed-height strip that cannot be moved. Its thumbnails are
 * filled by a VideoFrameExtractor running on its own thread.
 */
package com.lorvalor.partialblur.objects;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.editor.tools.MediaPlayers;
import app.editor.tools.VideoEditorController;

import com.google.android.gms.internal.ads.kg;
import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.editor.VideoEdit;
import com.lorvalor.media.objects.VideoObject;
import com.lorvalor.media.players.NativeVideoPlayer;

import java.io.File;
import java.io.IOException;

import app.timeline.view.EditObjectView;
import app.timeline.view.VideoObjectView;

import app.media.MediaUtils;
import app.media.VideoFrameExtractor;

public class PBVideoEdit extends VideoEdit {

    public static final String TAG = "PBVideoEdit";
    @Override
    public void init() {

        try {
            VideoEditorController nleEditor = (VideoEditorController) editor;
            // If constructing MediaPlayers throws IOException, playback keeps whatever value it
            // had before this call.
            nleEditor.playback = new MediaPlayers(nleEditor, getObject());
        } catch (IOException e) {
            kg.f(TAG,"FileExists:"+new File(((VideoObject) object).path).exists());
            kg.k(e);
        }


    }

    public PBVideoEdit(VideoObject object) {
        super(object);
    }

    @Override
    public void initGL() {
        int texId = editor.renderer.addVideo(getObject().width,getObject().height,getObject().rotation,getObject().uvs);
        // route the player's output into the texture created by the renderer
        NativeVideoPlayer player = ((VideoEditorController)editor).playback.videoPlayer;
        // The SurfaceTexture is kept on the player, and the Surface built from it is passed with
        // the player's native pointer.
        player.surfaceTexture = new SurfaceTexture(texId);
        Surface surface = new Surface(player.surfaceTexture);
        NativeVideoPlayer.setSurfaceNat(player.nativePtr, surface);

    }

    @Override
    public EditObjectView getTimelineView() {
        VideoObjectView videoObjectView = new VideoObjectView(editor.activity);
        videoObjectView.movable = false;
        videoObjectView.thumbnailContainer = new LinearLayout(videoObjectView.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        videoObjectView.thumbnailContainer.setLayoutParams(params);
        videoObjectView.addView(videoObjectView.thumbnailContainer);
        // Converts 40 dp to pixels for the strip height. The extractor below uses this height for
        // thumbnail size.
        videoObjectView.setHeight((int) MediaUtils.dpToPx(40,videoObjectView.getContext()));
        videoObjectView.bindEditObject(this);
        videoObjectView.setBackgroundDrawble(videoObjectView.getResources().getDrawable(R.drawable.white_view_rect));
        return videoObjectView;
    }

    @Override
    public void onTimelineViewAdded(final EditObjectView timelineView) {
        VideoObjectView v = (VideoObjectView) timelineView;
        // Clears thumbnails left from an earlier add, so adding the view again does not duplicate
        // them.
        v.thumbnailContainer.removeAllViews();
        final long duration = ((VideoEdit) v.getEditObject()).getLength();
        long startUs = v.height*0L;
        Rect r = MediaUtils.tmpRect;
        try {
            // Thumbnails are square, with v.height used for both width and height. They cover the
            // clip's trimmed range at its playback speed.
            VideoFrameExtractor extractor = new VideoFrameExtractor(v.getContext(), ((VideoObject) ((VideoEdit) v.getEditObject()).object).dataId,  v.height, v.height,  startUs,((VideoEdit) v.getEditObject()).getTrimStart(),((VideoEdit) v.getEditObject()).getTrimEnd(), ((VideoEdit) v.getEditObject()).getSpeed());
            v.loader = extractor;
            // The FrameHandler is bound to this timeline view, so extracted frames are delivered
            // back to it.
            extractor.handler = new VideoFrameExtractor.FrameHandler(timelineView);
            // Decoding runs on a new background thread, so this method returns before any
            // thumbnail is ready.
            Thread th = new Thread(extractor);
            th.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewGroup.LayoutParams params = timelineView.getLayoutParams();
        params.width = (int) ((duration/1000L/1000.0F * 0));
        timelineView.requestLayout();
    }

}
