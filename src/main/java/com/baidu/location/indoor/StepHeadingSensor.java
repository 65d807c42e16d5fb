/*
 * Detects footsteps and their heading from accelerometer and orientation readings and reports each
 * step to a StepListener with a length and heading. start registers the sensors through
 * SensorEventHandler, which writes accelValues, orientation, motionState and the yaw ring here,
 * and starts a 30 ms timer running UpdateDataTask. detectStep takes snapshots of those fields,
 * keeps a 31-sample variance window for the motion status and a 6-sample ring for swing detection,
 * and emits a step when the magnitude drops sharply and at least 440 ms have passed. stop
 * unregisters the sensors, cancels the timer and releases the fusion engine.
 */
package com.baidu.location.indoor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.baidu.location.indoor.mapversion.SensorFusionEngine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class StepHeadingSensor {
    private int sensorDelay;
    SensorManager sensorManager;
    private Sensor accelSensor;
    Sensor orientationSensor;
    private Sensor gyroSensor;
    Timer updateTimer;
    double[] orientation;
    /**
     * Number of accelerometer events, counted in SensorEventHandler; detectStep, getStatus and
     * getStepCount ignore data until it reaches 20.
     */
    int sampleCount;
    int orientationSampleCount;
    private StepListener listener;
    boolean usable;
    /**
     * 0 means still and 1 means moving. It is written both by the sensor callback and by
     * detectStep.
     */
    volatile int motionState;
    private float[] gravity;
    /**
     * Length reported with each step, kept between minStepLength and maxStepLength.
     */
    double stepLength;

    private boolean indoorMode;
    private boolean started;
    /**
     * -1 until the first step, then the offset heading of the latest step.
     */
    double heading;
    private boolean initialized;
    private final long updateIntervalMs;
    private int statusFlags;
    private int samplesSinceReset;
    /**
     * Six-slot ring of magnitudes; recentIndex is the next slot to write, so the newest value is
     * one slot behind it.
     */
    private double[] recentValues;
    private int recentIndex;

    /**
     * Added to every step heading before wrapping.
     */
    float headingOffset;

    /**
     * Ring of the last 31 magnitudes; its variance updates motionState each time the ring fills.
     */
    private double[] magnitudes;
    private int windowIndex;
    private int windowSize;

    int yawSampleSize;
    int yawSampleIndex;
    double[] yawSamples;
    boolean moving;

    float[] accelValues;

    private long lastStepTime;
    public SensorEventListener sensorListener;

    private double minStepLength;
    private double maxStepLength;
    private double reserved;
    private int minStepIntervalMs;
    private int unusedIndex;
    private String sensorMask;

    private double minMagnitude;
    private double maxMagnitude;
    private double stepLengthFactor;
    private double stepThreshold;
    private int stepCount;

    /**
     * Every sensor lookup sits in a try whose failure is ignored, leaving those sensors null so
     * start skips them. The gyroscope is looked up only when the fusion engine is enabled.
     */
    private StepHeadingSensor(Context context, int sensorDelay) {
        this.updateIntervalMs = 30L;
        this.usable = true;
        this.indoorMode = false;
        this.initialized = false;
        this.motionState = 1;
        this.statusFlags = 1;

        this.gravity = new float[3];
        this.accelValues = new float[]{0.0F, 0.0F, 0.0F};
        this.orientation = new double[]{0.0D, 0.0D, 0.0D};
        this.windowSize = 31;
        this.magnitudes = new double[this.windowSize];
        this.windowIndex = 0;
        this.recentValues = new double[6];
        this.recentIndex = 0;
        this.lastStepTime = 0L;
        this.stepCount = 0;
        this.samplesSinceReset = 0;
        this.reserved = 0.0D;
        this.maxMagnitude = 0.0D;
        this.minMagnitude = 100.0D;
        this.minStepLength = 0.5D;
        this.stepLength = this.minStepLength;
        this.maxStepLength = 0.85D;
        this.stepLengthFactor = 0.42D;
        this.unusedIndex = -1;
        this.headingOffset = 0.0F;
        this.yawSampleSize = 20;
        this.yawSampleIndex = 0;
        this.yawSamples = new double[this.yawSampleSize];
        this.moving = false;
        this.heading = -1.0D;
        this.sensorMask = null;
        this.sensorListener = new SensorEventHandler(this);
        this.stepThreshold = 1.6D;
        this.minStepIntervalMs = 440;

        try {
            this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            this.sensorDelay = sensorDelay;
            this.accelSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            this.orientationSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (SensorFusionEngine.isEnabled()) {
                this.gyroSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }

            this.buildSensorMask();
        } catch (Exception e) {
        }
    }

    public StepHeadingSensor(Context context, StepListener stepListener) {
        // Passes 1 as the delay later given to registerListener.
        this(context, 1);
        this.listener = stepListener;
    }

    // Moves from one angle towards another along the shorter arc, in degrees.
    double interpolateAngle(double from, double to, double factor) {
        // Example with factor 0.7: from 350 to 10 gives delta -340, shifted to +20, so the result
        // is 364; the value is not wrapped back into 0..360.
        double delta;
        if ((delta = to - from) < -180.0D) {
            delta += 360.0D;
        } else if (delta > 180.0D) {
            delta -= 360.0D;
        }

        return delta * factor + from;
    }

    /**
     * Sample variance dividing by n - 1, which is 30 for the 31-entry window; it needs at least
     * two values.
     */
    private double computeVariance(double[] values) {
        int l = values.length;
        double sum = 0.0D;

        for (int i = 0; i < l; ++i) {
            sum += values[i];
        }

        double mean = sum / (double) l;
        double squares = 0.0D;

        for (int i = 0; i < l; ++i) {
            squares += (values[i] - mean) * (values[i] - mean);
        }

        return squares / (double) (l - 1);
    }

    private void pushRecent(double value) {
        // Overwrites the oldest of the six slots, then advances recentIndex and wraps it into
        // 0..5.
        this.recentValues[this.recentIndex % 6] = value;
        ++this.recentIndex;
        this.recentIndex %= 6;
    }

    private synchronized void setStatusFlag(int flag) {
        // Flags are ORed in, so setStatusFlag(0) leaves them unchanged; only resetStatus clears
        // them.
        this.statusFlags |= flag;
    }

    // Low-pass filters gravity and returns the remaining linear acceleration.
    float[] removeGravity(float x, float y, float z) {
        float[] result = new float[3];
        // Each call keeps 80% of the previous gravity estimate and adds 20% of the new reading.
        // Because the estimate starts at zero, a constant z of 9.8 gives 1.96 after one call and
        // about 3.53 after two.
        this.gravity[0] = 0.8F * this.gravity[0] + 0.19999999F * x;
        this.gravity[1] = 0.8F * this.gravity[1] + 0.19999999F * y;
        this.gravity[2] = 0.8F * this.gravity[2] + 0.19999999F * z;
        result[0] = x - this.gravity[0];
        result[1] = y - this.gravity[1];
        result[2] = z - this.gravity[2];
        return result;
    }

    // True when one of the five previous values exceeds the latest one by more than the threshold.
    private boolean hasRecentSwing(double threshold) {
        boolean found = false;

        for (int back = 1; back <= 5; ++back) {
            // The newest value is at slot recentIndex - 1, and back walks over recentIndex - 2 to
            // recentIndex - 6, all mod 6. Only a drop counts, not a rise. Example: with
            // recentIndex 2, slot 1 is compared with slots 0, 5, 4, 3 and 2; an earlier 11.5
            // against a newest 9.8 gives 1.7, which is more than 1.6.
            if (this.recentValues[((this.recentIndex - back - 1 + 6) % 6 + 6) % 6] - this.recentValues[((this.recentIndex + 6) % 6 - 1 + 6) % 6] > threshold) {
                found = true;
                break;
            }
        }

        return found;
    }

    final boolean hasMovement() {
        boolean found = false;

        // A ring of zeros, as after construction, counts as no movement; any reading above 1e-7
        // counts as movement.
        for (int i = 0; i < this.yawSampleSize; ++i) {
            if (this.yawSamples[i] > 1.0E-7D) {
                found = true;
                break;
            }
        }

        return found;
    }

    // Builds a string of '0'/'1' flags telling which of the listed sensor types the device has.
    private void buildSensorMask() {
        try {
            // -1 is Sensor.TYPE_ALL, which lists every sensor on the device.
            List sensorList = this.sensorManager.getSensorList(-1);
            HashMap mappings = new HashMap<>();
            mappings.put(Sensor.TYPE_ACCELEROMETER, 0);
            mappings.put(Sensor.TYPE_LINEAR_ACCELERATION, 1);
            mappings.put(Sensor.TYPE_GRAVITY, 2);
            mappings.put(Sensor.TYPE_GYROSCOPE, 3);
            mappings.put(Sensor.TYPE_MAGNETIC_FIELD, 4);
            mappings.put(Sensor.TYPE_ROTATION_VECTOR, 5);
            mappings.put(Sensor.TYPE_PRESSURE, 6);
            // From API 18 two extra types make the mask 9 characters instead of 7. For example, a
            // device with only an accelerometer and a gyroscope gives 100100000.
            if (Build.VERSION.SDK_INT >= 18) {
                mappings.put(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED, 7);
                mappings.put(Sensor.TYPE_GYROSCOPE_UNCALIBRATED, 8);
            }

            int size = mappings.size();
            char[] flags = new char[size];

            for (int i = 0; i < size; ++i) {
                flags[i] = 48;
            }

            Iterator it = sensorList.iterator();

            while (it.hasNext()) {
                int type = ((Sensor) it.next()).getType();
                if (mappings.get(type) != null && ((Integer) mappings.get(type)).intValue() < size) {
                    flags[((Integer) mappings.get(type)).intValue()] = 49;
                }
            }

            this.sensorMask = new String(flags);
        } catch (Exception e) {
            // On failure sensorMask stays null, and getSensorMask returns that null.
            e.printStackTrace();
        }

    }

    private void disableSensorData() {
        // Clearing usable stops SensorEventHandler from feeding the fusion engine and keeps
        // detectStep from using the fused heading.
        this.usable = false;
    }

    final void detectStep() {
        // Does nothing before 20 accelerometer samples or while stopped; step times come from the
        // wall clock, not from sensor timestamps.
        if (this.sampleCount >= 20) {
            if (this.started) {
                long currentTime = System.currentTimeMillis();
                float[] accel = new float[3];
                // Copies accelValues and orientation so the rest of this pass works on values that
                // later sensor callbacks cannot change.
                System.arraycopy(this.accelValues, 0, accel, 0, 3);
                double[] angles = new double[3];
                System.arraycopy(this.orientation, 0, angles, 0, 3);
                // Length of the raw reading with gravity included, so a device at rest reads about
                // 9.8.
                double magnitude = Math.sqrt((double) (accel[0] * accel[0] + accel[1] * accel[1] + accel[2] * accel[2]));
                this.magnitudes[this.windowIndex] = magnitude;
                this.pushRecent(magnitude);
                ++this.samplesSinceReset;
                // Because of the else, a value that raises the maximum is not checked against the
                // minimum; both are reset to the step's magnitude after each step.
                if (magnitude > this.maxMagnitude) {
                    this.maxMagnitude = magnitude;
                } else if (magnitude < this.minMagnitude) {
                    this.minMagnitude = magnitude;
                }

                ++this.windowIndex;
                if (this.windowIndex == this.windowSize) {
                    this.windowIndex = 0;
                    double variance = this.computeVariance(this.magnitudes);
                    // Only a still state with variance below 0.3 stays still; anything else sets
                    // motionState to moving and sets status bit 1.
                    if (this.motionState == 0 && variance < 0.3D) {
                        this.setStatusFlag(0);
                        this.motionState = 0;
                    } else {
                        this.setStatusFlag(1);
                        this.motionState = 1;
                    }
                }

                // A step needs more than 440 ms since the previous one and a drop of more than 1.6
                // from one of the five earlier magnitudes to the newest.
                if (currentTime - this.lastStepTime > (long) this.minStepIntervalMs && this.hasRecentSwing(this.stepThreshold)) {
                    ++this.stepCount;
                    this.lastStepTime = currentTime;
                    double stepHeading = angles[0];
                    boolean fromFusion = false;
                    // The fused heading needs usable, indoor mode and the engine all on. A NaN or
                    // negative fused value falls back to the orientation azimuth, but fromFusion
                    // stays true.
                    if (this.usable && this.indoorMode && SensorFusionEngine.isEnabled()) {
                        stepHeading = SensorFusionEngine.getOrientation()[0];
                        fromFusion = true;
                        if (Double.isNaN(stepHeading) || stepHeading < 0.0D) {
                            stepHeading = angles[0];
                        }
                    }

                    // Length is the fourth root of the magnitude swing since the last step, times
                    // 0.42, clamped to 0.5..0.85. A gap of 40 calls or more, or of none, uses 0.5.
                    // Examples: max 12 and min 8 give 4^(1/4) x 0.42, about 0.59; a swing of 25
                    // gives 0.94, which is cut to 0.85.
                    if (this.samplesSinceReset < 40 && this.samplesSinceReset > 0) {
                        this.stepLength = Math.sqrt(Math.sqrt(this.maxMagnitude - this.minMagnitude)) * this.stepLengthFactor;
                        if (this.stepLength > this.maxStepLength) {
                            this.stepLength = this.maxStepLength;
                        } else if (this.stepLength < this.minStepLength) {
                            this.stepLength = this.minStepLength;
                        }
                    } else {
                        this.stepLength = this.minStepLength;
                    }

                    // The count restarts at 1 because this call's magnitude opens the range for
                    // the next step.
                    this.samplesSinceReset = 1;
                    this.minMagnitude = magnitude;
                    this.maxMagnitude = magnitude;
                    stepHeading = (double) this.headingOffset + stepHeading;
                    // Wraps only once each way: offset 30 on a heading of 350 gives 380, which
                    // becomes 20.
                    if (stepHeading > 360.0D) {
                        stepHeading -= 360.0D;
                    }

                    if (stepHeading < 0.0D) {
                        stepHeading += 360.0D;
                    }

                    this.heading = stepHeading;
                    // Steps are reported only while the orientation readings show movement or the
                    // fused heading was used.
                    if (this.moving || fromFusion) {
                        // rawHeading is the stored orientation azimuth without the offset; heading
                        // is the offset and wrapped value.
                        this.listener.onStep(this.stepLength, angles[0], stepHeading, currentTime);
                    }
                }
            }
        }
    }

    public void start() {
        if (!this.started) {
            if (this.accelSensor != null) {
                try {
                    // A failed registration clears usable, which stops fusion feeding but still
                    // lets the timer start.
                    this.sensorManager.registerListener(this.sensorListener, this.accelSensor, this.sensorDelay);
                } catch (Exception e) {
                    this.usable = false;
                }

                // The timer starts only with an accelerometer; without one started stays false and
                // the orientation sensor is still registered, and stop() does nothing.
                this.updateTimer = new Timer("UpdateData", false);
                // UpdateDataTask runs on the timer's own non-daemon thread every 30 ms after a 500
                // ms delay.
                this.updateTimer.schedule(new UpdateDataTask(this), 500L, this.updateIntervalMs);
                this.started = true;
            }

            if (this.orientationSensor != null) {
                try {
                    this.sensorManager.registerListener(this.sensorListener, this.orientationSensor, this.sensorDelay);
                } catch (Exception e) {
                    this.usable = false;
                }
            }
        }

    }

    public void setIndoorMode(boolean indoorMode) {
        this.indoorMode = indoorMode;
        // Only the first switch into indoor mode after construction or stop clears usable; later
        // calls just store the flag.
        if (indoorMode && !this.initialized) {
            this.disableSensorData();
            this.initialized = true;
        }

    }

    public void stop() {
        if (this.started) {
            this.started = false;

            try {
                // Unregisters every sensor tied to sensorListener at once, including the
                // orientation sensor if it is still registered.
                this.sensorManager.unregisterListener(this.sensorListener);
            } catch (Exception e) {
            }

            this.updateTimer.cancel();
            this.updateTimer.purge();
            this.updateTimer = null;
            // Clearing initialized lets the next setIndoorMode(true) clear usable again.
            this.initialized = false;
            if (SensorFusionEngine.isEnabled()) {
                SensorFusionEngine.release();
            }
        }

    }

    public synchronized int getStatus() {
        // Returns 1 before 20 accelerometer samples; after that, bit 1 shows a moving window since
        // the last resetStatus.
        return this.sampleCount >= 20 ? this.statusFlags : 1;
    }

    public synchronized int getStepCount() {
        // -1 means fewer than 20 accelerometer samples have arrived.
        return this.sampleCount >= 20 ? this.stepCount : -1;
    }

    public double getHeading() {
        return this.heading;
    }

    public synchronized void resetStatus() {
        this.statusFlags = 0;
    }

    public boolean isIndoorMode() {
        return this.indoorMode;
    }

    protected String getSensorMask() {
        return this.sensorMask;
    }

    public interface StepListener {
        void onStep(double stepLength, double rawHeading, double heading, long timestamp);
    }
}
