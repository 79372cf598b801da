/*
 * Runs a media picker screen with a video tab and an image tab, and returns either one picked item
 * or a list of picks to the caller. onCreate reads the "multiple" extra, creates both tab
 * fragments and starts two named background threads that each receive this activity. It then wires
 * up the pager, the tab layout and the complete button. Taps reach onItemPicked through
 * itemListener and imageListener, which either finishes with a single MediaRecord or appends a
 * view to selectedList. The toolbar spinner narrows the current tab's adapter to one folder, and
 * onDestroy sets destroyed under lock and stops the loader threads.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.ImageScanner;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import actions.ItemDeleteListener;

import androidx.appcompat.app.AppCompatActivity;
import base.VibrationPattern;

import callbacks.TabSelectedListener;
import callbacks.VideoScanner;

import com.google.android.material.tabs.TabLayout;
import com.dalrelio.blurvideoeditor.R;
import com.lorvalor.mediapickeraar.views.SelectedVideoList;

import mediapicker.lists.ImageListAdapter;
import mediapicker.lists.VideoListAdapter;

import app.media2.FolderGrouper;
import app.media2.MediaFolder;
import app.media2.MediaRecord;
import app.media2.ThumbnailLoader;

import sections.MediaSection;

import model.ImageSource;
import model.MediaSource;
import model.VideoSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaPickerActivity extends AppCompatActivity{
    /**
     * Returned when the user leaves through the up button; its value 0 is the same as
     * Activity.RESULT_CANCELED.
     */
    public static final int RESULT_CODE = 0;

    /**
     * Taken from the "multiple" intent extra. When true, the selected strip and complete button
     * stay visible and picks accumulate instead of finishing the activity.
     */
    public boolean multiple = false;
    public Dialog previewDialog;

    public MediaSection imageSection;
    public MediaSection videoSection;

    public FolderGrouper<ImageSource> imageFolders;
    public FolderGrouper<VideoSource> videoFolders;

    /**
     * Spinner position i indexes these lists directly, so their order must match the order of the
     * names returned by getFolderNames.
     */
    public ArrayList<MediaFolder<VideoSource>> videoFolderItems;
    public ArrayList<MediaFolder<ImageSource>> imageFolderItems;

    /**
     * Set once in onDestroy while holding lock. It is volatile so that code on other threads, such
     * as the scanners that hold this activity, sees the latest value.
     */
    public volatile boolean destroyed = false;
    /**
     * Makes setting the flag and stopping the adapter loaders one step in onDestroy; other threads
     * can lock the same object to avoid working on adapters once shutdown has begun.
     */
    public final Object lock = new Object();

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public PickerPagerAdapter pagerAdapter;

    public SelectedVideoList selectedList;

    public ImageListAdapter imageAdapter;
    public VideoListAdapter videoAdapter;

    public Menu menu;

    /**
     * Spinner position remembered per tab, so updateFolderSpinner can restore each tab's folder.
     * Both start at 0, which the spinner listener treats as already shown.
     */
    public int selectedVideoFolder = 0;
    public int selectedImageFolder = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_picker);

        multiple = getIntent().getBooleanExtra("multiple", false);

        getSupportActionBar().setTitle(getResources().getString(R.string.select));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String allname = getString(R.string.all);
        imageFolders = new FolderGrouper<>(allname);
        videoFolders = new FolderGrouper<>(allname);

        /*find and catalog video and image*/
        Log.i("MediaPickerActivity","Video Picker Activity");
        videoSection = new MediaSection();
        // Scanning runs on separate named threads so that onCreate does not wait for it; each
        // scanner is given this activity.
        new Thread(new VideoScanner(this),"initVid").start();

        Log.i("MediaPickerActivity","Video Picker Activity");
        imageSection = new MediaSection();
        new Thread(new ImageScanner(2,this),"mp getImages").start();

        // A single dialog is reused for every long-press preview, and its content view is set
        // again each time it is shown.
        previewDialog = new Dialog(this, R.style.mpVideoPreviewDialog);

        //initialize selectedlist
        selectedList = findViewById(R.id.videopicker_selectedlist);

        ImageView completeButton = findViewById(R.id.videopicker_completeButton);

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the caller gets RESULT_CANCELED and no data; otherwise the
                // list goes back as a Serializable extra under the "result" key.
                List<MediaRecord> result = selectedList.getList();
                if(result.isEmpty()) {
                    setResult(RESULT_CANCELED);
                }
                else{
                    Intent back = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", (Serializable) result);
                    back.putExtras(bundle);
                    setResult(RESULT_OK, back);
                }

                finish();
            }
        });

        // In single mode the strip and button are hidden because the first pick already finishes
        // the activity.
        if(!multiple){
            selectedList.setVisibility(View.GONE);
            completeButton.setVisibility(View.GONE);
        }

        Toast.makeText(this,getString(R.string.tap_preview), Toast.LENGTH_LONG).show();

        pagerAdapter = new PickerPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.itempicker_pager);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = findViewById(R.id.itempicker_tablayout);

        // register the tab listener once and keep the tabs in sync with the pager
        TabSelectedListener tabListener = new TabSelectedListener(this);
        tabLayout.addOnTabSelectedListener(tabListener);
        // Swiping the pager updates the selected tab through this TabLayout-provided listener.
        TabLayout.TabLayoutOnPageChangeListener pageListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageListener);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        Log.d("MediaPickerActivity", "onCreateOptionsMenu: ");
        getMenuInflater().inflate(R.menu.mp_toolbar,menu);
        this.menu = menu;
        Spinner menuSpiner = (Spinner) menu.findItem(R.id.mp_toolbar_folderspinner).getActionView();
        menuSpiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("MediaPickerActivity","onItemSelected: "+i+" tab:"+tabLayout.getSelectedTabPosition());
                // Tab 0 is the video page and tab 1 the image page, matching PickerPagerAdapter. A
                // position equal to the stored one is ignored, so re-selecting the current folder,
                // or the spinner's own initial selection, does not reset the list.
                int menuCurrent = tabLayout.getSelectedTabPosition();
                if(menuCurrent==0 && selectedVideoFolder!=i){
                    // The adapter's items are replaced by the chosen folder's list and redrawn;
                    // for example, choosing position 2 shows videoFolderItems.get(2).items.
                    videoAdapter.items = videoFolderItems.get(i).items;
                    videoAdapter.notifyDataSetChanged();
                    selectedVideoFolder = i;
                }
                if(menuCurrent==1 && selectedImageFolder!=i){
                    imageAdapter.items = imageFolderItems.get(i).items;
                    imageAdapter.notifyDataSetChanged();
                    selectedImageFolder = i;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.d("MediaPickerActivity", "Nothing slected");
            }
        });
        // The options menu is created after onCreate, so the spinner is first filled here with the
        // video folders; before that point updateFolderSpinner returns early because menu is null.
        updateFolderSpinner(0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        synchronized (lock){
            destroyed = true;
            // Neither adapter is assigned in this class, so either may still be null when the
            // activity is destroyed early.
            if(imageAdapter!=null) imageAdapter.loader.stopThreads();
            if(videoAdapter!=null) videoAdapter.loader.stopThreads();
        }
        // selectedList's loader is stopped outside the lock, after destroyed has already been set.
        selectedList.mediaLoader.stopThreads();
        // Resets the static size shared by every VideoListAdapter so the next picker starts from
        // 0.
        VideoListAdapter.thumbnailSize = 0;
    }

    /**
     * Refills the spinner for one tab, 0 for videos and any other value for images, then restores
     * that tab's saved position.
     */
    public final void updateFolderSpinner(int menuCurrent){
        if(menu==null) return;
        Log.d("MediaPickerActivity", "updateSpiner: ");
        Spinner menuSpiner = (Spinner) menu.findItem(R.id.mp_toolbar_folderspinner).getActionView();
        if(menuCurrent==0){
            Log.d("MediaPickerActivity", "updateSpiner: video");
            ArrayList<String> folderNames = videoFolders.getFolderNames();
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout.mp_spinner_item,folderNames);
            adapter.setDropDownViewResource(R.layout.mp_spinner_item);
            menuSpiner.setAdapter(adapter);
            menuSpiner.setSelection(selectedVideoFolder);
        }else{
            Log.d("MediaPickerActivity", "updateSpiner: image");
            ArrayList<String> folderNames = imageFolders.getFolderNames();
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout.mp_spinner_item,folderNames);
            adapter.setDropDownViewResource(R.layout.mp_spinner_item);
            menuSpiner.setAdapter(adapter);
            menuSpiner.setSelection(selectedImageFolder);
        }
    }

    public final VideoListAdapter.VideoActionListener itemListener = new VideoListAdapter.VideoActionListener() {

        @Override
        public void onThumbnailReady(VideoSource media, Bitmap thumb) {
            // While a preview is open, a tap only closes it and turns interception back on; the
            // video is picked only when no preview is showing.
            if(previewDialog.isShowing()){
                previewDialog.cancel();
                videoSection.recyclerView.setIntercept(true);
            }else {
               onItemPicked(media,thumb);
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

            videoView.setOnPreparedListener(new MediaPreviewPreparedListener(videoView));

            Vibrator vibrator =(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
            // Vibration patterns need API 26 (O); older devices get a fixed 50 ms vibration.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                vibrator.vibrate(VibrationPattern.createPattern());
            }else{
                vibrator.vibrate(50);
            }

            // Interception stays off while the preview is open and is turned back on by the next
            // onThumbnailReady call.
            videoSection.recyclerView.setIntercept(false);
        }

    };

    public final ImageListAdapter.ImageTouchCallback imageListener = new ImageListAdapter.ImageTouchCallback() {

        @Override
        public void onThumbnailTouched(ImageSource image, Bitmap thumb) {
            onItemPicked(image,thumb);
        }
    };

    public final void onItemPicked(MediaSource source ,Bitmap thumb){
        if(multiple){
            Log.d("MediaPickerActivity", "onItemClickHandler: "+source.id);
            SelectedVideoList list = selectedList;
            View itemView = LayoutInflater.from(list.getContext()).inflate(R.layout.layout_selected_video_item, null);
            ImageView thumbnail = itemView.findViewById(R.id.thumbnail);
            if(thumb == null){
                // no thumbnail yet, let the list's loader fetch it
                ThumbnailLoader.ThumbnailRequest request = new ThumbnailLoader.ThumbnailRequest();
                // The request id is the index the new item will get, because items.size() is read
                // before the add below. Type 0 means video and 1 means image, the same code used
                // for MediaRecord.
                request.id = list.items.size();
                request.mediaId = source.id;
                request.target = thumbnail;
                request.type = source instanceof VideoSource ? 0 : 1;
                list.mediaLoader.enqueue(request);
            }else{
                thumbnail.setImageBitmap(thumb);
            }
            TextView title = itemView.findViewById(R.id.title);
            if(source instanceof VideoSource){
                // duration is in milliseconds. For example, 3725000 becomes 3725 s, which is 1 h,
                // 2 min and 5 s and shows as 01:02:05; hours do not wrap at 24.
                int seconds = source.duration / 1000;
                int hours = seconds / 3600;
                int minutes = seconds / 60 % 60;
                int secs = seconds % 60;
                title.setText(String.format("%02d:%02d:%02d", hours, minutes, secs));
            }else{
                ImageSource image = (ImageSource) source;
                title.setText(image.width + "x" + image.height);
            }
            ImageView deleteButton = itemView.findViewById(R.id.item_delete);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new ItemDeleteListener(list));
            // Each item is placed at x = index * itemWidth, so with two items already present the
            // new one starts at 2 * itemWidth. The view's tag stores the same index.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) list.itemWidth, (int) list.itemHeight);
            list.container.addView(itemView, params);
            itemView.setX(list.items.size() * list.itemWidth);
            itemView.setTag(R.id.videopicker_selectedlist, list.items.size());
            SelectedVideoList.SelectedItem selectedItem = list.new SelectedItem(source, itemView);
            list.items.add(selectedItem);
            int padding = (int) SelectedVideoList.dpToPx(5.0F, list.getContext());
            // The container is widened to fit every item plus 5 dp of padding; for example, 3
            // items of 100 px give 300 px plus the padding.
            list.container.getLayoutParams().width = (int) (list.itemWidth * list.items.size() + padding);
            list.container.requestLayout();
            itemView.setOnLongClickListener(list.longClickListener);
            itemView.setOnTouchListener(list.touchListener);
            // Marks the list as modified once both the view and its SelectedItem have been added.
            list.changed = true;
        }else{
            // Single mode returns one MediaRecord under "item" and closes immediately.
            Intent result = new Intent();
            result.putExtra("item",
                    new MediaRecord(source.id,source instanceof VideoSource?0:1,source.path));
            setResult(RESULT_OK,result);
            finish();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The up button returns RESULT_CODE with an empty intent, never RESULT_OK.
                setResult(RESULT_CODE,new Intent());
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pager adapter for the picker tabs: page 0 videos, page 1 images.
     */
    public final class PickerPagerAdapter extends FragmentPagerAdapter{
        public PickerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the two fragments created in onCreate rather than building new ones.
            return position == 0 ? videoSection : imageSection;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
