/*
 * Starts MainActivity under Robolectric, with setup running create, start and resume, then prints
 * the toolbar title and the last address the web view was told to load; it asserts nothing.
 */
package com.zalverel;

import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.ml.goodquotes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, the device's stand-in here, and prints what the main screen
 * shows: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.toolbarTitle)).getText());
        System.out.println("Loading: " + shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
