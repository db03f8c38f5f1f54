/*
 * Animates a progress bar from its current value to a target clamped to 0–5, taking one fixed step
 * duration per unit of change.
 */
package com.fenmelin.dashboard;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class ProgressBarAnimation extends Animation {
    private ProgressBar mProgressBar;
    private int mFrom;
    private int mTo;
    private long mStepDuration;

    public ProgressBarAnimation(ProgressBar progressBar, long duration) {
        mProgressBar = progressBar;
        // Integer division: a 1000 ms total gives 200 ms per step.
        mStepDuration = duration/5;
    }

    public void setProgress(int progress) {
        if (progress < 0){
            progress = 0;
        }
        if (progress > 5) {
            progress = 5;
        }
        mTo = progress;
        mFrom = mProgressBar.getProgress();
        // From 1 to 4 this runs 3 × 200 = 600 ms; an unchanged value gives zero duration.
        setDuration(Math.abs(mTo - mFrom) * mStepDuration);
        mProgressBar.startAnimation(this);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float value = mFrom + (mTo - mFrom) * interpolatedTime;
        // The cast truncates toward zero, so when rising the bar shows the target only at the
        // final frame.
        mProgressBar.setProgress((int) value);
    }
}
