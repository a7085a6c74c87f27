/*
 * Starts and stops Android sensors chosen by an integer type code and streams each reading to the
 * callback supplied at start, as a JSON object with the keys x, y, z, proximity and status. Each
 * type has one listener field, and a non-null field marks that type as running. stopSensor or
 * stopAll clears the field so the type can be started again. The sensor manager is fetched lazily
 * on the first start and dropped by stopAll, so the next start fetches it again. Every payload has
 * the same shape whatever the sensor, with unused slots set to zero or false.
 */
package com.uzmap.pkg.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.evdavex.app.util.SystemServices;
import com.uzmap.pkg.uzcore.SuperWebview;
import com.uzmap.pkg.uzcore.external.JsonBuilder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class SensorModule {
	private SensorManager sensorManager;

	private AccelerometerListener accelerometerListener;

	private GyroscopeListener gyroscopeListener;

	private MagneticListener magneticListener;

	private ProximityListener proximityListener;

	private OrientationListener orientationListener;

	private PressureListener pressureListener;

	private StepCounterListener stepCounterListener;

	/**
	 * Type codes run from 0 to 6, and any other code returns false. The result is true when the
	 * sensor is running after the call, and false when the manager or the needed hardware is
	 * unavailable.
	 */
	public boolean startSensor(int type, int sensitivity, UZModuleContext callback) {
		// Any negative value selects the game rate; other values go straight to registerListener
		// as its rate argument.
		if (sensitivity < 0) {
			sensitivity = SensorManager.SENSOR_DELAY_GAME;
		}

		if (sensorManager == null) {
			sensorManager = SystemServices.getSensorManager(SuperWebview
					.getInstance().getContext());
		}

		if (sensorManager == null) {
			return false;
		}

		switch (type) {
			case 0: // accelerometer
				Sensor accelerometer = sensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				if (accelerometer == null) {
					return false;
				}
				// Starting a type that is already running returns true but keeps the first
				// listener, so the new callback receives nothing.
				if (accelerometerListener == null) {
					accelerometerListener = new AccelerometerListener(callback);
					sensorManager.registerListener(accelerometerListener,
							accelerometer, sensitivity);
				} else {
					return true;
				}
				break;
			case 1: // gyroscope
				Sensor gyroscope = sensorManager
						.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
				if (gyroscope == null) {
					return false;
				}
				if (gyroscopeListener == null) {
					gyroscopeListener = new GyroscopeListener(callback);
					sensorManager.registerListener(gyroscopeListener,
							gyroscope, sensitivity);
				} else {
					return true;
				}

				break;
			case 2: // magnetic field
				Sensor magnetic = sensorManager
						.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
				if (magnetic == null) {
					return false;
				}
				if (magneticListener == null) {
					magneticListener = new MagneticListener(callback);
					sensorManager.registerListener(magneticListener, magnetic,
							sensitivity);
				} else {
					return true;
				}

				break;
			case 3: // proximity
				Sensor proximity = sensorManager
						.getDefaultSensor(Sensor.TYPE_PROXIMITY);
				if (proximity == null) {
					return false;
				}
				if (proximityListener == null) {
					proximityListener = new ProximityListener(callback);
					sensorManager.registerListener(proximityListener,
							proximity, sensitivity);
				} else {
					return true;
				}

				break;
			// Orientation needs both the accelerometer and the magnetometer. A missing one fails
			// the start before anything is registered, and one listener is registered on both so
			// it can combine their latest readings.
			case 4: // orientation
				Sensor accelerometer_ = sensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				if (accelerometer_ == null) {
					return false;
				}

				Sensor magnetic_ = sensorManager
						.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
				if (magnetic_ == null) {
					return false;
				}

				if (orientationListener == null) {
					orientationListener = new OrientationListener(callback);
					sensorManager.registerListener(orientationListener,
							accelerometer_, sensitivity);
					sensorManager.registerListener(orientationListener,
							magnetic_, sensitivity);
				} else {
					return true;
				}
				break;
			case 5: // pressure
				Sensor pressure = sensorManager
						.getDefaultSensor(Sensor.TYPE_PRESSURE);
				if (pressure == null) {
					return false;
				}
				if (pressureListener == null) {
					pressureListener = new PressureListener(callback);
					// Pressure and step counting ignore the requested sensitivity and always use
					// the normal rate.
					sensorManager.registerListener(pressureListener, pressure,
							SensorManager.SENSOR_DELAY_NORMAL);
				} else {
					return true;
				}
				break;
			case 6: // step counter
				Sensor stepDetector = sensorManager
						.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
				if (stepDetector == null) {
					return false;
				}
				if (stepCounterListener == null) {
					stepCounterListener = new StepCounterListener(callback);
					sensorManager.registerListener(stepCounterListener,
							stepDetector, SensorManager.SENSOR_DELAY_NORMAL);
				} else {
					return true;
				}

				break;
			default:
				return false;
		}

		return true;
	}

	/**
	 * Unregistering a listener removes it from every sensor it was attached to, which covers both
	 * sensors of the orientation type. The callback is interrupted after its listener is
	 * unregistered, and stopping a type that is not running, or an unknown code, does nothing.
	 */
	public void stopSensor(int type) {
		UZModuleContext callback = null;

		switch (type) {
			case 0:
				// A non-null listener implies the manager is set, because listeners are created
				// only after the manager exists and stopAll clears both together.
				if (accelerometerListener == null) {
					return;
				}
				sensorManager.unregisterListener(accelerometerListener);
				callback = accelerometerListener.getCallback();
				accelerometerListener = null;
				break;
			case 1:
				if (gyroscopeListener == null) {
					return;
				}
				sensorManager.unregisterListener(gyroscopeListener);
				callback = gyroscopeListener.getCallback();
				gyroscopeListener = null;
				break;
			case 2:
				if (magneticListener == null) {
					return;
				}
				sensorManager.unregisterListener(magneticListener);
				callback = magneticListener.getCallback();
				magneticListener = null;
				break;
			case 3:
				if (proximityListener == null) {
					return;
				}
				sensorManager.unregisterListener(proximityListener);
				callback = proximityListener.getCallback();
				proximityListener = null;
				break;
			case 4:
				if (orientationListener == null) {
					return;
				}
				sensorManager.unregisterListener(orientationListener);
				callback = orientationListener.getCallback();
				orientationListener = null;
				break;
			case 5:
				if (pressureListener == null) {
					return;
				}
				sensorManager.unregisterListener(pressureListener);
				callback = pressureListener.getCallback();
				pressureListener = null;
				break;
			case 6:
				if (stepCounterListener == null) {
					return;
				}
				sensorManager.unregisterListener(stepCounterListener);
				callback = stepCounterListener.getCallback();
				stepCounterListener = null;
				break;
			default:
				break;
		}
		if (callback != null) {
			callback.interrupt();
		}
	}

	/**
	 * Unregisters every listener and clears all fields so each type can be restarted; unlike
	 * stopSensor, it does not interrupt the callbacks. It does nothing if no start ever fetched a
	 * manager.
	 */
	public void stopAll() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(accelerometerListener);

			sensorManager.unregisterListener(gyroscopeListener);

			sensorManager.unregisterListener(magneticListener);

			sensorManager.unregisterListener(proximityListener);

			sensorManager.unregisterListener(orientationListener);

			sensorManager.unregisterListener(pressureListener);

			sensorManager.unregisterListener(stepCounterListener);

			sensorManager = null;
			accelerometerListener = null;
			gyroscopeListener = null;
			magneticListener = null;
			proximityListener = null;
			orientationListener = null;
			pressureListener = null;
			stepCounterListener = null;
		}
	}

	private class AccelerometerListener implements SensorEventListener {
		private UZModuleContext callback;

		public AccelerometerListener(UZModuleContext callback) {
			this.callback = callback;
		}

		public UZModuleContext getCallback() {
			return callback;
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// All three axes are negated before sending, so a raw z of 9.8 is reported as -9.8.
			float x = event.values[0] * -1f;
			float y = event.values[1] * -1f;
			float z = event.values[2] * -1f;
			JsonBuilder jsobj = new JsonBuilder();
			jsobj.put("x", x);
			jsobj.put("y", y);
			jsobj.put("z", z);
			jsobj.put("proximity", false);
			jsobj.put("status", true);
			callback.success(jsobj.toJsonObject(), false);
		}

	}

	private class MagneticListener implements SensorEventListener {
		private UZModuleContext callback;

		public MagneticListener(UZModuleContext callback) {
			this.callback = callback;
		}

		public UZModuleContext getCallback() {
			return callback;
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Values are passed through without negation, unlike the accelerometer and gyroscope.
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			JsonBuilder jsobj = new JsonBuilder();
			jsobj.put("x", x);
			jsobj.put("y", y);
			jsobj.put("z", z);
			jsobj.put("proximity", false);
			jsobj.put("status", true);
			callback.success(jsobj.toJsonObject(), false);
		}

	}

	private class GyroscopeListener implements SensorEventListener {
		private UZModuleContext callback;

		public GyroscopeListener(UZModuleContext callback) {
			this.callback = callback;
		}

		public UZModuleContext getCallback() {
			return callback;
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// The same sign flip as the accelerometer is applied on every axis.
			float x = event.values[0] * -1f;
			float y = event.values[1] * -1f;
			float z = event.values[2] * -1f;
			JsonBuilder jsobj = new JsonBuilder();
			jsobj.put("x", x);
			jsobj.put("y", y);
			jsobj.put("z", z);
			jsobj.put("proximity", false);
			jsobj.put("status", true);
			callback.success(jsobj.toJsonObject(), false);
		}

	}

	private class OrientationListener implements SensorEventListener {
		private UZModuleContext callback;

		public OrientationListener(UZModuleContext callback) {
			this.callback = callback;
		}

		public UZModuleContext getCallback() {
			return callback;
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}

		/**
		 * These hold the latest accelerometer and magnetometer readings; until both sensors have
		 * reported, one of them is still all zeros.
		 */
		private float[] gravity = new float[3];

		private float[] geomagnetic = new float[3];

		private float[] orientation = new float[3];

		private float[] rotationMatrix = new float[9];

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// The event's own array is kept by reference, not copied.
				gravity = event.values;
			}

			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				geomagnetic = event.values;
			}

			// This runs on each event from either sensor, and the returned flag is not checked, so
			// a reading is sent on every event.
			SensorManager.getRotationMatrix(rotationMatrix,
					null, gravity, geomagnetic);

			SensorManager.getOrientation(rotationMatrix, orientation);

			// Only the azimuth is converted to degrees, while pitch and roll stay in radians. For
			// example, an azimuth of 0.5 rad becomes about 28.65 degrees and is sent as x =
			// -28.65, while a pitch of 0.2 rad is sent as y = -0.2.
			orientation[0] = (float) Math.toDegrees(orientation[0]);

			float x = orientation[0] * -1f;
			float y = orientation[1] * -1f;
			float z = orientation[2] * -1f;

			JsonBuilder jsobj = new JsonBuilder();
			jsobj.put("x", x);
			jsobj.put("y", y);
			jsobj.put("z", z);
			jsobj.put("proximity", false);
			jsobj.put("status", true);
			callback.success(jsobj.toJsonObject(), false);
		}

	}

	private class ProximityListener implements SensorEventListener {
		private UZModuleContext callback;

		public ProximityListener(UZModuleContext callback) {
			this.callback = callback;
		}

		public UZModuleContext getCallback() {
			return callback;
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// A reading below 1.0 counts as near, so 0.0 gives true and 5.0 gives false; the axis
			// values are fixed at zero.
			boolean proximity = event.values[0] < 1.0f;

			JsonBuilder jsobj = new JsonBuilder();
			jsobj.put("x", 0);
			jsobj.put("y", 0);
			jsobj.put("z", 0);
			jsobj.put("proximity", proximity);
			jsobj.put("status", true);
			callback.success(jsobj.toJsonObject(), false);
		}

	}

	class StepCounterListener implements SensorEventListener {

		/**
		 * Neither stepValue nor stepCount goes into the payload.
		 */
		private float stepValue;
		private UZModuleContext callback;
		float stepCount;

		public StepCounterListener(UZModuleContext callback) {
			this.callback = callback;
		}

		public UZModuleContext getCallback() {
			return callback;
		}

		private void setStepValue(float stepValue) {
			this.stepValue = stepValue;
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// The listener is registered only for the step counter, whose first value is the total
			// steps since the last reboot. The detector branch counts events whose value is
			// exactly 1.0.
			if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
				setStepValue(event.values[0]);
			}
			if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
				if (event.values[0] == 1.0) {
					stepCount++;
				}
			}

			JsonBuilder jsobj = new JsonBuilder();
			// x carries the raw first value of whichever sensor fired.
			jsobj.put("x", event.values[0]);
			jsobj.put("y", 0);
			jsobj.put("z", 0);
			jsobj.put("proximity", false);
			jsobj.put("status", true);
			callback.success(jsobj.toJsonObject(), false);
		}
	}

	private class PressureListener implements SensorEventListener {
		private UZModuleContext callback;

		public PressureListener(UZModuleContext callback) {
			this.callback = callback;
		}

		public UZModuleContext getCallback() {
			return callback;
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			JsonBuilder jsobj = new JsonBuilder();
			// x carries the raw pressure value, which Android reports in hPa, and y and z are
			// always zero.
			jsobj.put("x", event.values[0]);
			jsobj.put("y", 0);
			jsobj.put("z", 0);
			jsobj.put("proximity", false);
			jsobj.put("status", true);
			callback.success(jsobj.toJsonObject(), false);
		}
	}

}
