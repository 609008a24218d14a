/*
 * Passes web view events on to the host. Progress under 100 shows the loading indicator. A file
 * chooser request stores the page's callback with the activity, then starts the chooser intent
 * under FILE_CHOOSER_REQUEST, the code the activity matches in onActivityResult.
 */
package com.zalverel.views;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zalverel.tools.MLWebViewWithLoading;

public class ZalverelChromeClient extends WebChromeClient {

    public static final int FILE_CHOOSER_REQUEST = 1;

    private final Activity activity;
    private final MLWebViewWithLoading webView;
    private final ValueCallbackSettable activityInterface;

    public ZalverelChromeClient(Activity activity, MLWebViewWithLoading webView, ValueCallbackSettable activityInterface) {
        this.activity = activity;
        this.webView = webView;
        this.activityInterface = activityInterface;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Example: a progress of 30 shows the indicator, and 100 hides it.
        webView.setLoading(newProgress < 100);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Stored before the chooser starts, so the result never finds the callback missing.
        activityInterface.setValueCallback(filePathCallback);
        activity.startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST);
        // true tells the web view that the callback will be answered, which the activity does with
        // the picked file or null.
        return true;
    }
}
