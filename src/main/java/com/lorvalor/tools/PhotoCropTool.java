/*
 * Shows a photo for cropping. onCreate rebuilds an ImageObject as JSON from saved state or the
 * launching intent and decodes the file. It scales the bitmap so its longer side is at most 1080
 * px, rotates it by its EXIF orientation, and records the resulting size in the object before
 * display. After layout a CropOverlaySetup runs on the image view, and ratio, OK, cancel and back
 * are routed to listeners that receive this activity. applyRatio turns a ratio pair or a negative
 * code into the label text and the aspect ratio given to cropView.
 */
package com.lorvalor.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.CropOverlaySetup;

import app.timeline.ActionClickListener;

import com.google.android.gms.internal.ads.kg;
import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.media.objects.ImageObject;

import com.google.gson.Gson;

import androidx.appcompat.app.AppCompatActivity;

import app.media.BitmapRotator;
import app.media.MediaUtils;
import editor.ui.CropOverlay;

import ui.dialog.OkClickListener;
import ui.dialog.RatioClickListener;

import callbacks.BackPressedCallback;

import java.io.IOException;

public class PhotoCropTool extends AppCompatActivity {


    public CropOverlay cropView;
    public TextView ratioText;
    public ImageView imageView;
    public View ratioButton;

    public static final int DEFAULT_RATIO_TYPE = 0;

    public ImageObject image;
    public int cropRatioType;

    /*******************************************************************************************************/
    public PhotoCropTool() {
    }

    /*******************************************************************************************************/
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        kg.f("PhotoCropTool", "OnCreate");
        setContentView(R.layout.activity_photo_crop_tool);

        /* Load data */
        String imageObjectString = null;
        if (savedInstanceState != null) {
            imageObjectString = savedInstanceState.getString("ImageObject");
            // The crop ratio type comes from the intent even on recreation, defaulting to -3 when
            // absent.
            cropRatioType = getIntent().getIntExtra("cropRatioType", -3);
        } else {
            imageObjectString = getIntent().getStringExtra("ImageObject");
            cropRatioType = getIntent().getIntExtra("cropRatioType", -3);
        }
        // A null or empty string leaves image null; image.path below then throws, and the same
        // catch closes the screen.
        if (imageObjectString != null && !imageObjectString.isEmpty()) {
            Log.d("PhotoCropTool", imageObjectString);
            image = new Gson().fromJson(imageObjectString, ImageObject.class);
        } else {
            image = null;
        }


        imageView = findViewById(R.id.image_view);
        try {
            Bitmap imageBitmap = BitmapFactory.decodeFile(image.path);
            int maxMeasure = 1080;
            // Downscale example: a 4000x3000 bitmap gives a ratio of 1080/4000 = 0.27 and becomes
            // 1080x810; a bitmap with both sides at most 1080 is left as is.
            if (Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) > maxMeasure) {
                float ratio = (float)
                        maxMeasure / Math.max(imageBitmap.getWidth(),
                        imageBitmap.getHeight());
                imageBitmap = Bitmap.createScaledBitmap(imageBitmap,
                        (int) (imageBitmap.getWidth() * ratio),
                        (int) (imageBitmap.getHeight() * ratio),
                        false);
            }
            // EXIF is read from the file path; if that fails, exif stays null and no rotation is
            // applied.
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(image.path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (exif != null) {
                // A missing tag reads as 0 and, like any value other than the three rotations,
                // falls to default and keeps the bitmap as decoded.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        imageBitmap = BitmapRotator.rotate(imageBitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        imageBitmap = BitmapRotator.rotate(imageBitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        imageBitmap = BitmapRotator.rotate(imageBitmap, 270);
                        break;
                    default:
                        break;
                }
            }

            // The object's width and height describe the scaled and rotated bitmap on screen, not
            // the original file.
            image.width = imageBitmap.getWidth();
            image.height = imageBitmap.getHeight();
            imageView.setImageBitmap(imageBitmap);
        } catch (NullPointerException ex) {
            // decodeFile gives null for a file it cannot read: with no image to crop, the screen
            // closes with no result.
            ex.printStackTrace();
            finish();
            return;
        }
        // Deferred to the next pre-draw so the image view already has its laid-out size.
        MediaUtils.onNextPreDraw(imageView, new CropOverlaySetup(2, this));

        ratioButton = findViewById(R.id.ratio_button);
        ratioButton.setOnClickListener(new RatioClickListener(1, this));
        ratioText = findViewById(R.id.ratio_text);
        View okButton = findViewById(R.id.ok_button);
        View cancelButton = findViewById(R.id.cancel_button);
        okButton.setOnClickListener(new OkClickListener(1, this));
        cancelButton.setOnClickListener(new ActionClickListener(this, 2));
        // backCallback is a field initializer, so it already exists here; registering it with this
        // activity as owner ties it to the activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    public final BackPressedCallback backCallback = new BackPressedCallback(this);

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // onCreate reads the image back from here when the screen is recreated.
        outState.putString("ImageObject", new Gson().toJson(image));
        super.onSaveInstanceState(outState);
    }

    /**
     * A ratioX above 0 is a real ratio: 16 and 9 show 16.0:9.0 and give an aspect of about 1.78.
     * Otherwise ratioX is a code. Around -3 means None and passes ratioX/ratioY. Around -2 means
     * Original and passes -2. Around -1 means Device and uses the display's real size, so
     * 1080x2340 gives about 0.46. A ratioX of 0, or between -0.99 and 0, matches no branch and
     * changes nothing. cropView must be set before this is called.
     */
    public final void applyRatio(float ratioX, float ratioY) {
        float ratio = ratioX/ratioY;
        if (ratioX > 0) {
            ratioText.setText(ratioX + ":" + ratioY);
            cropView.setAspectRatio(ratio);
        } else if ((double) ratioX < -2.99) {
            ratioText.setText("None");
            cropView.setAspectRatio(ratio);
        } else if ((double) ratioX < -1.99) {
            ratioText.setText("Original");
            cropView.setAspectRatio(-2);
        } else if ((double) ratioX < -0.99) {
            ratioText.setText("Device");
            Point size = new Point();
            WindowManager wm = (WindowManager) getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealSize(size);
            float devW = size.x;
            float devH = size.y;
            Log.d("PhotoCropTool", "devW: " + devW + " devH" + devH);
            cropView.setAspectRatio(devW / devH);
        }
    }
}
