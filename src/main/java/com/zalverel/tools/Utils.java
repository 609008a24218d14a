/*
 * Static helpers that save an image to the public Pictures folder, clear cached data, restart the
 * app, delete directories and detect tablet screens. The restart path clears the database and
 * cache directory at once. Two seconds later it clears CacheUtils entries, sets an alarm to
 * relaunch the app, sends the user home and kills the process. restartedRegistered makes the
 * restart run once per process, and ShakeSensorListener reads it to suppress its dialog.
 */
package com.zalverel.tools;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Handler;

import com.crashlytics.android.Crashlytics;
import com.zalverel.application.BaseApplication;
import com.zalverel.sqlite.ZalverelDB;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    public static final String ZALVEREL_PLUGIN_URL = "/wp-content/plugins/zalverel-mobile-app-plugin";
    public static final String ZALVEREL_PLUGIN_VERSION = ZALVEREL_PLUGIN_URL +"/version.php";
    public static final String HTTPS = "https://";
    public static final String HTTP = "http://";

    /**
     * Takes everything after the last '/': "a/b/photo.jpg" gives "photo.jpg", and a string with no
     * slash comes back whole.
     */
    public static String getFileName(String imgUrl){
        return imgUrl.substring(imgUrl.lastIndexOf('/') + 1, imgUrl.length());
    }

    /**
     * Returns the saved file name, or null if the image could not be opened or copied. The file is
     * named after the last URL segment, so an existing file of the same name is overwritten.
     */
    public static String saveToGallery(Context ctx, String imgUrl) {
        String result = null;
        File imageSDcardDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        result = imgUrl.substring(imgUrl.lastIndexOf('/') + 1, imgUrl.length());
        File output = new File(imageSDcardDirectory, result);
        boolean saved = false;

        InputStream is = null;
        // A copy in the ImageLoader disk cache is read directly; otherwise BaseImageDownloader
        // opens a stream for the URL.
        File cachedImage = ImageLoader.getInstance().getDiskCache().get(imgUrl);
        try {
            if (cachedImage != null && cachedImage.exists()) {
                is = new FileInputStream(cachedImage);
            } else {
                BaseImageDownloader downloader = new BaseImageDownloader(ctx);
                is = downloader.getStream(imgUrl, null);
            }
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            L.e(e);
        }

        // If both sources failed, is is null and nothing is written.
        if (is != null) {
            try {
                OutputStream os = new FileOutputStream(output);
                try {
                    IoUtils.copyStream(is, os, null);
                    saved = true;
                } catch (IOException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    L.e(e);
                } finally {
                    // The output is closed on every path after it opens; failing to open it
                    // reaches the outer catch, and the input is closed in the outer finally either
                    // way.
                    os.close();
                }
            } catch (IOException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                L.e(e);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        }

        // saved becomes true only after the whole copy succeeds.
        if (!saved) {
            result = null;
        }

        return result;
    }

    public static void cleanCache(){
        ZalverelDB.getInstance(BaseApplication.getInstance()).clearDB();
        CacheUtils.closeCache("settings_update_time");
        CacheUtils.closeCache("leftmenu_update");
    }

    /**
     * Only ever set to true here, so the restart is scheduled at most once per process.
     */
    public static boolean restartedRegistered = false;

    public static void cleanCacheAndRestartApp(final Activity currentActivity) {
        // Repeated calls and a null activity return without doing anything.
        if (restartedRegistered || currentActivity == null)
            return;

        // The database and cache directory are cleared before the delay; the delayed task clears
        // the database again through cleanCache.
        ZalverelDB.getInstance(currentActivity).clearDB();
        trimCache(currentActivity);

        // new Handler() uses the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cleanCache();

                PackageManager pm = BaseApplication.getInstance().getPackageManager();
                Intent mStartActivity = pm.getLaunchIntentForPackage(BaseApplication.getInstance().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                int mPendingIntentId = 223344;
                PendingIntent mPendingIntent = PendingIntent.getActivity(BaseApplication.getInstance(), mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) BaseApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
                // The alarm fires 2000 ms after the task runs, about 4 s after the call.
                // AlarmManager holds it, so the launch intent still starts the app after the
                // process is killed.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, mPendingIntent);
                if (currentActivity != null) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    currentActivity.startActivity(startMain);
                    currentActivity.finish();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 2000);
        // Set right after posting, so shakes during the two-second wait do not open the dialog.
        restartedRegistered = true;
    }

    public static void trimCache(Context context) {
        try {
            // Any exception is ignored; deleteDir removes the cache directory itself along with
            // its contents.
            File dir = context.getCacheDir();
            if (dir!= null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    public static boolean deleteDir(File dir) {
        // Depth-first: children are deleted before their parent. The first failure returns false
        // and leaves the remaining entries; a plain file skips the loop and is deleted directly.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public static boolean isTablet(Context context) {
        // Both the large and xlarge size classes count as tablets.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
}
