/*
 * A non-cancelable dialog with five star views and a cancel view. createRatingDialog builds and
 * shows it and makes this object the click listener for all six views. onClick tells them apart by
 * identity. A star tap shows a toast naming its number, and cancel dismisses the dialog.
 */
package com.ellenia.medicinexpress.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.pmhlc.zigy.R;

public class RatingDialog implements View.OnClickListener {

    Context mContext;
    private Dialog ratingDialog;
    private ImageView cancelBtn;
    /**
     * Star views in order; tapping star N reports N.
     */
    private ImageView star1, star2, star3, star4, star5;
    /**
     * The last toast shown, kept so the next tap can cancel it.
     */
    Toast toast;
    private String image;


    public RatingDialog(Context context, String image) {
        this.mContext = context;
        this.image = image;
    }

    public void createRatingDialog() {
        ratingDialog = new Dialog(mContext, R.style.DialogStyle);
        // Only the cancel view closes the dialog.
        ratingDialog.setCancelable(false);
        ratingDialog
                .setContentView(R.layout.dialog_rating);
        ratingDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        cancelBtn = (ImageView) ratingDialog
                .findViewById(R.id.rating_dialog_cancel_button);

        star1 = (ImageView) ratingDialog.findViewById(R.id.star_1);
        star2 = (ImageView) ratingDialog.findViewById(R.id.star_2);
        star3 = (ImageView) ratingDialog.findViewById(R.id.star_3);
        star4 = (ImageView) ratingDialog.findViewById(R.id.star_4);
        star5 = (ImageView) ratingDialog.findViewById(R.id.star_5);

        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);

        cancelBtn.setOnClickListener(this);
        ratingDialog.show();

    }

    @Override
    public void onClick(View v) {
        // Identity comparison works because these fields hold the same view objects the listener
        // was registered on.
        if (v == star1) {
            starClicked(1);
        } else if (v == star2) {
            starClicked(2);

        } else if (v == star3) {
            starClicked(3);

        } else if (v == star4) {
            starClicked(4);

        } else if (v == star5) {
            starClicked(5);
        } else if (v == cancelBtn) {
            ratingDialog.dismiss();
        }

    }

    private void starClicked(int position)
    {
        // Cancelling the previous toast first makes quick taps replace the message instead of
        // queueing one toast after another.
        cancelToast();
        toast = Toast.makeText(mContext, "Star " + position + " clciked.", Toast.LENGTH_SHORT);
        toast.show();
    }

    private void cancelToast() {
        if (toast != null)
            toast.cancel();
    }
}
