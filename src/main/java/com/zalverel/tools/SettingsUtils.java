/*
 * Reads and writes the private settings preferences file through the application instance, so
 * BaseApplication.onCreate must have run first. The root address falls back to the app's root_url
 * string until one is stored. The text colour setting is judged dark or light by its luminance.
 */
package com.zalverel.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;

import com.ml.goodquotes.R;
import com.zalverel.application.BaseApplication;

/**
 * The settings preferences: the site's root address and the toolbar's logo and colours.
 */
public class SettingsUtils {

    private static final String ROOT_URL = "root_url";

    public static SharedPreferences getSettingsPreference(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static String getRootUrl() {
        Context context = BaseApplication.getInstance();
        return getSettingsPreference(context).getString(ROOT_URL, context.getString(R.string.root_url));
    }

    public static void setRootUrl(String url) {
        // apply updates the in-memory preferences at once, so getRootUrl called right after
        // returns the new address even before the write reaches disk.
        getSettingsPreference(BaseApplication.getInstance()).edit().putString(ROOT_URL, url).apply();
    }

    public static boolean isActionBarTextDark() {
        String color = getSettingsPreference(BaseApplication.getInstance()).getString("navigation_bar_text", "");
        // An unset or bad colour shows as white, which is light.
        return ColorUtils.calculateLuminance(ToolbarUtils.safeParseColor(color, Color.WHITE)) < 0.5;
    }
}
