/*
 * Turns accelerometer readings into shake events. It registers itself in the constructor and sums
 * the absolute change of the three axes between two readings. A sum above THRESHOLD calls the
 * listener; for example, (0, 0, 9.8) then (12, 5, 0) gives 12 + 5 + 9.8 = 26.8, a shake, while
 * (10, 3, 9.8) gives 13, not a shake. Every reading over the threshold fires, so one shake can
 * call the listener several times.
 */
package net.dx.widget.screenshot;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from the moment it is built. A change in acceleration above
 * THRESHOLD between two readings is a shake.
 */
final class ShakeDetector implements SensorEventListener {
	private static final float THRESHOLD = 15f;
	private final SensorManager sensorManager;
	private ShakeListener listener;
	/**
	 * Previous reading; null until a first reading arrives after start.
	 */
	private float[] last;

	ShakeDetector(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	void setShakeListener(ShakeListener listener) {
		this.listener = listener;
	}

	void start() {
		// Cleared so the first reading after a restart is not compared with one from before stop.
		last = null;
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The system may reuse the event's array for later events, so a copy is kept.
		float[] values = event.values.clone();
		float[] previous = last;
		last = values;
		// Does nothing without a previous reading or a listener, though the reading is still
		// stored.
		if (previous != null && listener != null && Math.abs(values[0] - previous[0])
				+ Math.abs(values[1] - previous[1]) + Math.abs(values[2] - previous[2]) > THRESHOLD) {
			listener.onShakeVibrate();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
