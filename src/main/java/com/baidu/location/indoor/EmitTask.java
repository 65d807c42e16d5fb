/*
 * Runs one SmoothingTask pass for its LocationSmoother, but only while that smoother reports that
 * it is running. Once the smoother stops, run does nothing.
 */
package com.baidu.location.indoor;

/**
 * Runs the next smoothing pass while the smoother is running; the pass posts this task again.
 */
class EmitTask implements Runnable {
    EmitTask(LocationSmoother smoother) {
        this.owner = smoother;
        this.pass = new SmoothingTask(smoother);
    }

    @Override
    public void run() {
        if (this.owner.isRunning()) {
            this.pass.run();
        }
    }

    final LocationSmoother owner;
    private final SmoothingTask pass;

}
