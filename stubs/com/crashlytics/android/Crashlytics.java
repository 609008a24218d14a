/*
 * Writes a warning tagged Crashlytics to the Android log.
 */
package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash-report service, which no registry serves: it sends nothing
 * and only logs the exception locally.
 */
public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logException", throwable);
    }
}
