/*
 * One method: the chrome client passes in the page's callback, and the implementer holds it until
 * the chooser's result arrives.
 */
package com.zalverel.views;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Implemented by the activity that shows the web view: it keeps the page's file chooser callback and
 * delivers the picked file to it.
 */
public interface ValueCallbackSettable {

    void setValueCallback(ValueCallback<Uri[]> callback);
}
