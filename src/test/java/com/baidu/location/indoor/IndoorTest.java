package com.baidu.location.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.baidu.location.BDLocation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class IndoorTest {

    /** Accelerometer swings and orientation readings give steps with the heading. */
    @Test
    public void stepsAndHeadingReachListener() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowSensorManager ssm = shadowOf((SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE));
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor orient = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        ssm.addSensor(accel);
        ssm.addSensor(orient);

        final List<double[]> steps = new CopyOnWriteArrayList<double[]>();
        StepHeadingSensor sensor = new StepHeadingSensor(ctx, new StepHeadingSensor.StepListener() {
            @Override
            public void onStep(double stepLength, double rawHeading, double heading, long timestamp) {
                steps.add(new double[]{stepLength, heading});
            }
        });
        sensor.start();
        for (int i = 0; i < 25; i++) {
            ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orient, new float[]{90F, 0F, 0F})
                    .setTimestamp(i * 10_000_000L).build());
        }
        // walk: 300 ms at 12 m/s², 300 ms at 8 m/s², for 2.6 s (the step timer samples every 30 ms)
        long t0 = System.currentTimeMillis();
        while (System.currentTimeMillis() - t0 < 2600) {
            float z = ((System.currentTimeMillis() - t0) / 300) % 2 == 0 ? 12F : 8F;
            ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[]{0F, 0F, z})
                    .setTimestamp(System.nanoTime()).build());
            Thread.sleep(10);
        }
        sensor.stop();

        assertTrue("steps: " + steps.size(), steps.size() >= 2);
        assertTrue(sensor.getStepCount() >= steps.size());
        assertEquals(90D, steps.get(0)[1], 1D);
        assertTrue(steps.get(0)[0] >= 0.5D && steps.get(0)[0] <= 0.85D);
    }

    /** Fixes handed to onLocationUpdate come out smoothed toward the latest fix. */
    @Test
    public void fixesComeOutSmoothed() throws Exception {
        final List<BDLocation> out = new ArrayList<BDLocation>();
        LocationSmoother smoother = new LocationSmoother();
        smoother.setLocationListener(new LocationSmoother.LocationListener() {
            @Override
            public void onLocation(BDLocation location) {
                out.add(location);
            }
        });
        smoother.setMinInterval(100);
        smoother.onLocationUpdate(fix(39.9000, 116.4000));
        assertTrue(smoother.isRunning());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, out.size());
        assertEquals(39.9000, out.get(0).getLatitude(), 1e-9);

        smoother.onLocationUpdate(fix(39.9010, 116.4010));
        for (int i = 0; i < 3; i++) {
            Thread.sleep(110);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        }
        assertEquals(4, out.size());
        double prev = 39.9000;
        for (BDLocation l : out.subList(1, 4)) {
            assertTrue(l.getLatitude() > prev && l.getLatitude() < 39.9010);
            assertTrue(l.getLongitude() > 116.4000 && l.getLongitude() < 116.4010);
            assertEquals(BDLocation.TypeGpsLocation, l.getLocType());
            prev = l.getLatitude();
        }
        smoother.stop();
        assertTrue(!smoother.isRunning());
    }

    private static BDLocation fix(double lat, double lng) {
        BDLocation l = new BDLocation();
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setLocType(BDLocation.TypeGpsLocation);
        return l;
    }
}
