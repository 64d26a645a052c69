/*
 * Builds a self-running loader: the constructor inflates the progress layout into this frame and
 * starts two endless linear rotations on its two loader images. The animation begins as soon as
 * the view is created, with no call needed to start it.
 */
package com.ellenia.medicinexpress.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pmhlc.zigy.R;

public class ZigyIndeterminateProgressBar extends FrameLayout {
    private static final float ROTATE_FROM = 0.0f;
    private static final float ROTATE_TO = 360.0f;

    public ZigyIndeterminateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        View zigyProgressView = LayoutInflater.from(context).inflate(R.layout.zigy_progress_dialog, null);
        addView(zigyProgressView);

        ImageView ivLoaderBlue = (ImageView) findViewById(R.id.ivLoader1);
        ImageView ivLoaderPink = (ImageView) findViewById(R.id.ivLoader2);
        LinearInterpolator lin = new LinearInterpolator();
        // Both rotations pivot on the centre of their own image, at 0.5 of its width and height.
        RotateAnimation rotateAnimationBlue = new RotateAnimation(ROTATE_FROM, ROTATE_TO, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        RotateAnimation rotateAnimationPink = new RotateAnimation(ROTATE_FROM, ROTATE_TO, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // Both turn the same way with the same interpolator, but one image turns once every 1.25 s
        // and the other every 2.5 s, so the two loaders move at different speeds.
        rotateAnimationBlue.setDuration(1250);
        rotateAnimationBlue.setRepeatCount(Animation.INFINITE);
        rotateAnimationBlue.setInterpolator(lin);

        rotateAnimationPink.setDuration(2500);
        rotateAnimationPink.setRepeatCount(Animation.INFINITE);
        rotateAnimationPink.setInterpolator(lin);

        ivLoaderBlue.startAnimation(rotateAnimationBlue);
        ivLoaderPink.startAnimation(rotateAnimationPink);
    }
}
