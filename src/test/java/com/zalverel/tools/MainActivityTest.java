/*
 * Runs MainActivity under Robolectric with a shadow accelerometer and checks the start screen, the
 * loading indicator, the file chooser round trip, the shake dialog and the restart on a new
 * address. Readings go in through send and sense. The dialog is reached through its fragment tag
 * and the latest AlertDialog. The main looper is idled by hand so that posted work runs before
 * each check.
 */
package com.zalverel.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.TextView;

import com.ml.goodquotes.R;
import com.zalverel.MainActivity;
import com.zalverel.sqlite.ZalverelDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Gravity at rest; a reading of REST + 16 is 16 above it.
     */
    private static final float REST = SensorManager.GRAVITY_EARTH;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private MainActivity activity;

    @Before
    public void newProcess() {
        // Robolectric keeps static fields between tests; a real restart starts without them.
        ShakeSensorListener.gShakeListener = null;
        // Reset so that each test sees only whether its own code registered a restart.
        Utils.restartedRegistered = false;
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        // The accelerometer is added before any activity starts, so the shake listener has a
        // sensor to register on.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
    }

    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return controller;
    }

    private MLWebViewWithLoading webView() {
        return activity.findViewById(R.id.webView);
    }

    private void send(float acceleration) {
        // The reading is (0, 0, acceleration), so its length is the acceleration itself.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, acceleration}).build());
    }

    private void sense(float acceleration) throws InterruptedException {
        // The 5 ms sleep keeps sensed readings no closer together than the listener's minimum gap,
        // and idling the main looper runs whatever a shake posts, such as showing the dialog.
        Thread.sleep(5);
        send(acceleration);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText addressField() {
        // Null while no fragment is added under the shake dialog's tag; otherwise the field is the
        // latest dialog's custom view.
        boolean shown = activity.getFragmentManager().findFragmentByTag(ShakeSensorListener.SHAKE_SENSOR_DIALOG) != null;
        return shown ? (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() : null;
    }

    private void enterAddress(String address) {
        addressField().setText(address);
        // Idled after the click so that the work it posts has run before the test checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheSiteUnderTheTitledToolbarAndListensForShakesWhileResumed() {
        ActivityController<MainActivity> controller = start();

        // Both values come from resources: the app name for the title, and the default root
        // address for the page.
        assertEquals("Site Viewer", ((TextView) activity.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals("https://example.com", shadowOf(webView()).getLastLoadedUrl());
        // One sensor listener after resume, none after pause, and one again after the next resume.
        assertEquals(1, sensors.getListeners().size());
        controller.pause();
        assertTrue(sensors.getListeners().isEmpty());
        controller.resume();
        assertEquals(1, sensors.getListeners().size());
    }

    @Test
    public void indicatorShowsWhileThePageLoadsAndThePageIsScrolledToTheTopWhenDone() {
        start();
        WebChromeClient chromeClient = shadowOf(webView()).getWebChromeClient();
        // The indicator is the web view's only child; the scroll of 400 stays while the page loads
        // and returns to 0 at 100.
        View indicator = webView().getChildAt(0);
        webView().scrollTo(0, 400);

        chromeClient.onProgressChanged(webView(), 30);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(400, webView().getScrollY());
        chromeClient.onProgressChanged(webView(), 100);
        assertEquals(View.GONE, indicator.getVisibility());
        assertEquals(0, webView().getScrollY());
    }

    @Test
    public void pageFileChooserGetsThePickedFileOrNullWhenCancelled() {
        start();
        final Intent picker = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // createIntent returns picker, so the test can match the intent that the activity starts.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public Intent createIntent() { return picker; }
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        };
        List<Uri[]> delivered = new ArrayList<>();
        Uri picked = Uri.parse("content://media/images/7");

        // Returning true means the client took the request; the activity must then start exactly
        // the page's intent.
        assertTrue(shadowOf(webView()).getWebChromeClient().onShowFileChooser(webView(), delivered::add, params));
        assertSame(picker, shadowOf(activity).getNextStartedActivityForResult().intent);
        // OK with data delivers a one-element array; the second request, which is cancelled,
        // delivers null, so there are two deliveries in all.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(webView()).getWebChromeClient().onShowFileChooser(webView(), delivered::add, params);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);

        assertEquals(2, delivered.size());
        assertArrayEquals(new Uri[]{picked}, delivered.get(0));
        assertNull(delivered.get(1));
    }

    @Test
    public void joltShowsOneAddressDialogAndAnEmptyAddressChangesNothing() throws InterruptedException {
        start();
        // A reading at rest shows no dialog.
        sense(REST);
        assertNull(addressField());

        sense(REST + 16);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("https://example.com", addressField().getText().toString());
        // A second, bigger jolt while the dialog is up shows no second dialog.
        sense(REST + 32);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        enterAddress(" ");
        // Three seconds of idling give any delayed restart work time to run; an address of only
        // spaces must start none and must keep the root address.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(Utils.restartedRegistered);
        assertEquals("https://example.com", SettingsUtils.getRootUrl());

        // An address passed to showDialog fills the field in place of the stored root address.
        ShakeSensorListener.getShakeListener().showDialog("https://given.example.org");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://given.example.org", addressField().getText().toString());
    }

    @Test
    public void newAddressCleansTheCachesAndRestartsTheAppOnIt() throws InterruptedException {
        start();
        // A row in the cache table, two cache preferences and a folder under the cache directory
        // give every kind of cache something to clean.
        SQLiteDatabase db = ZalverelDB.getInstance(activity).getWritableDatabase();
        db.execSQL("INSERT INTO cache VALUES ('posts', '[]')");
        SharedPreferences cacheEntries = activity.getSharedPreferences("cache", Context.MODE_PRIVATE);
        cacheEntries.edit().putLong("settings_update_time", 1).putLong("leftmenu_update", 1).apply();
        File cacheDir = activity.getCacheDir();
        assertTrue(new File(cacheDir, "pages/images").mkdirs());

        sense(REST + 16);
        enterAddress("https://new.example.org");
        // Right after OK, the cache directory and the cache table are emptied, but both
        // preferences still stand.
        assertFalse(cacheDir.exists());
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "cache"));
        assertEquals(2, cacheEntries.getAll().size());

        // A row written after the click is gone two seconds later, and so are the preferences, so
        // cleaning runs again after a delay; by then the restart alarm for MainActivity is set and
        // the activity is finishing.
        db.execSQL("INSERT INTO cache VALUES ('menu', '[]')");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "cache"));
        assertTrue(cacheEntries.getAll().isEmpty());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // A jolt after the restart has been set up shows no dialog.
        sense(REST + 40);
        assertNull(addressField());

        // Reset as in a new process; the next start loads the saved new address.
        Utils.restartedRegistered = false;
        start();
        assertEquals("https://new.example.org", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void shakeNeedsAJoltOver15AndCallsAtLeast5msApart() throws InterruptedException {
        // An array so that the lambdas can change the count.
        final int[] shakes = {0};
        ShakeSensorListener listener = new ShakeSensorListener();
        // A listener of its own, with no activity, that only counts shakes.
        listener.startListen(() -> shakes[0]++);

        // REST + 15 gives no shake, and REST + 31 gives one.
        sense(REST + 15);
        assertEquals(0, shakes[0]);
        sense(REST + 31);
        assertEquals(1, shakes[0]);
        // A burst of jolts gets through at most once every 5 ms.
        long burstStart = System.currentTimeMillis();
        // Each reading is 16 above the one before, so only the time gap can hold shakes back.
        for (int i = 3; i < 40; i++) {
            send(REST + 16 * i);
        }
        // Example: a burst that takes 12 ms allows at most 12 / 5 + 1 = 3 shakes after the first.
        assertTrue(shakes[0] - 1 <= (System.currentTimeMillis() - burstStart) / 5 + 1);

        int beforeRestart = shakes[0];
        listener.stopListen();
        // Stopping removes the sensor listener; after the restart a single jolt adds exactly 10,
        // so only the new callback runs.
        assertTrue(sensors.getListeners().isEmpty());
        listener.startListen(() -> shakes[0] += 10);
        sense(REST + 16);
        assertEquals(beforeRestart + 10, shakes[0]);
    }
}
