/*
 * A non-cancelable dialog that lists the string-array resource schedule_medicine_list through an
 * adapter with a single row layout. Only its close view closes it. createDialog constructs, builds
 * and shows it in one call, and the instance itself is the close view's click listener.
 */
package com.ellenia.medicinexpress.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ellenia.medicinexpress.adapter.ScheduleXmedicineAdapter;
import com.pmhlc.zigy.R;

public class ScheduleMedicineListDialog implements View.OnClickListener {

    private Context mContext;
    private ListView medicineList;
    private ImageView closeBtn;
    private Dialog mDialog;


    public ScheduleMedicineListDialog(Context context) {
        this.mContext = context;
    }

    /**
     * Returns a dialog that is already showing. Calling the public constructor alone builds
     * nothing and leaves mDialog null.
     */
    public static ScheduleMedicineListDialog createDialog(Context context)
    {
        ScheduleMedicineListDialog medicineListDialog = new ScheduleMedicineListDialog(context);
        medicineListDialog.creatingDialog();
        return medicineListDialog;
    }

    private void creatingDialog() {
        mDialog = new Dialog(mContext, R.style.DialogStyle);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.dialog_schedule_x_medicines);
        mDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        closeBtn = (ImageView) mDialog.findViewById(R.id.close_button);
        medicineList = (ListView) mDialog.findViewById(R.id.schedule_x_medicine_list);
        closeBtn.setOnClickListener(this);
        // The rows come from a fixed resource array, not from data passed in.
        medicineList.setAdapter(new ScheduleXmedicineAdapter(mContext, R.layout.row_schedule_x_medicines, mContext.getResources().getStringArray(R.array.schedule_medicine_list)));
        mDialog.show();
    }

    private void dismissDialog() {
        mDialog.dismiss();
    }


    @Override
    public void onClick(View v) {
        if(v == closeBtn)
            dismissDialog();
    }

}
