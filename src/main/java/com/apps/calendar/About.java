/*
 * Fills the About screen's one text view with the app name, a "Version" line taken from the
 * build's version name, a blank line and then the about text.
 */
package com.apps.calendar;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The options menu's About screen: the app's name, its version and what it does.
 */
public class About extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        TextView text = findViewById(R.id.about_text);
        text.setText(getString(R.string.app_name) + "\nVersion " + BuildConfig.VERSION_NAME
                + "\n\n" + getString(R.string.about_line));
    }
}
