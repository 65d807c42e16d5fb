/*
 * TimerTask that calls detectStep on the StepHeadingSensor it was built with, each time the timer
 * fires.
 */
package com.baidu.location.indoor;

import java.util.TimerTask;

/**
 * Timer task: one step-detection pass on the sensor's latest readings.
 */
class UpdateDataTask extends TimerTask {
    UpdateDataTask(StepHeadingSensor sensor) {
        this.owner = sensor;
    }

    @Override
    public void run() {
        this.owner.detectStep();
    }

    final StepHeadingSensor owner;

}
