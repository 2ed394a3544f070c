/*
 * Sets up the about screen. The theme is applied before super.onCreate, and the version line joins
 * the app name with the version from MapUtils. Each of the four views gets its own
 * AboutClickListener, told apart by an index from 0 to 3.
 */
package com.melvario.sunpositioncore;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.alarm.AlarmHelper;
import app.map.MapUtils;
import app.sunposition.main.AboutClickListener;

import com.melvario.sunpositiondemo.R;

/**
 * The about screen: the app's name and version, and four buttons handled by AboutClickListener
 * (0 company site, 1 and 2 links, 3 feedback email).
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so the layout inflates with the chosen
        // theme.
        AlarmHelper.applyAppTheme(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.app_name) + " " + MapUtils.getAppVersion(this));
        findViewById(R.id.about_company).setOnClickListener(new AboutClickListener(this, 0));
        findViewById(R.id.about_link_1).setOnClickListener(new AboutClickListener(this, 1));
        findViewById(R.id.about_link_2).setOnClickListener(new AboutClickListener(this, 2));
        findViewById(R.id.about_feedback).setOnClickListener(new AboutClickListener(this, 3));
    }
}
