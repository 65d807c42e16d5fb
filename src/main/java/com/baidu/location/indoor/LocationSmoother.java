/*
 * Smooths a stream of location fixes so listeners see a point that moves towards each new fix
 * instead of jumping to it. onLocationUpdate stores the newest fix as the target and, while not
 * running, posts SmoothingTask to the handler. That task asks smooth for a step from smoothedPoint
 * towards the target, may report the new point, and reposts emitTask. stop cancels emitTask and
 * calls reset, so the next fix restarts smoothing from its own position.
 */
package com.baidu.location.indoor;

import android.location.Location;
import android.os.Handler;

import com.baidu.location.BDLocation;

public class LocationSmoother {
    BDLocation lastLocation;
    Handler handler;
    private boolean running;
    BDLocation smoothedLocation;
    private Vector2D prevPoint;
    private Vector2D resetPoint;
    Vector2D smoothedPoint;

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the smoother must be built
     * on a thread that has one.
     */
    public LocationSmoother() {
        this.minIntervalMs = 450L;
        this.currentPoint = null;
        this.smoothedPoint = null;
        this.prevPoint = new Vector2D();
        this.resetPoint = new Vector2D();
        this.lastRawPoint = new Vector2D();
        this.accumulated = new Vector2D();
        this.smoothedLocation = null;
        this.lastEmitTime = -1L;
        this.running = false;
        this.handler = new Handler();
        this.smoothTask = new SmoothingTask(this);
        this.emitTask = new EmitTask(this);
    }

    Vector2D smooth(Vector2D currentPt) {
        // Gives null before the first fix and after reset, and SmoothingTask then reports nothing.
        if (this.currentPoint == null || currentPt == null) {
            return null;
        }

        // Works as a controller on the error between the target and currentPt: 0.2 of the error,
        // plus 0.01 of all errors summed since reset, minus 0.02 of the change between the two
        // previous errors. Latitude example: target 30.0001 and current 30.0000 give error 0.0001,
        // the sum becomes 0.0001 and the history is zero, so the step is 0.00002 + 0.000001 =
        // 0.000021.
        Vector2D diff = this.currentPoint.subtract(currentPt);
        this.accumulated = this.accumulated.add(diff);
        // This difference is taken before the history shifts, so the newest error reaches this
        // term only on later calls.
        Vector2D deltaRaw = this.lastRawPoint.subtract(this.prevPoint);
        this.prevPoint = new Vector2D(this.lastRawPoint);
        this.lastRawPoint = new Vector2D(diff);
        deltaRaw = diff.scale(0.2d).add(this.accumulated.scale(0.01d)).add(deltaRaw.scale(-0.02d));
        return deltaRaw;
    }

    public void stop() {
        if (this.running) {
            this.running = false;
            // Only emitTask is removed; reset then makes smooth return null until the next fix
            // arrives.
            this.handler.removeCallbacks(this.emitTask);
            reset();
        }

    }

    public void setLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    public void setMinInterval(long minInterval) {
        this.minIntervalMs = minInterval;
    }

    public synchronized void onLocationUpdate(BDLocation newLocation) {
        double lat = newLocation.getLatitude();
        double lng = newLocation.getLongitude();
        this.lastLocation = newLocation;
        this.currentPoint = new Vector2D(lat, lng);
        // smoothedPoint starts on the first fix after construction or reset, so the first error is
        // zero.
        if (this.smoothedPoint == null) {
            this.smoothedPoint = new Vector2D(lat, lng);
        }

        if (this.smoothedLocation != null) {
            double prevLat = this.smoothedLocation.getLatitude();
            double prevLng = this.smoothedLocation.getLongitude();
            double newLat = lat;
            double newLng = lng;
            float[] distanceResult = new float[2];
            Location.distanceBetween(prevLat, prevLng, newLat, newLng, distanceResult);
            // distanceBetween writes metres into element 0: a fix 6 m away moves smoothedLocation
            // to the midpoint, and one 15 m away replaces its coordinates.
            if ((double) distanceResult[0] > 10.0d) {
                this.smoothedLocation.setLatitude(newLat);
                this.smoothedLocation.setLongitude(newLng);
            } else {
                this.smoothedLocation.setLatitude((prevLat + newLat) / 2.0d);
                this.smoothedLocation.setLongitude((prevLng + newLng) / 2.0d);
            }
        } else {
            this.smoothedLocation = new BDLocation(newLocation);
        }

        // running is cleared only in stop, so a stream of fixes posts the smoothing task once per
        // start.
        if (!this.running) {
            this.running = true;
            this.handler.post(this.smoothTask);
        }
    }

    public void reset() {
        // -1 lets the first tick after reset pass the minimum-interval check in SmoothingTask.
        this.lastEmitTime = -1L;
        this.smoothedPoint = null;
        this.currentPoint = null;
        this.prevPoint = new Vector2D();
        this.resetPoint = new Vector2D();
        this.lastRawPoint = new Vector2D();
        this.accumulated = new Vector2D();
    }

    public boolean isRunning() {
        return this.running;
    }

    private Vector2D currentPoint;

    public interface LocationListener {
        void onLocation(BDLocation location);
    }

    long lastEmitTime;
    private Vector2D lastRawPoint;
    private Vector2D accumulated;
    LocationListener listener;
    /**
     * Minimum gap between reports in milliseconds; defaults to 450.
     */
    long minIntervalMs;
    Runnable emitTask;
    private Runnable smoothTask;

    class Vector2D {
        public double latitude;
        public double longitude;

        public Vector2D() {
            this.latitude = 0.0D;
            this.longitude = 0.0D;
        }

        public Vector2D(double lat, double lng) {
            this.latitude = lat;
            this.longitude = lng;
        }

        public Vector2D(Vector2D other) {
            this.latitude = other.latitude;
            this.longitude = other.longitude;
        }

        public Vector2D scale(double factor) {
            return new Vector2D(this.latitude * factor, this.longitude * factor);
        }

        public Vector2D subtract(Vector2D other) {
            return new Vector2D(this.latitude - other.latitude, this.longitude - other.longitude);
        }

        public Vector2D add(Vector2D other) {
            return new Vector2D(this.latitude + other.latitude, this.longitude + other.longitude);
        }

        /**
         * True only when both components are non-zero and smaller than threshold in magnitude. For
         * example, (1e-6, 3e-6) with threshold 2e-6 is outside because the second part is too
         * large, and a delta with a component of exactly 0 also counts as outside.
         */
        public boolean isWithin(double threshold) {
            double absLat = Math.abs(this.latitude);
            double absLng = Math.abs(this.longitude);
            return absLat > 0.0d && absLat < threshold && absLng > 0.0d && absLng < threshold;
        }
    }


}
