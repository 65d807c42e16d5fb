/*
 * Animates the text from 0 up to a stored target. Each frame is shown as a whole number or with
 * two decimals, depending on which withNumber overload set the target last. Callers set the
 * number, and optionally the duration and end listener, then call start. The end handler shows the
 * exact target before the listener fires.
 */
package com.welnodor.ui.control.risenumber;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that counts up from 0 to the given number over the set duration.
 */
public class RiseNumberTextView extends TextView implements IRiseNumber {

    public interface EndListener {
        void onEndFinish();
    }

    private float mNumber;
    /**
     * Set by the last withNumber call: true shows truncated ints, false shows two decimals.
     */
    private boolean mIsInt = true;
    private long mDuration = 1500;
    private EndListener mEndListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void withNumber(float number) {
        mNumber = number;
        mIsInt = false;
    }

    @Override
    public void withNumber(int number) {
        mNumber = number;
        mIsInt = true;
    }

    @Override
    public void setDuration(long duration) {
        mDuration = duration;
    }

    @Override
    public void setOnEndListener(EndListener callback) {
        mEndListener = callback;
    }

    @Override
    public void start() {
        // Each start builds a fresh animator from the current mNumber and mDuration, so later
        // changes only affect the next start.
        ValueAnimator animator = ValueAnimator.ofFloat(0, mNumber);
        animator.setDuration(mDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                show((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Shows the target once more, so the text ends on it whatever the last update
                // showed.
                show(mNumber);
                if (mEndListener != null) {
                    mEndListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    private void show(float value) {
        // The cast truncates toward zero, so 12.9 shows as 12; the float form uses the default
        // locale, so 3.456 gives 3.46.
        setText(mIsInt ? String.valueOf((int) value) : String.format("%.2f", value));
    }
}
