/*
 * Handles every event from the sensors registered with this listener and writes the results into
 * fields of StepHeadingSensor that detectStep reads. Accelerometer events update the gravity
 * filter, the sample count and a motion state with hysteresis. Orientation events fill a ring of
 * azimuth samples, decide whether the device is moving and blend the azimuth into the stored
 * orientation. Gyroscope events are only forwarded. Both accelerometer and orientation handling
 * wait for 20 samples of their own type before changing any state.
 */
package com.baidu.location.indoor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.baidu.location.indoor.mapversion.SensorFusionEngine;

/**
 * Stores accelerometer and orientation readings into the sensor object and passes them to the fusion
 * engine while usable.
 */
class SensorEventHandler implements SensorEventListener {
    SensorEventHandler(StepHeadingSensor sensor) {
        this.outer = sensor;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {   }

    @Override
    public void onSensorChanged(SensorEvent event) {
        double energy;
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER: {
                // The two clones keep the array stored in accelValues separate from the one given
                // to the fusion engine and removeGravity.
                float[] values = event.values.clone();
                this.outer.accelValues = values.clone();
                if (this.outer.usable && SensorFusionEngine.isEnabled()) {
                    SensorFusionEngine.feedSensorData(1, values, event.timestamp);
                }

                // removeGravity runs on every sample, including the first 20, so the gravity
                // estimate is already building up when energy is first checked.
                float[] linear = this.outer.removeGravity(values[0], values[1], values[2]);
                StepHeadingSensor owner = this.outer;
                ++owner.sampleCount;
                if (this.outer.sampleCount >= 20) {
                    // This is the squared length of the linear acceleration, with no square root,
                    // so the limits 0.01 and 4.0 are squared units.
                    energy = (double) (linear[0] * linear[0] + linear[1] * linear[1] + linear[2] * linear[2]);
                    // Hysteresis: the moving state switches to still only below 0.01, and still
                    // switches to moving only above 4.0. Any energy in between keeps the current
                    // state.
                    if (this.outer.motionState != 0) {
                        if (energy < 0.01F) {
                            this.outer.motionState = 0;
                        }
                    } else if (energy > 4.0D) {
                        this.outer.motionState = 1;
                    }
                }
                break;
            }
            case Sensor.TYPE_ORIENTATION: {
                float[] values = event.values.clone();
                if (this.outer.usable && SensorFusionEngine.isEnabled()) {
                    SensorFusionEngine.feedSensorData(5, values, event.timestamp);
                }

                // Ring of yawSampleSize azimuth readings, read by hasMovement.
                this.outer.yawSamples[this.outer.yawSampleIndex] = (double) values[0];
                ++this.outer.yawSampleIndex;
                if (this.outer.yawSampleIndex == this.outer.yawSampleSize) {
                    this.outer.yawSampleIndex = 0;
                }

                ++this.outer.orientationSampleCount;
                if (this.outer.orientationSampleCount >= 20) {
                    this.outer.moving = this.outer.hasMovement();
                    // With no movement the orientation sensor is unregistered and is not registered
                    // again until start() runs after stop().
                    if (!this.outer.moving) {
                        this.outer.sensorManager.unregisterListener(this.outer.sensorListener, this.outer.orientationSensor);
                    }

                    // Azimuth moves 70% of the way to the new reading along the shorter arc; pitch
                    // and roll are copied as read.
                    this.outer.orientation[0] = this.outer.interpolateAngle(this.outer.orientation[0], (double) values[0], 0.7D);
                    this.outer.orientation[1] = (double) values[1];
                    this.outer.orientation[2] = (double) values[2];
                }
                break;
            }
            case Sensor.TYPE_GYROSCOPE: {
                float[] values = event.values.clone();
                if (this.outer.usable && SensorFusionEngine.isEnabled()) {
                    SensorFusionEngine.feedSensorData(4, values, event.timestamp);
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Sensor object whose fields this listener reads and writes.
     */
    final StepHeadingSensor outer;

}
