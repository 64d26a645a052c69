/*
 * A cancelable dialog for entering one value of a progress entry. The constructor binds the views,
 * fills the header, hint, unit and current value from the entry, and shows the dialog at once.
 * setValue trims the input, adds today's date if the entry has none, writes the value into the
 * same entry object and posts that object on the event bus before dismissing.
 */
package com.ellenia.medicinexpress.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellenia.medicinexpress.Zigy;
import com.ellenia.medicinexpress.activity.TrackProgressActivity;
import com.ellenia.medicinexpress.event.ProgressEntrySetEvent;
import com.ellenia.medicinexpress.model.ProgressEntry;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.pmhlc.zigy.R;

import java.util.Date;

public class ProgressEntryDialog {
    @Bind(R.id.tvHeader)
    TextView tvHeader;
    @Bind(R.id.etValue)
    TextView etValue;
    @Bind(R.id.tvUnit)
    TextView tvUnit;

    private ProgressEntry entry;
    private Dialog dialog;

    public ProgressEntryDialog(Context context, ProgressEntry progressEntry) {
        this.entry = progressEntry;
        dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_input_entry);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Binding has to come before the field uses below, because the fields are null until then.
        ButterKnife.bind(this, dialog);

        tvHeader.setText("Today's " + progressEntry.key);
        etValue.setHint("Enter " + progressEntry.key);
        tvUnit.setText(progressEntry.unit);
        // A null value shows an empty field.
        etValue.setText((progressEntry.value != null) ? progressEntry.value : "");
        dialog.show();
    }

    @OnClick(R.id.btnSet)
    public void setValue() {
        String value = etValue.getText().toString().trim();
        // Blank or whitespace-only input keeps the dialog open and shows a toast.
        if (value.isEmpty()) {
            Toast.makeText(Zigy.getContext(), "Please enter a value", Toast.LENGTH_SHORT).show();
        } else {
            // A date of 0 marks an entry without one. It gets today's date, formatted with the
            // activity's pattern and parsed as a long, so that pattern must produce digits only.
            if(entry.date == 0){
                entry.date = Long.parseLong(TrackProgressActivity.PROGRESS_ENTRY_DATE_FORMAT.
                        format(new Date()));
            }
            entry.value = value;
            // The posted entry is the same object that was passed in, now changed.
            BusProvider.getInstance().post(new ProgressEntrySetEvent(entry));
            dialog.dismiss();
        }
    }
}
