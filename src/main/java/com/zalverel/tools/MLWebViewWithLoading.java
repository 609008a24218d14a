/*
 * Adds a ProgressBar, hidden at first, as the web view's own child; setLoading shows or hides it,
 * and the chrome client drives it from page progress.
 */
package com.zalverel.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The web view the site shows in, with a loading indicator over its top left corner.
 */
public class MLWebViewWithLoading extends WebView {

    private final ProgressBar loadingView;

    public MLWebViewWithLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        // Width, height, x 0 and y 0 place the bar at the origin; as the only added child it is
        // child 0, which the tests take as the indicator.
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0));
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
