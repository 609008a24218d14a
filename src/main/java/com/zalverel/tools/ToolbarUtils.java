/*
 * Styles a toolbar from values in the settings preferences. setupActionBar loads the
 * navigation_bar_logo URL into the actionbar_logo view with Glide. setTitle writes the title text
 * in the navigation_bar_text colour. setBackgroundColor applies getBackgroundColor's result and
 * tints the up indicator gray when SettingsUtils reports dark toolbar text. Every colour string
 * goes through safeParseColor, which falls back to a given default.
 */
package com.zalverel.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.ml.goodquotes.R;

public class ToolbarUtils {

    public static void setupActionBar(Context context, Toolbar actionBar) {
        SharedPreferences preferences = SettingsUtils.getSettingsPreference(context);
        String imgURL = preferences.getString("navigation_bar_logo", "");
        if (imgURL.length() > 0) {
            // A relative path such as "/img/logo.png" gets the root URL prefixed; other values are
            // loaded as stored.
            if (imgURL.startsWith("/")) {
                imgURL = SettingsUtils.getRootUrl() + imgURL;
            }

            // Searched from the toolbar's root view, so the logo can sit outside the toolbar; with
            // no such view nothing is loaded.
            ImageView imgNavBar = actionBar.getRootView().findViewById(R.id.actionbar_logo);
            if (imgNavBar != null) {
                Glide.with(context).load(imgURL).fitCenter().into(imgNavBar);
            }
        }
    }

    public static void setTitle(Context context, Toolbar toolbar, String title) {
        SharedPreferences preferences = SettingsUtils.getSettingsPreference(context);
        String color = preferences.getString("navigation_bar_text", "");
        TextView actionbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        if (actionbarTitle != null) {
            actionbarTitle.setText(title);
            // Any value Color.parseColor rejects, the empty default included, yields white after a
            // Crashlytics report.
            actionbarTitle.setTextColor(safeParseColor(color, Color.WHITE));
        }
    }

    public static void setTitle(Context context,Toolbar toolbar, @StringRes int title) {
        setTitle(context,toolbar, context.getString(title));
    }

    public static void setBackgroundColor(AppCompatActivity activity,Toolbar toolbar){

        int color = getBackgroundColor(activity);
        // Transparent means no background was stored, so the toolbar keeps its theme color.
        if (color != Color.TRANSPARENT) {
            toolbar.setBackgroundColor(color);
        }

        // The tint applies only with a non-null activity that has a drawer toggle delegate; the
        // tinted up indicator replaces the navigation icon.
        if (SettingsUtils.isActionBarTextDark() && activity != null  && activity.getDrawerToggleDelegate() != null) {

            Drawable drawable = activity.getDrawerToggleDelegate().getThemeUpIndicator();
            DrawableCompat.setTint(drawable, Color.GRAY);
            toolbar.setNavigationIcon(drawable);
        }

    }

    public static int getBackgroundColor(Context context){
        SharedPreferences preferences = SettingsUtils.getSettingsPreference(context);
        String color = preferences.getString("navigation_bar_background", "");
        int result = Color.TRANSPARENT;
        // No stored value gives TRANSPARENT, meaning unset; a stored but unparseable value gives
        // black. A stored colour that parses to fully transparent is also treated as unset.
        if (color.length() != 0) {
            result = safeParseColor(color, Color.BLACK);
        }
        return result;
    }

    public static int safeParseColor(String color, int def) {
        int resultColor = def;
        try {
            // Any Exception is caught, so "#FF0000" gives red and an unknown name gives def.
            resultColor = Color.parseColor(color);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return resultColor;
    }

}
