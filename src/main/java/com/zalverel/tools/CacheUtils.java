/*
 * Removes one named entry from the private cache preferences file; a name that is absent changes
 * nothing, and apply writes to disk in the background.
 */
package com.zalverel.tools;

import android.content.Context;

import com.zalverel.application.BaseApplication;

/**
 * Named cache entries, such as the time the settings were last updated. An entry that is dropped
 * counts as stale.
 */
public class CacheUtils {

    public static void closeCache(String name) {
        BaseApplication.getInstance().getSharedPreferences("cache", Context.MODE_PRIVATE).edit().remove(name).apply();
    }
}
