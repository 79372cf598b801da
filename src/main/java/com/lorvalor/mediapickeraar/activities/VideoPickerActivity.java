/*
 * Shows a single list of videos and can return one picked video to the caller. onCreate scans for
 * videos on the calling thread, groups them by folder and binds the full list to videoAdapter,
 * with itemListener handling taps and long presses. The toolbar spinner narrows the adapter to one
 * folder, and a long press opens a preview dialog. A tap returns a MediaRecord only when the
 * "multiple" extra is false.
 */
package com.lorvalor.mediapickeraar.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;

import androidx.appcompat.app.AppCompatActivity;
import base.VibrationPattern;

import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.mediapickeraar.MyRecyclerView;

import mediapicker.lists.VideoListAdapter;

import app.media2.FolderGrouper;
import app.media2.DividerItemDecoration;
import app.media2.MediaFolder;
import app.media2.MediaRecord;
import app.media2.MediaSearcher;

import model.VideoSource;

import java.util.ArrayList;

public class VideoPickerActivity extends AppCompatActivity {

    public boolean multiple = false;

    public Dialog previewDialog;
    public MyRecyclerView recyclerView;

    public VideoListAdapter videoAdapter;
    public FolderGrouper<VideoSource> videoFolders;
    public ArrayList<MediaFolder<VideoSource>> videoFolderItems;

    public Menu menu;
    /**
     * Spinner position of the folder on screen. It starts at 0 while the adapter holds the full
     * scan result, and the spinner listener ignores a position equal to it.
     */
    public int selectedFolder = 0;

    @Override
    public final void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_picker);

        multiple = getIntent().getBooleanExtra("multiple", false);

        getSupportActionBar().setTitle(getResources().getString(R.string.select));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String allname = getString(R.string.all);
        videoFolders = new FolderGrouper<>(allname);

        /*find and catalog video*/
        ArrayList<VideoSource> videoItems = MediaSearcher.findVideos(this);
        // The scan runs on the main thread before the list is bound, so onCreate blocks until it
        // finishes.
        videoFolders.groupByFolder(videoItems);
        videoFolderItems = videoFolders.getFolders();

        //initialize Video recyclerview
        videoAdapter = new VideoListAdapter(this, videoItems);
        videoAdapter.listener = itemListener;

        previewDialog = new Dialog(this, R.style.mpVideoPreviewDialog);

        recyclerView = findViewById(R.id.recyclerview);
        // A GridLayoutManager with one span lays the rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setAdapter(videoAdapter);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        Log.d("VideoPickerActivity", "onCreateOptionsMenu: ");
        getMenuInflater().inflate(R.menu.mp_toolbar,menu);
        this.menu = menu;
        Spinner menuSpiner = (Spinner) menu.findItem(R.id.mp_toolbar_folderspinner).getActionView();
        menuSpiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes videoFolderItems directly, so this relies on getFolderNames
                // listing names in the same order as getFolders.
                if(selectedFolder!=i){
                    videoAdapter.items = videoFolderItems.get(i).items;
                    videoAdapter.notifyDataSetChanged();
                    selectedFolder = i;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.d("VideoPickerActivity", "Nothing slected");
            }
        });

        Log.d("VideoPickerActivity", "updateSpiner: ");
        // This is the same spinner view, filled after its listener is attached; the initial
        // selection of position 0 reaches the listener and is skipped because selectedFolder is
        // already 0.
        Spinner menuSpiner2 = (Spinner) this.menu.findItem(R.id.mp_toolbar_folderspinner).getActionView();
        ArrayList<String> folderNames = videoFolders.getFolderNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout.mp_spinner_item,folderNames);
        adapter.setDropDownViewResource(R.layout.mp_spinner_item);
        menuSpiner2.setAdapter(adapter);

        return super.onCreateOptionsMenu(menu);
    }

    public final VideoListAdapter.VideoActionListener itemListener = new VideoListAdapter.VideoActionListener() {

        @Override
        public void onThumbnailReady(VideoSource media, Bitmap thumb) {
            // A tap while a preview is open only closes it and turns interception back on.
            // Otherwise, in single mode, the video is returned under "item" with type 0 and the
            // activity finishes.
            if(previewDialog.isShowing()){
                previewDialog.cancel();
                recyclerView.setIntercept(true);
            }else {
                if(!multiple){
                    Intent result = new Intent();
                    result.putExtra("item",
                            new MediaRecord(media.id,media instanceof VideoSource?0:1,media.path));
                    setResult(RESULT_OK,result);
                    finish();
                }
            }
        }

        @Override
        public void onItemLongClick(VideoSource media) {
            previewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.tranparent_gray)));
            previewDialog.setContentView(R.layout.mp_dialog_videopreview);
            previewDialog.show();

            TextView textView = previewDialog.findViewById(R.id.mp_videopv_text);
            textView.setText(media.path);
            textView = previewDialog.findViewById(R.id.mp_videopv_resolution);
            textView.setText(media.resolution);
            textView = previewDialog.findViewById(R.id.mp_videopv_mime);
            textView.setText(media.mimeType);
            VideoView videoView = previewDialog.findViewById(R.id.mp_videopv_videoView);
            videoView.setVideoPath(media.path);

            videoView.setOnPreparedListener(new VideoPreviewPreparedListener(videoView));

            Vibrator vibrator =(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
            // API 26 and later use the shared vibration pattern; older devices vibrate for 50 ms.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                vibrator.vibrate(VibrationPattern.createPattern());
            }else{
                vibrator.vibrate(50);
            }

            // Interception is switched off for the preview and switched back on by the next tap.
            recyclerView.setIntercept(false);
        }

    };

    @Override
    protected void onDestroy() {
        // The adapter's loader threads would otherwise outlive the picker.
        videoAdapter.loader.stopThreads();
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving through the up button returns RESULT_CANCELED with an empty intent.
                setResult(RESULT_CANCELED, new Intent());
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
