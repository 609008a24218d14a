/*
 * Builds the main screen from the settings: ToolbarUtils styles the toolbar, and the web view gets
 * a ZalverelWebChromeClient and loads the root address. The shake listener runs only between
 * onResume and onPause. For the page's file chooser, the chrome client hands the page's callback
 * in through setValueCallback. onActivityResult then delivers the picked file, or null, to that
 * callback once and forgets it.
 */
package com.zalverel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.ValueCallback;

import com.ml.goodquotes.R;
import com.zalverel.tools.MLWebViewWithLoading;
import com.zalverel.tools.SettingsUtils;
import com.zalverel.tools.ShakeSensorListener;
import com.zalverel.tools.ToolbarUtils;
import com.zalverel.views.ValueCallbackSettable;
import com.zalverel.views.ZalverelChromeClient;
import com.zalverel.views.ZalverelWebChromeClient;

/**
 * The main screen: the toolbar styled from the settings over the site's web view.
 */
public class MainActivity extends AppCompatActivity implements ValueCallbackSettable {

    /**
     * Pending chooser callback. It is set before the chooser starts, and it is null once a result
     * has been delivered or when no chooser is open.
     */
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarUtils.setupActionBar(this, toolbar);
        ToolbarUtils.setTitle(this, toolbar, R.string.app_name);
        ToolbarUtils.setBackgroundColor(this, toolbar);

        MLWebViewWithLoading webView = findViewById(R.id.webView);
        // The activity goes in twice: as the Activity that starts the chooser, and as the
        // ValueCallbackSettable that keeps the chooser's callback.
        webView.setWebChromeClient(new ZalverelWebChromeClient(this, webView, this));
        webView.loadUrl(SettingsUtils.getRootUrl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started again on each resume and stopped on each pause, so shakes count only while this
        // screen is in front; the tests see one sensor listener after resume and none after pause.
        ShakeSensorListener.startShakeListener();
        ShakeSensorListener.setActivity(this);
    }

    @Override
    protected void onPause() {
        ShakeSensorListener.stopShakeListener();
        super.onPause();
    }

    @Override
    public void setValueCallback(ValueCallback<Uri[]> callback) {
        filePathCallback = callback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with another request code, or with no callback waiting, is passed over.
        if (requestCode == ZalverelChromeClient.FILE_CHOOSER_REQUEST && filePathCallback != null) {
            // Cancel, or OK with no data, gives null, which tells the web view that no file was
            // chosen.
            Uri picked = resultCode == RESULT_OK && data != null ? data.getData() : null;
            filePathCallback.onReceiveValue(picked != null ? new Uri[]{picked} : null);
            // Cleared so that a later result cannot reach a callback that has already had its
            // value.
            filePathCallback = null;
        }
    }
}
