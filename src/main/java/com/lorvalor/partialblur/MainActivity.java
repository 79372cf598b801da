package com.lorvalor.partialblur;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import b.b.k.g_2;

import c.c.b.b.i.a.yk;
import c.c.b.b.m.g0;
import c.c.b.b.m.h_2;
import c.c.b.b.m.j;
import c.c.b.b.m.u;
import c.c.c.q.e_2;
import c.c.c.q.f_2;
import c.c.c.r.g.b_2;

import com.apps.blur.AppStartHelper;
import com.apps.blur.BannerAdClickListener;
import com.apps.blur.MediaErrorListener;
import com.apps.blur.NeverAskCancelListener;
import com.apps.blur.NeverAskListener;
import com.apps.blur.ProjectPopupListener;
import com.apps.blur.ReadPermissionNoteListener;
import com.apps.blur.ads.AdManager;
import com.apps.blur.ads.WatermarkPurchaseCallback;
import com.apps.media.MediaItem;
import com.apps.projects.popup.ProjectPopup;
import com.apps.support.AdBannerController;
import com.apps.support.Logger;
import com.apps.support.RemoteConfigCompleteListener;
import com.apps.support.RemoteConfigHelper;
import com.apps.support.billing.BillingHelper;
import com.apps.ui.util.UiUtils;

import com.google.gson.Gson;
import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.fbsupport.CustomAd;
import com.lorvalor.media.objects.VideoObject;
import com.lorvalor.mediapickeraar.activities.VideoPickerActivity;
import com.lorvalor.uilibs.DottedViewFlipper;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.Executor;

public class MainActivity extends AppCompatActivity  {
  public VideoObject video;
  public AdBannerController adController;
  public AdManager adManager;

  /**
   * Builds a VideoObject from the MediaStore row for item.id. A missing or non-numeric duration,
   * width or height makes parseInt throw, and the caller turns that into the media error dialog.
   */
  public static VideoObject createVideoObject(Context context,MediaItem item){

    VideoObject videoObject = new VideoObject(item.id,item.path);
    Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.id);
    File f = new File(item.path);
    Logger.log("MainActivity","File exists"+f.exists()+" p->"+f.getAbsolutePath());
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    // Set the video as the DataSource
    retriever.setDataSource(context,uri);

    // Android reports duration in milliseconds; scaling by 1000 stores microseconds, e.g. 2500 ms
    // becomes 2,500,000. An int holds at most 2,147,483,647, about 35.8 minutes of video.
    videoObject.duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    videoObject.duration*=1000;
    // A new clip starts untrimmed, covering the whole duration.
    videoObject.setTrimStartEnd(0,videoObject.duration);

    // Texture coordinates for the four frame corners, mapping the full frame with no crop.
    videoObject.uvs = new float[]{
        0.0f,0.0f ,  0.0f,1.0f ,  1.0f,1.0f ,  1.0f,0.0f
    };
    videoObject.setSpeed(1.0f);
    int mWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
    int mHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
    // Rotation falls back to 0 when the key is absent or unparsable, so the stored size is left
    // unswapped.
    int d = 0;
    try{
    d = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
    }catch (Exception e){
      e.printStackTrace();
    }
    videoObject.rotation = d;
    Log.d("MainActivity","createVO:"+videoObject.toString());
    // For 90 and 270 degree rotations the stored width and height are swapped to match the
    // displayed frame, e.g. 1920x1080 at 90 becomes 1080x1920.
    if(d==90 || d==270){
      videoObject.width = mHeight;
      videoObject.height = mWidth;
    }else {
      videoObject.width = mWidth;
      videoObject.height = mHeight;
    }

    return videoObject;
  }
  @Override
  public void onActivityResult(int requestCode, int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.d("MainActivity","ReqCode:"+requestCode+" resultCode:"+resultCode);
    if(resultCode == Activity.RESULT_OK){
      // 100 is the request code passed to VideoPickerActivity after the storage permission is
      // granted.
      if(requestCode == 100){
        Serializable o= data.getSerializableExtra("item");
        if(o!=null) {
          MediaItem item = (MediaItem) o;

          // Only mediaType 0 opens the editor; other picked types are ignored with no feedback.
          if (item.mediaType == 0) {
            try {
              video = createVideoObject(this, item);

              video.id =0;

              openEditor();
            }catch (Exception e){
              b_2.a0("MAIN_MEDIA_ERROR");
              g_2.a_2 alert = new g_2.a_2(this,android.R.style.Theme_Material_Dialog_Alert);

              String msg= getString(R.string.sure_leave_project);
              String exit = getString(R.string.goback);

              alert.a.f = exit;
              alert.a.h = msg;
              alert.b(R.string.save_exit, new MediaErrorListener(this));
              alert.a.c = android.R.drawable.ic_dialog_alert;
              alert.d();

              Logger.logException(e);
            }
          }
        }else {
          Log.d("MainActivity","onActivityResult: OBJECT IS NULL");
        }
      }else if(requestCode == 102){


        openEditor();
      }
    }

  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    Logger.enabled = true;
    adManager = new AdManager(this);
    BillingHelper.listener = adManager;

    // Remote config: shorter fetch interval in debug mode, then fetch and activate
    RemoteConfigHelper.debug = false;
    RemoteConfigHelper.Listener configListener = new RemoteConfigHelper.Listener() {};
    f_2 remoteConfig = f_2.c();
    c.c.c.q.g_2.b_2 settingsBuilder = new c.c.c.q.g_2.b_2();
    if (RemoteConfigHelper.debug) {
      Log.d("FBRemoteConfig", "initRemoteConfig: DEBUG:" + RemoteConfigHelper.debug);
      settingsBuilder.a(60L);
    }
    c.c.c.q.g_2 settings = new c.c.c.q.g_2(settingsBuilder, null);
    yk.t(remoteConfig.b, new e_2(remoteConfig, settings));
    h_2<Boolean> fetchTask = remoteConfig.a();
    RemoteConfigCompleteListener completeListener = new RemoteConfigCompleteListener(remoteConfig, configListener);
    g0 task = (g0) fetchTask;
    Executor mainExecutor = j.a;
    task.b_4.b(new u<>(mainExecutor, completeListener));
    task.q();
    b_2.K(this);

    adController = new AdBannerController(this, (DottedViewFlipper) findViewById(R.id.custom_ad_flipper));
    // Banner state set here takes effect from start() on.
    adController.autoFlip = false;
    adController.clickListener = new AdBannerController.AdClickListener() {
      @Override
      public void onAdClick(CustomAd ad) {
        // Only market ads react to a tap; other ads do nothing.
        if (ad.market) {
          UiUtils.openLink(MainActivity.this,ad.url);
          b_2.Y(ad.ver);
        }
      }
    };
    adController.start();
    ((Button)findViewById(R.id.select_video)).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

          MainActivity mainActivity = MainActivity.this;
          final ProjectPopup popup = new ProjectPopup(mainActivity);
          final int[] loc = new int[2];
          final Button view2 = findViewById(R.id.select_video);
          view2.getLocationInWindow(loc);

          int popupHeight = (int) UiUtils.dpToPx(170.0F,mainActivity);

          SharedPreferences pref = getSharedPreferences("editorPref", Context.MODE_PRIVATE);
          // The presence of this key alone decides whether the draft option is shown as enabled.
          boolean hasKey = pref.contains("editorProject1");
          popup.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                  loc[1]-popupHeight);
          popup.hasDraft = hasKey;

          View dpText = popup.getContentView().findViewById(com.apps.ui.R.id.draft_project);
          if(hasKey){
            dpText.setBackgroundResource(com.apps.ui.R.drawable.ripple_round_rect);
          }else {
            dpText.setBackgroundResource(com.apps.ui.R.drawable.gray_round_rect);
          }
          popup.listener = new ProjectPopupListener(mainActivity);

          // Dim the window behind the popup
          View popUpLayout;
          // The window root whose layout params carry the dim flag sits one level higher when the
          // popup has a background, and one more level higher from API 23.
          if (popup.getBackground() == null) {
            if (Build.VERSION.SDK_INT >= 23)
              popUpLayout= (View) popup.getContentView().getParent();
            else
              popUpLayout = popup.getContentView();
          } else {
            if (Build.VERSION.SDK_INT >= 23)
              popUpLayout = (View) popup.getContentView().getParent().getParent();
            else
              popUpLayout = (View) popup.getContentView().getParent();
          }

          WindowManager wm = (WindowManager) popup.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
          WindowManager.LayoutParams p = (WindowManager.LayoutParams) popUpLayout.getLayoutParams();
          // Assigning rather than OR-ing leaves FLAG_DIM_BEHIND as the only flag on the popup
          // window.
          p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
          p.dimAmount = 0.7f;
          wm.updateViewLayout(popUpLayout, p);
        }
      });


    android.widget.ImageView banner = findViewById(R.id.lsbanner_ad);
    Bitmap add_lsbanner = BitmapFactory.decodeResource(getResources(), R.drawable.lseditor_banner_ad);
    RoundedBitmapDrawable dr =
            RoundedBitmapDrawableFactory.create(getResources(), add_lsbanner);
    // Corner radius scales with the bitmap, e.g. a 1000 px wide banner gets 60 px corners.
    dr.setCornerRadius(0.06f * add_lsbanner.getWidth());
    banner.setImageDrawable(dr);

    banner.setOnClickListener(new BannerAdClickListener(this));

    InfoActivity.setup(this);
    AppStartHelper.run(this);
    TextView vi = findViewById(R.id.version_text);
    vi.setText("v 1.45");
    findViewById(R.id.info_but).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(MainActivity.this, InfoActivity.class);
        startActivity(intent);
      }
    });

    ((Button)findViewById(R.id.video_tut_button)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        final String APP_PATH = "https://youtu.be/ruJh2Zp_U-Y";
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(APP_PATH)));
      }
    });
  }
  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if(requestCode == 200){
      // An empty result, as when the request is interrupted, counts as a denial.
      if (grantResults.length > 0
              && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        Log.d("MainActivity", "Read Storage permission granted");
        // Request code 100 routes the picked item back to onActivityResult.
        VideoPickerActivity.start(this,100,200,false);
      } else {
        // True here means the user denied but may be asked again; false after a denial means
        // further requests are blocked, so the other dialog is shown.
        if(ActivityCompat.shouldShowRequestPermissionRationale(this,"android.permission.WRITE_EXTERNAL_STORAGE")){
          AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this,android.R.style.Theme_Material_Dialog_Alert);
          alertDialog.setMessage(getString(R.string.read_perm_note));

          alertDialog.setPositiveButton(android.R.string.yes, new ReadPermissionNoteListener(this));
          // Showing Alert Message
          alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
          alertDialog.show();
        }else {
          AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this,android.R.style.Theme_Material_Dialog_Alert);
          alertDialog.setMessage(getString(R.string.never_ask_msg));
          alertDialog.setPositiveButton(getString(R.string.never_ask_but), new NeverAskListener(this));
          alertDialog.setNegativeButton(android.R.string.no, new NeverAskCancelListener(this));
          // Showing Alert Message
          alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
          alertDialog.show();
        }
      }
    }

  }
/**
 * The editor receives the video only as the Gson JSON in the "videoJson" extra.
 */
public final void openEditor() {
  Intent intent = new Intent(MainActivity.this, EditorActivity.class);
  Gson gson = new Gson();
  String json = gson.toJson(video);
  Log.d("MainActivity","onActivityResult: "+json);
  intent.putExtra("videoJson", json);
  startActivity(intent);
}
  @Override
  public void onResume() {
    AdManager adManager = this.adManager;
    // BillingHelper.listener is static, so it is reassigned on every resume before the purchase
    // check reports to this activity's adManager.
    BillingHelper.listener = adManager;
    BillingHelper.checkPurchase(adManager.context, "remove_ads_watermark", new WatermarkPurchaseCallback(adManager));
    super.onResume();
  }
}
