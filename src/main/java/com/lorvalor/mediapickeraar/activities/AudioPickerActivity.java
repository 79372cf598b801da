/*
 * Lists music tracks from MediaStore, newest first, in a RecyclerView, and lets a toolbar spinner
 * narrow the list to one folder. onCreate queries the tracks, groups them with FolderGrouper and
 * shows the full list. onCreateOptionsMenu then fills the spinner with the grouper's folder names,
 * and each spinner position indexes folderList. A single MediaPlayer is created in onCreate,
 * starts as soon as it reports prepared, and is released in onDestroy. The activity also registers
 * itself as the adapter's AudioPlayListener.
 */
package com.lorvalor.mediapickeraar.activities;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrelio.blurvideoeditor.R;

import androidx.appcompat.app.AppCompatActivity;
import model.AudioSource;
import mediapicker.lists.AudioListAdapter;
import app.media2.FolderGrouper;
import app.media2.MediaFolder;

import java.util.ArrayList;

public class AudioPickerActivity extends AppCompatActivity implements AudioListAdapter.AudioPlayListener {

    public AudioListAdapter adapter;
    public RecyclerView recyclerView;
    public static final int DEFAULT_FOLDER = 0;
    public FolderGrouper<AudioSource> folderGrouper;
    public ArrayList<MediaFolder<AudioSource>> folderList;
    public MediaPlayer mediaPlayer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_picker);
        recyclerView = findViewById(R.id.act_audiopicker_rcyclerview);

        ArrayList<AudioSource> itemList = new ArrayList<>();
        // The loop looks up each column it reads by name, so the order of this array does not
        // matter.
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.IS_MUSIC,
                MediaStore.Audio.Media.DURATION};

        Uri contentUri;
        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // The selection keeps only rows flagged as music, and DATE_ADDED DESC puts the most
        // recently added first.
        Cursor cursor = this.getContentResolver().query(contentUri, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0",
                null,
                MediaStore.Audio.Media.DATE_ADDED + " DESC");

        // A null cursor or an empty result leaves itemList empty; the grouper and adapter are
        // still built from it.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    AudioSource audioItem = new AudioSource();
                    audioItem.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    Log.d("FileSearcher", "searchAudio: " + audioItem.id);
                    audioItem.title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    audioItem.path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    // DURATION, in milliseconds, is read as an int.
                    audioItem.duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    itemList.add(audioItem);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // onCreateOptionsMenu reads folderGrouper and folderList, so grouping has to finish here
        // first.
        folderGrouper = new FolderGrouper<>(getString(R.string.all));
        folderGrouper.groupByFolder(itemList);
        folderList = folderGrouper.getFolders();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        LayoutAnimationController lac =
                AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.mp_layout_falldown);
        recyclerView.setLayoutAnimation(lac);

        // The adapter starts with the ungrouped itemList; the spinner later swaps in one folder's
        // items.
        adapter = new AudioListAdapter(itemList);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        mediaPlayer = new MediaPlayer();
        // Playback begins as soon as preparation completes, with no separate start call.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new CompletionLogger());
        // Plays the falldown layout animation for the list's first fill.
        recyclerView.scheduleLayoutAnimation();


    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mp_toolbar, menu);
        Spinner spinner = (Spinner) menu.findItem(R.id.mp_toolbar_folderspinner).getActionView();

        // The spinner shows these names in the same order as folderList, which onItemSelected
        // relies on.
        ArrayList<String> list = folderGrouper.getFolderNames();
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("AudioPickerActivity", "Refresh list");

                // position indexes folderList directly; for example, selecting the third name
                // shows folderList.get(2).items.
                adapter.items = folderList.get(position).items;
                adapter.notifyDataSetChanged();
                recyclerView.scheduleLayoutAnimation();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d("AudioPickerActivity", "Nothing slected");
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The player is released and the field set to null, so nothing may use mediaPlayer after
        // onDestroy.
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }
}
