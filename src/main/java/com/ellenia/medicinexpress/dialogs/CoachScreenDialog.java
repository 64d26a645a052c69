/*
 * Shows a full-screen image overlay picked by an integer type and closes it when the image is
 * tapped. The constructor builds, fills and shows the dialog in one step, so creating an instance
 * is enough to display it. Callers that need to react to the overlay closing attach a listener
 * through setOnDismissListener after construction.
 */
package com.ellenia.medicinexpress.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.pmhlc.zigy.R;

public class CoachScreenDialog implements View.OnClickListener {
    private Dialog mDialog;
    private ImageView coachScreenImageView;

    public CoachScreenDialog (Context context, int coachScreenType) {
        mDialog = new Dialog(context, R.style.DialogFullScreenStyle);
        mDialog.setContentView(R.layout.dialog_coach_screen);
        coachScreenImageView = (ImageView) mDialog.findViewById(R.id.coach_screen_image);
        // The image is set before the click listener and before show, so the dialog already shows
        // the chosen drawable when it first appears.
        coachScreenImageView.setImageResource(getCoachScreenImageResource(coachScreenType));
        coachScreenImageView.setOnClickListener(this);
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v == coachScreenImageView) {
            mDialog.dismiss();
        }
    }

    /**
     * Maps types 0 to 10 to one drawable each; for example, type 5 gives the cure zone header
     * image. Any other value matches no case and returns 0, and that 0 is what setImageResource
     * then receives.
     */
    private int getCoachScreenImageResource(int coachScreen) {
        int imageResource = 0;
        switch (coachScreen) {
            case 0:
                imageResource = R.drawable.coach_screen_home;
                break;
            case 1:
                imageResource = R.drawable.coach_screen_care_zone_header;
                break;
            case 2:
                imageResource = R.drawable.coach_screen_care_zone_page;
                break;
            case 3:
                imageResource = R.drawable.coach_screen_care_zone_left_menu;
                break;
            case 4:
                imageResource = R.drawable.coach_screen_care_zone_buttons;
                break;
            case 5:
                imageResource = R.drawable.coach_screen_cure_zone_header;
                break;
            case 6:
                imageResource = R.drawable.coach_screen_cure_zone_auto_reorder;
                break;
            case 7:
                imageResource = R.drawable.coach_screen_cure_zone_snapshot;
                break;
            case 8:
                imageResource = R.drawable.coach_screen_my_health_files;
                break;
            case 9:
                imageResource = R.drawable.coach_screen_curezone_add_to_order;
                break;
            case 10:
                imageResource = R.drawable.coach_screen_curezone_prescription;
                break;
        }
        return imageResource;
    }

    /**
     * Because show already ran in the constructor, this listener is attached to a dialog that is
     * already visible.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mDialog.setOnDismissListener(onDismissListener);
    }
}
