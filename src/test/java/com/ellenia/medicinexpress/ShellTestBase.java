package com.ellenia.medicinexpress;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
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
import static org.junit.Assert.fail;

/** Steps of the start, shell, account and location jobs: the home carousel, the pincode dialog, the right drawer. */
public abstract class ShellTestBase extends AppTestBase {

    /** Taps a home carousel item (HomeCarouselActivity.POS_*). */
    static void tapCarousel(HomeCarouselActivity home, int position) {
        ((ViewGroup) home.findViewById(R.id.carousel)).getChildAt(position).performClick();
        idle();
    }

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
        tapCarousel(startApp(), HomeCarouselActivity.POS_CARE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.etPincode) != null) {
            enterPincode("400053");
        }
        CareZoneActivity care = launch(CareZoneActivity.class, nextStarted());
        idleFor(500);
        return care;
    }

    /** Opens the right drawer with the action bar's menu button. */
    static ListView openDrawer(BaseActivity screen) {
        screen.getSupportActionBar().getCustomView().findViewById(R.id.sidemenu_menu_button).performClick();
        idle();
        return (ListView) screen.findViewById(R.id.right_drawer);
    }

    static List<String> drawerItems(BaseActivity screen) {
        ListView list = openDrawer(screen);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((RightDrawerModel) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** Opens the drawer and taps the item with this title. */
    static void tapDrawer(BaseActivity screen, String title) {
        ListView list = openDrawer(screen);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((RightDrawerModel) list.getAdapter().getItem(i)).getTitle().equals(title)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no drawer item " + title);
    }

    /** The mails the stand-in server would have sent to this address (its outbox), as JSON text. */
    static String outbox(String to) {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(System.getProperty("zigy.server")
                + "/stub/outbox?to=" + java.net.URLEncoder.encode(to, "UTF-8")).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}
