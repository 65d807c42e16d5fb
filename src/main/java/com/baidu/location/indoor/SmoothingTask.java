/*
 * One smoothing tick for LocationSmoother: advances smoothedPoint by the step from smooth, reports
 * it when the step is large enough and the minimum interval has passed, then schedules emitTask
 * 450 ms later.
 */
package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

class SmoothingTask implements Runnable {
    SmoothingTask(LocationSmoother smoother) {
        this.owner = smoother;
    }

    @Override
    public void run() {
        LocationSmoother.Vector2D delta = this.owner.smooth(this.owner.smoothedPoint);
        if (delta != null && this.owner.listener != null) {
            this.owner.smoothedPoint = this.owner.smoothedPoint.add(delta);
            long currentTime = System.currentTimeMillis();
            boolean tooFrequent = currentTime - this.owner.lastEmitTime <= this.owner.minIntervalMs;
            // Example: with minIntervalMs 450 and the last report at 1000 ms, a tick at 1400 ms is
            // too frequent and nothing is sent.
            if (!delta.isWithin(2.0E-6D) && !tooFrequent) {
                BDLocation location = new BDLocation(this.owner.lastLocation);
                location.setLatitude(this.owner.smoothedPoint.latitude);
                location.setLongitude(this.owner.smoothedPoint.longitude);
                this.owner.listener.onLocation(location);
                this.owner.lastEmitTime = currentTime;
            }
        }

        // Scheduled even when nothing was reported.
        this.owner.handler.postDelayed(this.owner.emitTask, 450L);
    }

    final LocationSmoother owner;

}
