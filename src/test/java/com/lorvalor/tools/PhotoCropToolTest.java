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

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** T3: PhotoCropTool started as a caller does, with "ImageObject" and "cropRatioType". */
@RunWith(RobolectricTestRunner.class)
public class PhotoCropToolTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    PhotoCropTool start() throws Exception {
        File png = dir.newFile("photo.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoCropTool.class)
                .putExtra("ImageObject", new Gson().toJson(new ImageObject(png.getPath())))
                .putExtra("cropRatioType", 1);
        PhotoCropTool crop = Robolectric.buildActivity(PhotoCropTool.class, intent).setup().get();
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
        popup.getContentView().findViewById(R.id.ratio_169land).performClick();
        assertEquals("16.0:9.0", crop.ratioText.getText().toString());

        crop.findViewById(R.id.ok_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        ImageObject result = new Gson().fromJson(shadowOf(crop).getResultIntent().getStringExtra("ImageObject"), ImageObject.class);
        assertEquals(400, result.width);
        assertEquals(300, result.height);
        float w = (result.uvs[6] - result.uvs[0]) * crop.cropView.width;
        float h = (result.uvs[3] - result.uvs[1]) * crop.cropView.height;
        assertEquals(16f / 9f, w / h, 0.02f);
        assertTrue(crop.isFinishing());
    }

    /** Cancel closes the screen with no result. */
    @Test
    public void cancelReturnsNothing() throws Exception {
        PhotoCropTool crop = start();
        crop.findViewById(R.id.cancel_button).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertNull(shadowOf(crop).getResultIntent());
    }
}
