/*
 * Recolors an existing Snackbar's background and message text in place, then returns the same
 * instance so calls can be chained. Each public method picks a background and a text color from
 * the app's resources and hands them to colorSnackBar. Only alert also adds an error icon. A null
 * Snackbar comes back unchanged with nothing touched, but the Context must not be null, because
 * each method reads its resources first.
 */
package com.ellenia.medicinexpress.views;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import snow.skittles.R;

/**
 * Provides a easy way of manipulating colors and text/bg/icon color of a Snackbar.
 */
public class ColoredSnackbar {

    private static View getSnackBarLayout(Snackbar snackbar) {
        return snackbar != null ? snackbar.getView() : null;
    }

    private static Snackbar colorSnackBar(Snackbar snackbar, int colorBg, int colorTxt, Context mContext, boolean icon) {
        View snackbarView = getSnackBarLayout(snackbar);
        if (snackbarView != null) {
            snackbarView.setBackgroundColor(colorBg);
            TextView textView =
                    (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(colorTxt);
            if(icon) {
                // The icon goes to the left of the text, which is the first slot in the left, top,
                // right, bottom order.
                textView.setCompoundDrawablesWithIntrinsicBounds(com.pmhlc.zigy.R.drawable.error_ico, 0, 0, 0);
            }
            // The padding is applied whether or not an icon was set.
            textView.setCompoundDrawablePadding(mContext.getResources().
                    getDimensionPixelOffset(com.pmhlc.zigy.R.dimen.layout_padding));

        }
        return snackbar;
    }

    private static final int blue = 0xFF2195F3;
    private static final int orange = 0xFFffc107;
    private static final int red = 0xFFf44336;
    private static final int green = 0xFF4caf50;

    public static Snackbar info(Snackbar snackBar, Context mContext) {
        return colorSnackBar(snackBar, mContext.getResources().getColor(com.pmhlc.zigy.R.color.dark_blue), mContext.getResources().getColor(com.pmhlc.zigy.R.color.white), mContext, false);
    }

    public static Snackbar warning(Snackbar snackBar, Context mContext) {
        return colorSnackBar(snackBar,  mContext.getResources().getColor(com.pmhlc.zigy.R.color.tertiary), mContext.getResources().getColor(com.pmhlc.zigy.R.color.white), mContext, false);
    }

    public static Snackbar alert(Snackbar snackBar, Context mContext) {
        // Yellow background with red text and the error icon.
        return colorSnackBar(snackBar,  mContext.getResources().getColor(com.pmhlc.zigy.R.color.yellow), mContext.getResources().getColor(com.pmhlc.zigy.R.color.red), mContext, true);
    }

    public static Snackbar confirm(Snackbar snackBar, Context mContext) {
        return colorSnackBar(snackBar,  mContext.getResources().getColor(com.pmhlc.zigy.R.color.light_pink), mContext.getResources().getColor(com.pmhlc.zigy.R.color.white), mContext, false);
    }



}
