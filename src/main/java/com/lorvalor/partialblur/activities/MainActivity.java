/*
 * Runs the start screen: it sets up billing, remote config, analytics and ads, then lets the user
 * choose a video or project from a popup. Choosing a video goes through
 * checkPermissionAndPickVideo, then the picker activity (request 100), then onActivityResult.
 * onActivityResult builds a VideoObject from the video's media-store metadata with
 * createVideoObject and hands it to EditorActivity as JSON through openEditor. The video field
 * carries the chosen clip between these steps. BillingManager.listener is a shared static that
 * both onCreate and onResume point at this activity's adManager.
 */
package com.lorvalor.partialblur.activities;

import android.Manifest;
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
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.billing.MainBillingHandler;
import app.callback.BillingManager;
import app.editor.listeners.AppSettingsDialogListener;
import app.editor.listeners.CustomAdListener;
import app.editor.listeners.InfoClickListener;
import app.editor.listeners.MainMultiClickListener;
import app.editor.listeners.MainNavigationCallback;
import app.editor.listeners.MainNoOpDialogListener;
import app.editor.listeners.MainYoutubeClickListener;
import app.editor.tasks.EditorBase;
import app.ads.AdInitListener;
import app.editor.tasks.Logger;
import app.media.MediaUtils;
import app.media2.MediaRecord;
import callbacks.EmptyCallback;
import lorvotro.CustomAdManager;
import lorvotro.FbRemoteConfigListener;
import ui.popup2.OpenProjectPopup;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.wq0;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.dalrelio.blurvideoeditor.R;
import com.dalrelio.blurvideoeditor.databinding.ActivityMainBinding;
import com.lorvalor.media.objects.VideoObject;
import com.lorvalor.mediapickeraar.activities.VideoPickerActivity;

import java.io.File;
import java.io.Serializable;

public class MainActivity extends AppCompatActivity  {
  /**
   * Set from the picked item in onActivityResult and sent to the editor by openEditor; request 102
   * reopens the editor with whatever it already holds.
   */
  public VideoObject video;
  public CustomAdManager adController;
  public MainBillingHandler adManager;
  public ActivityMainBinding binding;
  public static final int DEFAULT_INDEX = 0;

  /**
   * The content URI comes from item.id alone, while item.label is only treated as a file path for
   * logging. A failed parse of duration, width or height propagates to the caller; only a missing
   * rotation is tolerated.
   */
  public static VideoObject createVideoObject(Context context,MediaRecord item){

    VideoObject videoObject = new VideoObject(item.id,item.label);
    Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.id);
    File f = new File(item.label);
    Logger.LogHelper.INSTANCE.logInfo("MainActivity","File exists"+f.exists()+" p->"+f.getAbsolutePath());
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    // Set the video as the DataSource
    retriever.setDataSource(context,uri);

    videoObject.duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    // The retriever reports milliseconds, so this stores microseconds, e.g. 2500 ms becomes
    // 2,500,000.
    videoObject.duration*=1000;
    // The trim window starts out covering the whole clip, from 0 to the full duration.
    videoObject.setTrimStartEnd(0,videoObject.duration);

    // Four corner pairs of the unit square in the order (0,0), (0,1), (1,1), (1,0).
    videoObject.uvs = new float[]{
        0.0f,0.0f ,  0.0f,1.0f ,  1.0f,1.0f ,  1.0f,0.0f
    };
    videoObject.setSpeed(1.0f);
    int mWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
    int mHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
    int rotation = 0;
    // If the rotation key is absent, extractMetadata gives null and parseInt throws, so rotation
    // stays 0.
    try{
    rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
    }catch (Exception e){
      e.printStackTrace();
    }
    videoObject.rotation = rotation;
    Log.d("MainActivity","createVO:"+videoObject.toString());
    // Width and height describe the displayed frame, e.g. a 1920x1080 stream tagged 90 becomes
    // width 1080, height 1920.
    if(rotation==90 || rotation==270){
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
      // Request 100 is the single-video picker started from checkPermissionAndPickVideo or
      // onRequestPermissionsResult.
      if(requestCode == 100){
        Serializable o= data.getSerializableExtra("item");
        if(o!=null) {
          MediaRecord item = (MediaRecord) o;

          // Only a record with index 0 is opened; any other index is ignored without a message.
          if (item.index == 0) {
            try {
              video = createVideoObject(this, item);

              video.id =0;
              EditorBase.Companion.clearSavedProject(this);
              openEditor();
            }catch (Exception e){
              wq0.h("MAIN_MEDIA_ERROR");
              AlertDialog.Builder alert = new AlertDialog.Builder(this,android.R.style.Theme_Material_Dialog_Alert);

              String msg= getString(R.string.sure_leave_project);
              String exit = getString(R.string.goback);

              alert.setTitle(exit);
              alert.setMessage(msg);
              alert.setPositiveButton(R.string.save_exit, new MainNoOpDialogListener());
              alert.setIcon(android.R.drawable.ic_dialog_alert);
              alert.show();

              Logger.LogHelper.INSTANCE.logError("MainActivity", Log.getStackTraceString(e));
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
    // The binding is built from the decor view, so it must come after setContentView has inflated
    // the layout.
    binding = new ActivityMainBinding(getWindow().getDecorView());
    adManager = new MainBillingHandler(this);
    BillingManager.listener = adManager;

    // Remote config: fetch and activate
    FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
    FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    remoteConfig.setConfigSettingsAsync(settings);
    // Registering with the activity ties the completion listener to this activity's lifecycle.
    remoteConfig.fetchAndActivate().addOnCompleteListener(this, new FbRemoteConfigListener(remoteConfig, new EmptyCallback()));
    wq0.t = FirebaseAnalytics.getInstance(this);
    MobileAds.initialize(this, new AdInitListener());

    adController = new CustomAdManager(this, findViewById(R.id.custom_ad_flipper));
    // The listener is attached before initialize so callbacks raised while initializing reach it.
    adController.listener = new CustomAdListener(this);
    adController.initialize();
    findViewById(R.id.select_video).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

          MainActivity mainActivity = MainActivity.this;
          final OpenProjectPopup popup = new OpenProjectPopup(mainActivity);
          final int[] loc = new int[2];
          final Button selectButton = findViewById(R.id.select_video);
          selectButton.getLocationInWindow(loc);

          // The popup's top is placed 170 dp above the button's top, e.g. a button at y=1500 px on
          // a 3x screen puts it at 1500 - 510 = 990 px.
          int popupHeight = (int) MediaUtils.dpToPx(170.0F,mainActivity);

          SharedPreferences pref = getSharedPreferences("editorPref", Context.MODE_PRIVATE);
          // A draft counts as available only when the "editorProject1" key exists in "editorPref";
          // its row gets the ripple background, otherwise the gray one.
          boolean hasKey = pref.contains("editorProject1");
          popup.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                  loc[1]-popupHeight);
          popup.draftAvailable = hasKey;

          View dpText = popup.getContentView().findViewById(R.id.draft_project);
          if(hasKey){
            dpText.setBackgroundResource(R.drawable.ripple_round_rect);
          }else {
            dpText.setBackgroundResource(R.drawable.gray_round_rect);
          }
          popup.listener = new MainNavigationCallback(mainActivity);

          // Dim the window behind the popup
          View popUpLayout;
          // PopupWindow wraps the content view in one or two containers depending on background
          // and API level; this climbs to the outermost one, whose layout params are the window's
          // WindowManager.LayoutParams.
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
          p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
          p.dimAmount = 0.7f;
          // This only works after showAtLocation, since the popup's window and its layout params
          // exist only once it is shown.
          wm.updateViewLayout(popUpLayout, p);
        }
      });


    android.widget.ImageView banner = findViewById(R.id.lsbanner_ad);
    Bitmap add_lsbanner = BitmapFactory.decodeResource(getResources(), R.drawable.lseditor_banner_ad);
    RoundedBitmapDrawable dr =
            RoundedBitmapDrawableFactory.create(getResources(), add_lsbanner);
    // Corners scale with the image, e.g. a 600 px wide bitmap gets a 36 px radius.
    dr.setCornerRadius(0.06f * add_lsbanner.getWidth());
    banner.setImageDrawable(dr);

    banner.setOnClickListener(new MainMultiClickListener(0, this));

    TextView versionText = findViewById(R.id.version_text);
    versionText.setText("v 1.45");
    findViewById(R.id.info_but).setOnClickListener(new InfoClickListener(this));

    findViewById(R.id.video_tut_button).setOnClickListener(new MainYoutubeClickListener(this));
  }
  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Request 200 comes from checkPermissionAndPickVideo when reading videos is not yet allowed.
    if(requestCode == 200){
      if (grantResults.length > 0
              && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        Log.d("MainActivity", "Read Storage permission granted");
        startActivityForResult(new Intent(this, VideoPickerActivity.class).putExtra("multiple", false), 100);
      } else {
        // True after a plain denial, so the dialog's yes button simply asks again through
        // checkPermissionAndPickVideo.
        if(ActivityCompat.shouldShowRequestPermissionRationale(this,videoPermission())){
          AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this,android.R.style.Theme_Material_Dialog_Alert);
          alertDialog.setMessage(getString(R.string.read_perm_note));

          alertDialog.setPositiveButton(android.R.string.yes, (dialog, which) -> checkPermissionAndPickVideo());
          // Showing Alert Message
          alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
          alertDialog.show();
        }else {
          // Reached when the system will no longer show the request dialog, so the positive button
          // goes through AppSettingsDialogListener instead of asking again.
          AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this,android.R.style.Theme_Material_Dialog_Alert);
          alertDialog.setMessage(getString(R.string.never_ask_msg));
          alertDialog.setPositiveButton(getString(R.string.never_ask_but), new AppSettingsDialogListener(this));
          alertDialog.setNegativeButton(android.R.string.no, new MainNoOpDialogListener());
          // Showing Alert Message
          alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
          alertDialog.show();
        }
      }
    }

  }

  /** READ_MEDIA_VIDEO from API 33 on, READ_EXTERNAL_STORAGE below. */
  public static String videoPermission() {
    return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
  }

  /** Opens the video picker at once when reading videos is allowed, else asks for it (code 200). */
  public void checkPermissionAndPickVideo() {
    if (ContextCompat.checkSelfPermission(this, videoPermission()) == PackageManager.PERMISSION_GRANTED)
      startActivityForResult(new Intent(this, VideoPickerActivity.class).putExtra("multiple", false), 100);
    else
      ActivityCompat.requestPermissions(this, new String[]{videoPermission()}, 200);
  }
/**
 * The editor receives the video only as the Gson JSON in the "VideoObject" extra.
 */
public final void openEditor() {
  Intent intent = new Intent(MainActivity.this, EditorActivity.class);
  Gson gson = new Gson();
  // The whole VideoObject is serialized, so trim, speed, rotation, size and uvs set in
  // createVideoObject all reach the editor this way.
  String json = gson.toJson(video);
  Log.d("MainActivity","onActivityResult: "+json);
  intent.putExtra("VideoObject", json);
  startActivity(intent);
}
  @Override
  public void onResume() {
    MainBillingHandler adManager = this.adManager;
    // BillingManager.listener is static, so it is reassigned on every resume before the purchase
    // check reports to this activity's adManager.
    BillingManager.listener = adManager;
    // The same adManager is passed as both callback arguments, so this activity's handler receives
    // the result of the "remove_ads_watermark" check.
    BillingManager.checkPurchasedItem(this, "remove_ads_watermark", adManager, adManager);
    super.onResume();
  }
}
