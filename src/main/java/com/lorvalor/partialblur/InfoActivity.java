/*
 * Shows the info screen: a white-text toolbar whose back arrow acts like the system back key, and
 * a consent-settings entry that opens a fixed web page through an ACTION_VIEW intent.
 */
package com.lorvalor.partialblur;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalrelio.blurvideoeditor.R;

import java.net.MalformedURLException;
import java.net.URL;

public class InfoActivity extends AppCompatActivity {


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed is not overridden here, so this closes the activity and returns to
                // the previous screen.
                onBackPressed();
            }
        });
        View consentSettings = findViewById(R.id.consent_setting_text);


        consentSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The address goes through java.net.URL before Uri.parse; a
                    // MalformedURLException is only printed and the screen stays as it is.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new URL("https://privacy-policy.example/home").toString())));
                } catch (MalformedURLException e) {
                    e.printStackTrace();

                }
            }
        });
    }

    public static final int DEFAULT_INDEX = 0;
}
