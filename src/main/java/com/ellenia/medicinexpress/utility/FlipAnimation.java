package com.ellenia.medicinexpress.utility;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flips a container like a card, from the side showing one child view to the side showing the
 * other. It is started on the parent of both views: the parent narrows to nothing about its
 * vertical centre line, the shown view is swapped at the half-way point, and the parent widens
 * back. Used forward, fromView is hidden and toView shown; after reverse() it is the other way.
 */
public class FlipAnimation extends Animation {

    public static final long DURATION_MS = 500;

    private View fromView;
    private View toView;
    private float centerX;
    private float centerY;

    public FlipAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
        setDuration(DURATION_MS);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Flips back: the view given as toView is hidden and fromView is shown again.
     */
    public void reverse() {
        View swap = fromView;
        fromView = toView;
        toView = swap;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The horizontal scale follows |cos(pi * time)|: 1 at the start, 0 half-way, 1 at the end.
        float scaleX = (float) Math.abs(Math.cos(Math.PI * interpolatedTime));
        if (interpolatedTime >= 0.5f) {
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
        }
        t.getMatrix().setScale(scaleX, 1f, centerX, centerY);
    }
}
