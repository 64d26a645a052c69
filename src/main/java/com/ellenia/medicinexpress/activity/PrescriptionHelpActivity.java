package com.ellenia.medicinexpress.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.pmhlc.zigy.R;

/**
 * Shows how to photograph a prescription, opened from the help link of the prescription source
 * dialog. Up or back returns to the caller.
 */
public class PrescriptionHelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_help);
        setTitle(getString(R.string.title_screen_prescription_help));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
