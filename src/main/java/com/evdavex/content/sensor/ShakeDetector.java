/*
 * Detects shakes from accelerometer readings and notifies ShakeListeners. When a vibrator is
 * available, it also plays a short vibration pattern with each notification. Adding the first
 * listener registers this object with the SensorManager, and removing the last one unregisters it.
 * Readings are sampled at most every 70 ms, and the change since the previous sample, scaled by
 * elapsed time, is compared against a fixed threshold.
 */
package com.evdavex.content.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.evdavex.app.util.SystemServices;

import java.util.ArrayList;
import java.util.List;

public class ShakeDetector implements SensorEventListener {
    private Context appContext;
    private boolean enabled;
    private SensorManager sensorManager;
    private Vibrator vibrator;

    private ShakeDetector(Context context) {
        appContext = context.getApplicationContext();
    }

    private static ShakeDetector detector;

    public static final ShakeDetector getInstance(Context context) {
        if (detector == null) {
            detector = new ShakeDetector(context);
        }
        return detector;
    }

    public boolean isEnabled() {
        return enabled;
    }

    protected void setEnabled(boolean flag) {
        enabled = flag;
    }

    private List<ShakeListener> listeners = new ArrayList<ShakeListener>();

    public final void addListener(ShakeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            if (!isEnabled()) {
                register();
            }
        }
    }

    public final void removeListener(ShakeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                unregister();
            }
        }
    }

    /**
     * The enabled flag is set even when no sensor manager or accelerometer was found, so later
     * addListener calls do not retry registration.
     */
    private void register() {
        if (sensorManager == null) {
            try {
                sensorManager = SystemServices.getSensorManager(appContext);
            } catch (Exception e) {
            }
        }
        Sensor sensor = null;
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
        setEnabled(true);
    }

    private void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        setEnabled(false);
    }

    /**
     * These hold the previous sample and its timestamp, and they start at zero. For the first
     * reading, the elapsed time is therefore the whole millisecond clock value, which keeps its
     * speed far below the threshold.
     */
    private float lastX, lastY, lastZ;
    private long lastTime;

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currTime = System.currentTimeMillis();
        long diffTime = (currTime - lastTime);
        // Ignore readings closer than 70 ms apart
        if (diffTime < 70) {
            return;
        }
        lastTime = currTime;

        /* acceleration */
        float x = event.values[SensorManager.DATA_X];
        float y = event.values[SensorManager.DATA_Y];
        float z = event.values[SensorManager.DATA_Z];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // Speed is the length of the change vector divided by the elapsed milliseconds, times
        // 10000. A change of 25 over 80 ms gives 25 / 80 * 10000 = 3125, which reaches 3000 and
        // fires. A change of 5 over 100 ms gives only 500.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diffTime * 10000;

        if (speed >= 3000) {
            notifyShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void notifyShake() {
        if (listeners.isEmpty()) {
            return;
        }
        if (vibrator == null) {
            try {
                vibrator = SystemServices.getVibrator(appContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (vibrator != null) {
            // With repeat -1 the pattern plays once: wait 100 ms, vibrate 300 ms, wait 100 ms,
            // vibrate 300 ms.
            long[] patten = new long[]{100, 300, 100, 300};
            vibrator.vibrate(patten, -1);
        }
        synchronized (listeners) {
            // A copy is iterated, so listeners may remove themselves from inside onShake.
            for (ShakeListener listener : new ArrayList<ShakeListener>(listeners)) {
                listener.onShake();
            }
        }
    }
}
