package com.baidu.location.indoor.mapversion;

/**
 * Stand-in for the Baidu indoor SDK's native sensor-fusion engine (a native library that can't be
 * had). It keeps a fused orientation in Java: orientation readings (type 5) set yaw/pitch/roll and
 * gyroscope readings (type 4) turn the yaw by the z rate between readings. release() drops the state.
 */
public class SensorFusionEngine {
    private static final double[] orientation = {Double.NaN, Double.NaN, Double.NaN};
    private static long lastGyroNanos;

    public static boolean isEnabled() {
        return true;
    }

    public static synchronized void feedSensorData(int type, float[] values, long timestampNanos) {
        if (type == 5) {
            orientation[0] = values[0];
            orientation[1] = values[1];
            orientation[2] = values[2];
        } else if (type == 4) {
            if (lastGyroNanos != 0 && !Double.isNaN(orientation[0])) {
                double yaw = orientation[0] - Math.toDegrees(values[2]) * (timestampNanos - lastGyroNanos) / 1e9;
                orientation[0] = (yaw % 360 + 360) % 360;
            }
            lastGyroNanos = timestampNanos;
        }
    }

    public static synchronized double[] getOrientation() {
        return orientation.clone();
    }

    public static synchronized void release() {
        orientation[0] = orientation[1] = orientation[2] = Double.NaN;
        lastGyroNanos = 0;
    }
}
