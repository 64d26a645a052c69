/*
 * Shows the cure zone screen inside a side-drawer layout and decides which cure zone fragment, if
 * any, fills the content frame. onCreate reads the launch flags from the intent and hands the
 * rejected-item flag to initailise. That method opens a locked-drawer edit mode for a single order
 * item, opens the pincode dialog when no pincode is stored, or shows the normal fragment. Later,
 * login and pincode events arriving through Otto subscriptions refresh the right menu, apply the
 * pincode in place, or relaunch the home screen.
 */
package com.ellenia.medicinexpress.activity;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;

import com.ellenia.medicinexpress.dialogs.ChangePinCodeDialog;
import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.event.PincodeEvent;
import com.ellenia.medicinexpress.fragment.CureZoneFragment;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

/**
 * Cure zone screen. The navigation drawer is initialised in this screen.
 */
public class CureZoneActivity extends BaseActivity{

    /**
     * Drawer of the side menu layout, looked up in initailise and locked closed in edit mode.
     */
    private DrawerLayout dLayout;
    /**
     * In this class it is only set, to 0, by initailise.
     */
    private int selectedGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_menu);

        setTitle(getString(R.string.home_cure_zone));


        // The flag defaults to false when the intent does not carry it, and is passed to
        // setActivityName together with this screen's key.
        boolean isDirectlyLaunched = getIntent().getBooleanExtra("id_directly_launched ", false);

        setActivityName("cure_zone_activity", isDirectlyLaunched);

        boolean isRejectedItem = getIntent().getBooleanExtra("edit_rejected_item", false);
        initailise(isRejectedItem);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads the cart count again on every resume, so changes made on other screens show when
        // the user returns here.
        setTotalCartItem(PrefHelper.getCartTotalItems());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run after setContentView, because it looks up the drawer and replaces the content frame
     * with a fragment.
     */
    private void initailise(boolean isRejectedItem) {
        selectedGroup = 0;

        dLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The screen always starts with the drawer closed.
        dLayout.closeDrawers();

        if (isRejectedItem)
        {
            this.setTitle("Edit Order Item");
            this.hideCartIcon();
            this.hideMenuIcon();
            // With the menu icon hidden and the drawer locked closed, the user cannot leave edit
            // mode through the side menu.
            dLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            String jsonMyObject = getIntent().getStringExtra("my_order_item");
            String rejectedItemOrderId = getIntent().getStringExtra("rejected_item_order_id");
            // The fragment gets the order item as a JSON string, plus its order id, both taken
            // from the launching intent.
            CureZoneFragment fragment = CureZoneFragment.newInstance(true, jsonMyObject, rejectedItemOrderId);

            final FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
        }
        else {
            if (!Util.isPincodeSet()) {
                // No fragment is added on this path; the dialog receives the current intent, and
                // the outcome comes back later through onPincodeEvent.
                ChangePinCodeDialog.createDialog(this, getIntent());
            } else {
                CureZoneFragment fragment = CureZoneFragment.newInstance(false);

                final FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment)
                        .commit();
            }
        }
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        updateRightMenu();
    }

    @Subscribe
    public void onPincodeEvent(PincodeEvent event) {
        // A null default, unlike the empty defaults below, tells "no pincode saved" apart from a
        // saved value.
        String savedPincode = Pref.getStr("pref_pincode", null);

        String feId = Pref.getStr("fe_id", "").trim();
        String shopId = Pref.getStr("branch_id", "").trim();

        // When no type is stored it is treated as "Tatkal", which falls into the normal/tatkal
        // branch.
        String pincodeType = Pref.getStr("pref_pincode_type", "Tatkal");

        // All three values must be present; if any is missing the home screen is relaunched.
        if (savedPincode != null && !feId.equals("") && !shopId.equals("")) {
            if (pincodeType.equalsIgnoreCase("normal") || pincodeType.equalsIgnoreCase("tatkal")) {
                // Only a normal or tatkal type without a field-executive id change keeps this
                // screen and updates the pincode in place; every other combination relaunches
                // home.
                if (event.hasFeIdChange) {
                    Util.launchHome(this);
                } else {
                    setPincode();
                }
            } else if (pincodeType.equalsIgnoreCase("shop")) {
                Util.launchHome(this);
            } else {
                Util.launchHome(this);
            }
        } else {
            Util.launchHome(this);
        }
    }
}
