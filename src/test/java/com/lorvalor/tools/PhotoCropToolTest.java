/*
 * Tests PhotoCropTool as a caller starts it: an ImageObject as Gson JSON under "ImageObject", plus
 * cropRatioType 1. One case changes the ratio through the popup and reads the crop back from the
 * returned uvs. Others cover recreation, a missing file and cancel. intent() writes a black
 * 400x300 PNG into the TemporaryFolder, and start() builds the activity and idles the looper so
 * its loading has run.
 */
package com.lorvalor.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.dalrelio.blurvideoeditor.R;
import com.google.gson.Gson;
import com.lorvalor.media.objects.ImageObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** T3: PhotoCropTool started as a caller does, with "ImageObject" and "cropRatioType". */
@RunWith(RobolectricTestRunner.class)
public class PhotoCropToolTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    Intent intent() throws Exception {
        File png = dir.newFile("photo.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        return intent(png.getPath());
    }

    /**
     * Static and path-based, so a test can pass a file that does not exist.
     */
    static Intent intent(String path) {
        return new Intent(RuntimeEnvironment.getApplication(), PhotoCropTool.class)
                .putExtra("ImageObject", new Gson().toJson(new ImageObject(path)))
                .putExtra("cropRatioType", 1);
    }

    PhotoCropTool start() throws Exception {
        PhotoCropTool crop = Robolectric.buildActivity(PhotoCropTool.class, intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return crop;
    }

    /** The crop starts at the asked ratio, the popup changes it to 16:9, OK returns the crop. */
    @Test
    public void cropsAndReturns() throws Exception {
        PhotoCropTool crop = start();
        assertEquals("1.0:1.0", crop.ratioText.getText().toString());
        crop.ratioButton.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The 16:9 landscape choice lives in the popup's own content view, so it is looked up
        // there rather than in the activity.
        popup.getContentView().findViewById(R.id.ratio_169land).performClick();
        assertEquals("16.0:9.0", crop.ratioText.getText().toString());

        crop.findViewById(R.id.ok_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        ImageObject result = new Gson().fromJson(shadowOf(crop).getResultIntent().getStringExtra("ImageObject"), ImageObject.class);
        // Width and height stay the source image's 400x300; the crop itself is carried in uvs.
        assertEquals(400, result.width);
        assertEquals(300, result.height);
        // Index 6 minus 0 gives the crop's x span and 3 minus 1 its y span, as fractions of the
        // crop view. Scaled by the view's size they give pixels, so 16:9 should come out near
        // 1.78, within 0.02.
        float w = (result.uvs[6] - result.uvs[0]) * crop.cropView.width;
        float h = (result.uvs[3] - result.uvs[1]) * crop.cropView.height;
        assertEquals(16f / 9f, w / h, 0.02f);
        assertTrue(crop.isFinishing());
    }

    /** Recreated from its saved state (the phone turned), the screen keeps its photo. */
    @Test
    public void keepsPhotoWhenRecreated() throws Exception {
        // recreate() tears down the activity and rebuilds it from its saved state, so both the
        // photo and the ratio must survive that round trip.
        ActivityController<PhotoCropTool> controller = Robolectric.buildActivity(PhotoCropTool.class, intent()).setup();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        PhotoCropTool crop = controller.get();
        assertEquals(400, crop.image.width);
        assertEquals("1.0:1.0", crop.ratioText.getText().toString());
        assertFalse(crop.isFinishing());
    }

    /** A photo file that is gone closes the screen with no result (decoded as Android does, to null). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void missingPhotoCloses() {
        // With NATIVE graphics a missing file decodes to null as on a device. The screen must then
        // finish with RESULT_CANCELED.
        PhotoCropTool crop = Robolectric.buildActivity(PhotoCropTool.class, intent(new File(dir.getRoot(), "gone.png").getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    /** Cancel closes the screen with no result. */
    @Test
    public void cancelReturnsNothing() throws Exception {
        PhotoCropTool crop = start();
        crop.findViewById(R.id.cancel_button).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        // No result intent is set at all, not just a cancelled code.
        assertNull(shadowOf(crop).getResultIntent());
    }
}
