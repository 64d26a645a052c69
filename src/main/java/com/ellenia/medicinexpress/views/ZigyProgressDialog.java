/*
 * Shows a title-less dialog with a transparent background holding the two-image loader layout. The
 * images start rotating when the dialog is first created, and the cancelable flag and cancel
 * listener go straight to the Dialog constructor.
 */
package com.ellenia.medicinexpress.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.pmhlc.zigy.R;

public class ZigyProgressDialog extends Dialog {
    private static final float ROTATE_FROM = 0.0f;
    private static final float ROTATE_TO = 360.0f;

    public ZigyProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this call has to precede
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.zigy_progress_dialog);
        ImageView ivLoaderBlue = (ImageView) findViewById(R.id.ivLoader1);
        ImageView ivLoaderPink = (ImageView) findViewById(R.id.ivLoader2);
        LinearInterpolator lin = new LinearInterpolator();
        RotateAnimation rotateAnimationBlue = new RotateAnimation(ROTATE_FROM, ROTATE_TO, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        RotateAnimation rotateAnimationPink = new RotateAnimation(ROTATE_FROM, ROTATE_TO, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // One image completes a turn every 1250 ms and the other every 2500 ms, both repeating
        // forever at constant speed around their centres.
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
