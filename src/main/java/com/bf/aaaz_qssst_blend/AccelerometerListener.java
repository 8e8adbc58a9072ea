package com.bf.aaaz_qssst_blend;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Registered by BFFAActivity.onCreate and onResume for the accelerometer, and unregistered by
 * onPause; the game reads none of its values.
 */
class AccelerometerListener implements SensorEventListener {
	/**
	 * Both callbacks are empty: the sensor stays registered while the game runs, but its readings
	 * are dropped.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Kept from construction; neither callback uses it.
	 */
	final BFFAActivity activity;

	AccelerometerListener(BFFAActivity activity) {
		this.activity = activity;
	}
}
