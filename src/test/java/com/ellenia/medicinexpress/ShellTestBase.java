package com.ellenia.medicinexpress;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellenia.medicinexpress.activity.BaseActivity;
import com.ellenia.medicinexpress.activity.CareZoneActivity;
import com.ellenia.medicinexpress.activity.HomeCarouselActivity;
import com.ellenia.medicinexpress.model.RightDrawerModel;
import com.pmhlc.zigy.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Steps of the start, shell, account and location jobs: the home carousel, the pincode dialog, the right drawer. */
public abstract class ShellTestBase extends AppTestBase {

    /** Types a pincode into the open pincode dialog and proceeds, waiting for the server's answer. */
    static void enterPincode(String pincode) {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Set your delivery pincode", ((TextView) dialog.findViewById(R.id.tvHeader)).getText().toString());
        ((TextView) dialog.findViewById(R.id.etPincode)).setText(pincode);
        dialog.findViewById(R.id.proceed_btn).performClick();
        until(() -> !dialog.isShowing());
    }

    /** From the start: home, Care (with a serviceable pincode, asked for if none is set), the care zone screen (a screen with the right drawer). */
    static CareZoneActivity careZone() {
        CareZoneActivity care = launch(CareZoneActivity.class, enterZone(startApp(), HomeCarouselActivity.POS_CARE, "400053"));
        idleFor(500);
        return care;
    }

    static List<String> drawerItems(BaseActivity screen) {
        ListView list = openDrawer(screen);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((RightDrawerModel) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}
