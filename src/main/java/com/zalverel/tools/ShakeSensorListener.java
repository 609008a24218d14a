/*
 * Detects device shakes from the accelerometer and shows one dialog fragment on whichever activity
 * was last handed in. A single static instance is shared. startShakeListener creates it if needed
 * and registers the sensor callback, with a listener that opens the dialog unless
 * Utils.restartedRegistered is set. setActivity supplies the host activity, and stopShakeListener
 * unregisters the callback. The callback filters the acceleration magnitude and calls whatever
 * listener is current, which stopListen clears.
 */
package com.zalverel.tools;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;

import com.ml.goodquotes.R;
import com.zalverel.application.BaseApplication;

public class ShakeSensorListener {

    /**
     * Created lazily by getShakeListener or startShakeListener; setActivity and stopShakeListener
     * do nothing until it exists.
     */
    static ShakeSensorListener gShakeListener = null;
    public static final String SHAKE_SENSOR_DIALOG = "ShakeSensorDialog";
    /**
     * While true, startListen neither registers again nor replaces the listener, so the first
     * listener passed stays in use.
     */
    boolean bRegistered = false;
    Activity mActivity;

    private float mAccel; // acceleration apart from gravity
    private float mAccelCurrent; // current acceleration including gravity
    private float mAccelLast; // last acceleration including gravity
    private long lastAccelTime = 0;

    private SensorManager mSensorManager;

    private onShakeListener mListener = null;

    private final SensorEventListener mSensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent se) {
            float x = se.values[0];
            float y = se.values[1];
            float z = se.values[2];
            mAccelLast = mAccelCurrent;
            mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
            float delta = mAccelCurrent - mAccelLast;
            // Each event keeps 90% of the old value and adds the change in magnitude. At rest the
            // delta is about zero, so mAccel decays toward zero; a jump from 9.8 to 26 m/s² from
            // rest gives about 16.2, which passes the check below.
            mAccel = mAccel * 0.9f + delta; // perform low-cut filter
            if (Math.abs(mAccel) > 15) {
                long currentTime = System.currentTimeMillis();
                // Times are in milliseconds, so callbacks fire at least 5 ms apart; the timestamp
                // advances even when no listener is set.
                if (currentTime - lastAccelTime >= 5) {
                    if (mListener != null) {
                        mListener.onShaked();
                    }
                    lastAccelTime = currentTime;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public ShakeSensorListener() {
        mSensorManager = (SensorManager) BaseApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
    }

    public static ShakeSensorListener getShakeListener() {
        if (gShakeListener== null) {
            gShakeListener = new ShakeSensorListener();
        }
        return gShakeListener;
    }

    public static void setActivity(Activity activity) {
        if (gShakeListener != null)
            gShakeListener.setLocalActivity(activity);
    }

    public static void stopShakeListener() {
        if (gShakeListener != null)
            gShakeListener.stopListen();
    }

    public static ShakeSensorListener startShakeListener() {
        // Returns null without creating or registering anything when the demo_mode_allow boolean
        // resource is false, so callers must handle null.
        if (!BaseApplication.getInstance().getResources().getBoolean(R.bool.demo_mode_allow))
            return null;

        if (gShakeListener == null) {
            gShakeListener = new ShakeSensorListener();
        }
        gShakeListener.startListen(new onShakeListener() {
            @Override
            public void onShaked() {
                // Skips the dialog once Utils.cleanCacheAndRestartApp has scheduled a restart.
                if (!Utils.restartedRegistered) {
                    gShakeListener.showDialog(null);
                }
            }
        });
        return gShakeListener;
    }

    public void showDialog(String lastUrl) {
        if (mActivity == null)
            return;

        // isDestroyed exists only from API 17, so older versions skip that check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())
            return;

        // The tag lookup keeps repeated shakes from stacking a second dialog while one is showing.
        Fragment old = mActivity.getFragmentManager().findFragmentByTag(SHAKE_SENSOR_DIALOG);
        if (old == null) {
            DialogFragment mDialog = new ShakeSensorDialogFragment();
            Bundle bundle = new Bundle();
            // startShakeListener's callback passes null here.
            bundle.putString("address", lastUrl);
            mDialog.setArguments(bundle);
            mDialog.show(mActivity.getFragmentManager(), SHAKE_SENSOR_DIALOG);
        }
    }

    public void setLocalActivity(Activity activity) {
        mActivity = activity;
    }

    public void startListen(onShakeListener listener) {
        if (!bRegistered) {
            // Fields change only if registration succeeds; if it fails, bRegistered stays false
            // and a later call can retry.
            if (mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME)) {
                mAccel = 0.00f;
                // Seeding both readings with standard gravity makes the first delta near zero for
                // a device at rest.
                mAccelCurrent = SensorManager.GRAVITY_EARTH;
                mAccelLast = SensorManager.GRAVITY_EARTH;
                mListener = listener;
                bRegistered = true;
            }
        }
    }

    public void stopListen() {
        // After this, startListen can register again with a new listener.
        mListener = null;
        mSensorManager.unregisterListener(mSensorListener);
        bRegistered = false;
    }

    /**
     * The shaking observer interface
     */
    public interface onShakeListener {
        void onShaked();
    }
}
