/*
 * Subclasses the parent chrome client so the WebView jumps back to its top-left corner whenever
 * page progress reaches 100.
 */
package com.zalverel.views;

import android.app.Activity;
import android.webkit.WebView;

import com.zalverel.tools.MLWebViewWithLoading;

public class ZalverelWebChromeClient extends ZalverelChromeClient {

  public ZalverelWebChromeClient(Activity activity, MLWebViewWithLoading activityWebView, ValueCallbackSettable activityInterface) {
    super(
      activity,
      activityWebView,
      activityInterface
    );
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    if(newProgress==100){
      view.scrollTo(0,0);
    }
    // Runs for every progress value, after any scroll, so the parent still receives all updates.
    super.onProgressChanged(view, newProgress);
  }
}
