/*
 * Turns accelerometer and magnetometer readings into a compass heading and passes it to a
 * LocationProvider. start() registers both sensors and switches the compass on through the
 * MapController, and stop() undoes this. onSensorChanged computes an azimuth from the latest
 * gravity and field vectors, adjusted for the screen rotation, at most once per 100 ms. Unreliable
 * magnetometer readings ask the LocationSource callback to show a compass popup, and a 30-second
 * timeout or restored accuracy hides it again. The callback and sensor fields are changed only
 * inside blocks synchronized on this object.
 */
package com.sysator.common.services.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Display;
import android.view.Surface;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.cor3.model.MapController;
import com.sysator.mi9.Application;

public final class DeadReckoning implements SensorEventListener {
    private LocationProvider headingListener = null;
    private SensorManager sensorManager = null;
    Vibrator vibrator = null;
    private Sensor magnetometer = null;
    private Sensor accelerometer = null;
    /**
     * Working buffers for SensorManager. They are reused on each update, so no matrices are
     * allocated per event.
     */
    private float[] rotationMatrix = new float[16];
    private float[] remappedMatrix = new float[16];
    private float[] inclinationMatrix = new float[16];
    /**
     * Both vectors start as zero vectors and are replaced by copies of the latest event values.
     */
    private float[] gravity = new float[3];
    private float[] geomagnetic = new float[3];
    private float[] orientation = new float[3];
    /**
     * Time of the last heading computation, in milliseconds. The starting value of -1 lets the
     * first magnetometer event pass the 100 ms throttle.
     */
    private long lastUpdateTime = -1;
    /**
     * The handler binds to the looper of the thread that constructs this object, so the timeout
     * and vibrate tasks run there.
     */
    private Handler handler = new Handler();
    LocationSource callback = null;
    private final MapController sensorEnabler;

    public DeadReckoning(Context context, LocationProvider listener, MapController sensorEnabler) {
        this.headingListener = listener;
        this.sensorEnabler = sensorEnabler;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Accuracy that is no longer unreliable hides the popup with vibration. Only magnetometer
        // accuracy is considered.
        if (sensor != null && Sensor.TYPE_MAGNETIC_FIELD == sensor.getType() && (accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE)) {
            notifyCallback(false, true);
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // A null magnetometer means start() has not succeeded or stop() has run, so late events
        // are ignored.
        if (this.magnetometer == null) {
            return;
        }

        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                this.gravity = event.values.clone();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                this.geomagnetic = event.values.clone();
                break;
        }

        // While the field is unreliable, a pending vibration is cancelled and the popup is
        // requested. When the popup is shown, timeoutTask is scheduled to hide it after 30 s.
        if (Sensor.TYPE_MAGNETIC_FIELD == event.sensor.getType()
                && (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE)) {
            synchronized (this) {
                handler.removeCallbacks(this.vibrateTask);
                if (this.callback.showCompassPopup()) {
                    handler.postDelayed(this.timeoutTask, 30000L);
                }
            }
        }


        if (this.gravity == null || this.geomagnetic == null) {
            return;
        } else if (event.sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD) {
            return;
        }

        if (System.currentTimeMillis() - this.lastUpdateTime < 100) {
            return;
        } else {
            this.lastUpdateTime = System.currentTimeMillis();
        }

        // getRotationMatrix returns false when the vectors cannot give a rotation, for example
        // while gravity is still the zero vector. In that case no heading is produced.
        if (SensorManager.getRotationMatrix(this.rotationMatrix, this.inclinationMatrix, this.gravity, this.geomagnetic)) {

            final Display display = Application.getMapActivity().getWindowManager().getDefaultDisplay();
            // Axes are remapped for the current display rotation. Rotation 180 negates both axes
            // of the rotation 0 mapping.
            switch (display.getRotation()) {
                case Surface.ROTATION_0: {
                     SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remappedMatrix);
                    break;
                }
                case Surface.ROTATION_90: {
                    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Z, SensorManager.AXIS_MINUS_X, remappedMatrix);
                    break;
                }
                case Surface.ROTATION_180: {
                     SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Z, remappedMatrix);
                    break;
                }
                case Surface.ROTATION_270: {
                    SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_Z, SensorManager.AXIS_X, remappedMatrix);
                    break;
                }
            }

            SensorManager.getOrientation(remappedMatrix, this.orientation);
            // The azimuth from getOrientation is in radians from -π to π. It is mapped into the
            // range 0 to 360 degrees, so -π/2 gives -90 + 360 = 270, and 0.5 rad gives about 28.6
            // + 360 = 388.6, which % 360 turns into 28.6.
            float azimuth = ((float) Math.toDegrees(this.orientation[0]) + 360) % 360;
            // The provider is updated only when its bearing is -1 or differs by at least 1 degree.
            // A bearing of 45.3 and an azimuth of 45.8 therefore cause no update.
            if (this.headingListener.getBearing() == -1 || Math.abs(this.headingListener.getBearing() - azimuth) >= 1.0f) {
                float accuracy = -1;
                // Sensor status values 1, 2 and 3 (low, medium, high) map to error estimates of
                // 90, 60 and 30 degrees. Unreliable (0) or any other value gives -1.
                switch (event.accuracy) {
                    case 1: {
                        accuracy = 90.0f;
                        break;
                    }
                    case 2: {
                        accuracy = 60.0f;
                        break;
                    }
                    case 3: {
                        accuracy = 30.0f;
                        break;
                    }
                    default: {
                        accuracy = -1;
                        break;
                    }
                }

                this.headingListener.setOrientation(azimuth, accuracy);
            }
        }
    }

    /**
     * Hides the popup without vibration once the 30-second wait has passed, provided a callback is
     * still set.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            if (DeadReckoning.this.callback != null) {
                notifyCallback(false, false);
            }
        }
    };

    /**
     * Buzzes for 500 ms. notifyCallback posts it 500 ms after the popup has been hidden because
     * accuracy was restored.
     */
    private Runnable vibrateTask = new Runnable() {
        @Override
        public final void run() {
            if (vibrator != null) {
                vibrator.vibrate(500);
            }
        }
    };

    /**
     * Returns true when the sensors run with this callback. If they are already running, only the
     * callback is replaced.
     */
    public final boolean start(final LocationSource callback) {
        synchronized (this) {
            boolean success = false;

            if (this.magnetometer == null) {
                this.magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                // Both sensors must exist and the MapController must accept showing the compass.
                // Otherwise the sensor fields are reset, so isActive() stays false.
                if (this.magnetometer != null && this.accelerometer != null && this.magnetometer != null &&
                        sensorEnabler.setCompassVisible(Boolean.TRUE)) {
                    // The sampling period is 100 * 1000 microseconds, which is 100 ms and matches
                    // the throttle in onSensorChanged.
                    this.sensorManager.registerListener(this, this.magnetometer, 100 * 1000);
                    this.sensorManager.registerListener(this, this.accelerometer, 100 * 1000);
                    success = true;
                }

                if (!success) {
                    this.magnetometer = null;
                    this.accelerometer = null;
                    this.callback = null;
                } else {
                    this.callback = callback;
                }
            } else {
                this.callback = callback;
                success = true;
            }

            return success;
        }
    }

    /**
     * The popup is hidden with disable set before the listeners are removed. The callback and the
     * provider's orientation are cleared even when the sensors were not running.
     */
    public final void stop() {
        synchronized (this) {
            if (this.magnetometer != null) {
                notifyCallback(true, false);
                this.sensorManager.unregisterListener(this, this.magnetometer);
                this.sensorManager.unregisterListener(this, this.accelerometer);
                this.magnetometer = null;
                this.accelerometer = null;
                sensorEnabler.setCompassVisible(Boolean.FALSE);
            }

            this.callback = null;
            headingListener.resetOrientation();
        }
    }

    /**
     * Cancels any pending timeout, then asks the callback to hide the popup and returns its
     * answer. The vibration is posted only when the hide succeeded, disable is false and vibrate
     * is true. Any exception from the call is logged and reported as false.
     */
    final boolean notifyCallback(final boolean disable, final boolean vibrate) {
        synchronized (this) {
            handler.removeCallbacks(this.timeoutTask);

            try {
                final boolean res = this.callback.hideCompassPopup(disable, vibrate);
                if (res) {
                    if (!disable && vibrate && this.vibrator != null) {
                        handler.postDelayed(this.vibrateTask, 500L);
                    }
                }

                return res;
            } catch (final Exception ex) {
                DebugTrace.logException("Exceptions", ex);
                return false;
            }
        }
    }

	/**
	 * Active means start() registered the sensors and stop() has not run since.
	 */
	public final boolean isActive() {
		return this.magnetometer != null;
	}
}
