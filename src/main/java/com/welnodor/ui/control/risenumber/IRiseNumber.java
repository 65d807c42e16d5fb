/*
 * Contract for a number display: give it an int or float number, a duration and an end listener,
 * then call start.
 */
package com.welnodor.ui.control.risenumber;

public interface IRiseNumber {
    void withNumber(float number);

    void withNumber(int number);

    void setDuration(long duration);

    void setOnEndListener(RiseNumberTextView.EndListener callback);

    void start();

}
