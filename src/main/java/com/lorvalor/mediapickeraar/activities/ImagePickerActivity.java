/*
 * Shows device images in a MediaSection fragment and returns the tapped image to the caller as an
 * activity result. onCreate finds the images with MediaSearcher, groups them by folder and adds
 * the fragment to frame_layout. The toolbar spinner then switches the adapter between folders.
 * Tapping a thumbnail finishes with RESULT_OK and path, id, width and height extras; the home
 * arrow finishes with RESULT_CANCELED.
 */
package com.lorvalor.mediapickeraar.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrelio.blurvideoeditor.R;

import sections.MediaSection;
import model.ImageSource;
import mediapicker.lists.ImageListAdapter;
import app.media2.FolderGrouper;
import app.media2.MediaFolder;
import app.media2.MediaSearcher;

import java.util.ArrayList;

public class ImagePickerActivity extends AppCompatActivity {
    public Menu menu;
    public ImageListAdapter adapter;
    public FolderGrouper<ImageSource> folderGrouper;
    public ArrayList<MediaFolder<ImageSource>> folderList;
    public MediaSection fragment;

    /**
     * The thumbnail bitmap is not used; only fields of entry go into the result Intent.
     */
    public final ImageListAdapter.ImageTouchCallback pickListener = new ImageListAdapter.ImageTouchCallback() {
        @Override
        public void onThumbnailTouched(ImageSource entry, Bitmap thumbnail) {
            Intent i = new Intent();

            i.putExtra("path", entry.path);
            i.putExtra("id", entry.id);
            i.putExtra("width", entry.width);
            i.putExtra("height", entry.height);
            setResult(RESULT_OK, i);
            finish();
        }
    };


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        getSupportActionBar().setTitle(getResources().getString(R.string.select));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        folderGrouper = new FolderGrouper<>(getString(R.string.all));
        ArrayList<ImageSource> imageList = MediaSearcher.findImages(this);
        folderGrouper.groupByFolder(imageList);
        folderList = folderGrouper.getFolders();
        adapter = new ImageListAdapter(this, imageList);
        // The adapter starts with every image, before any folder is selected.
        adapter.listener = pickListener;
        fragment = new MediaSection();
        // The adapter is stored on the fragment, and attached to its list here only if
        // recyclerView already exists.
        fragment.adapter = adapter;
        RecyclerView fragmentList = fragment.recyclerView;
        if (fragmentList != null) {
            fragmentList.setAdapter(adapter);
        }
        // adds the picker fragment to frame_layout
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.frame_layout, fragment, null);
        transaction.commit();
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu optionmenu) {
        Log.d("ImagePickerActivity", "onCreateOptionsMenu: ");
        getMenuInflater().inflate(R.menu.mp_toolbar, optionmenu);
        // menu must be saved before updateSpiner runs, because that method reads it.
        menu = optionmenu;
        ((Spinner) optionmenu.findItem(R.id.mp_toolbar_folderspinner).getActionView()).
                setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes folderList, which has the same order as the names
                        // updateSpiner puts in the spinner.
                        adapter.items = folderList.get(position).items;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        Log.d("ImagePickerActivity", "Nothing slected");
                    }
                });
        // Fills the spinner after its selection listener has been attached.
        updateSpiner();
        return super.onCreateOptionsMenu(optionmenu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED, new Intent());
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds a local ArrayAdapter of folder names for the toolbar spinner; the local name hides
     * the adapter field inside this method.
     */
    private void updateSpiner() {
        Log.d("ImagePickerActivity", "updateSpiner: ");
        Spinner spinner = (Spinner) menu.findItem(R.id.mp_toolbar_folderspinner).getActionView();
        ArrayList<String> list = folderGrouper.getFolderNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.mp_spinner_item, list);
        adapter.setDropDownViewResource(R.layout.mp_spinner_item);
        spinner.setAdapter(adapter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Asks the image adapter's loader to stop its threads when the activity is destroyed.
        adapter.loader.stopThreads();
    }
}
