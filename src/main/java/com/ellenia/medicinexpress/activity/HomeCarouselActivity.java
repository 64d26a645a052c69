/*
 * Shows the home screen: a three-item carousel whose taps route to the vault, cure or care
 * sections, plus a rate-the-app prompt driven by a launch counter and a stored timestamp. Each
 * creation also starts the GCM registration service and inspects the launching intent's data.
 * Login and pincode events from the shared bus navigate onward, but only between onStart and
 * onStop, while the activity is registered.
 */
package com.ellenia.medicinexpress.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ellenia.medicinexpress.adapter.HomeCarouselAdapter;
import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.event.PincodeEvent;
import com.ellenia.medicinexpress.model.HomeCarouselItem;
import com.ellenia.medicinexpress.pushnotification.GcmRegistrationIntentService;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.carousel.Carousel;
import com.ellenia.medicinexpress.views.carousel.CarouselBaseAdapter;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeCarouselActivity extends FragmentActivity {
    /**
     * Carousel positions; they must match the order in which items are added to the adapter in
     * onCreate.
     */
    public static final int POS_VAULT = 0;
    public static final int POS_CURE = 1;
    public static final int POS_CARE = 2;

    @Bind(R.id.carousel)
    Carousel carousel;

    private boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home);
        // Runs before ButterKnife.bind, which works because onNewIntent touches no bound views and
        // only logs.
        onNewIntent(getIntent());
        ButterKnife.bind(this);

        // Item order defines position: 0 is vault, 1 is cure and 2 is care, as the POS_ constants
        // expect.
        final List<HomeCarouselItem.Data> data = new ArrayList<>();
        data.add(new HomeCarouselItem.Data(R.drawable.circle_tertiary, R.drawable.vault_icon, "Zigy HealthVault", "Your Health", "records"));
        data.add(new HomeCarouselItem.Data(R.drawable.circle_primary, R.drawable.cure_zone_icon, "Zigy cure", "Prescription &", "OTC Medicines"));
        data.add(new HomeCarouselItem.Data(R.drawable.circle_secondary, R.drawable.care_zone_icon, "Zigy care", "Healthcare &", "Wellness Products"));

        final HomeCarouselAdapter adapter = new HomeCarouselAdapter(this, data);
        carousel.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        carousel.setSelection(0, true);
        carousel.setOnItemClickListener(new CarouselBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CarouselBaseAdapter<?> parent, View view, int position, long id) {
                // The tapped position is saved before the switch, so a position outside 0 to 2 is
                // still saved but leads nowhere.
                Pref.setInt("pref_carousel_selection", position);
                switch (position) {
                    case POS_VAULT:
                        Util.navigateToVault(HomeCarouselActivity.this);
                        break;
                    case POS_CURE:
                        Util.navigateToCure(HomeCarouselActivity.this);
                        break;
                    case POS_CARE:
                        Util.navigateToCare(HomeCarouselActivity.this);
                        break;
                }
            }
        });
        //Starting GCM registration service
        Intent intent = new Intent(this, GcmRegistrationIntentService.class);
        startService(intent);
        // rateApp runs in onCreate, so each new instance of this activity counts as a launch.
        rateApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits event delivery to the time the
        // screen is visible.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Util.getCart(this);
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        Util.navigateToVault(this);
    }


    @Subscribe
    public void onPincodeEvent(PincodeEvent event) {
        // proceedToCure is a nullable Boolean: null means no navigation, true goes to cure and
        // false goes to care.
        if (event.proceedToCure != null) {
            if (event.proceedToCure)
                Util.navigateToCure(this);
            else
                Util.navigateToCare(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String data = intent.getDataString();
        L.e("data: " + data);
        // Only VIEW intents with a data string are inspected, and the text after the last slash is
        // logged. For example, data ending in "/123" logs "123". With no slash, lastIndexOf gives
        // -1 and the whole string is taken.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String productId = data.substring(data.lastIndexOf("/") + 1);
            L.e("productId: " + productId);
        }
    }

    /**
     * The positive button is labelled Cancel and does nothing, so the stored time stays unchanged
     * and the prompt can appear again on the next launch. Rate it pushes the stored time 90 days
     * ahead, then opens the market URI, falling back to the web store page if no activity handles
     * it.
     */
    private void rateAppDialog() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Rate Zigy!");
            alert.setIcon(R.mipmap.ic_launcher);
            alert.setMessage("Thanks for using Zigy. Please take a moment to rate it.");

            alert.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });

            alert.setNegativeButton("Rate it", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, 90);
                    Pref.setLong("app_launch_date_conter", cal.getTimeInMillis());

                    String appName = getApplicationContext().getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                    }
                }
            });

            alert.setNeutralButton("Remind Me Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 1000*60*60*24*5 = 432,000,000 ms (five days) fits in an int, and it is added
                    // to the current time to set the next earliest prompt.
                    Pref.setLong("app_launch_date_conter", System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 5));
                }
            });

            alert.show();

        } catch (Exception e) {
            // Any exception while building or showing the dialog is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * The counter grows by one per call and is never reset here. The timestamp key starts at zero,
     * is set to now on the first call, and from then on holds the earliest time the prompt may
     * show. For example, on the fifth launch the count reaches 5, the first launch's time has
     * already passed, and the dialog opens. After Remind Me Later it stays hidden until five days
     * pass.
     */
    private void rateApp() {
        long launch_count = Pref.getLong("app_launch_counter", 0);
        launch_count += 1;
        Pref.setLong("app_launch_counter", launch_count);

        Long date_firstLaunch = Pref.getLong("app_launch_date_conter", 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            Pref.setLong("app_launch_date_conter", date_firstLaunch);
        }

        if (launch_count >= 5) {
            if (System.currentTimeMillis() >= date_firstLaunch) {
                rateAppDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finishAffinity finishes this activity and those below it in the task that share its
        // affinity, so Back does not return to earlier screens.
        finishAffinity();
    }
}
