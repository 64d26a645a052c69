/*
 * Hosts the care zone screen: onCreate inflates the shared side-menu layout, passes the activity
 * name to BaseActivity, and adds a CareZoneFragment built from the launching intent's extras into
 * content_frame. The cart badge is reloaded from PrefHelper on each resume and on each
 * CartRefreshEvent. Otto-subscribed handlers react to login and pincode changes. onNewIntent is
 * also run from onCreate, so the launching intent is inspected the same way as intents delivered
 * later.
 */
package com.ellenia.medicinexpress.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ellenia.medicinexpress.event.CartRefreshEvent;
import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.event.PincodeEvent;
import com.ellenia.medicinexpress.fragment.CareZoneFragment;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

public class CareZoneActivity extends BaseActivity implements CareZoneFragment.CareZoneFragmentListener, View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_menu);
        // Runs the view-intent handling on the launching intent too, not only on intents delivered
        // to an already running instance.
        onNewIntent(getIntent());
        setTitle(getString(R.string.home_care_zone));
        boolean isDirectlyLaunched = getIntent().getBooleanExtra("id_directly_launched ", false);
        setActivityName("care_zone_activity", isDirectlyLaunched);
        if (findViewById(R.id.content_frame) != null) {
            // On recreation the fragment manager restores the fragment added earlier, so adding
            // another here would stack a second copy in content_frame.
            if (savedInstanceState != null) {
                return;
            }
            CareZoneFragment mainFragment = new CareZoneFragment();
            mainFragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction()
                    .add(R.id.content_frame, mainFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTotalCartItem(PrefHelper.getCartTotalItems());
    }


    @Override
    public void onCareZoneInteraction(Uri uri) {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);


    }

    @Subscribe
    public void onLoginEvent(LoginEvent loginEvent) {
        // A login jumps straight to the vault only when the stored carousel selection is 0, which
        // is also the default when nothing is stored. Any other selection just refreshes the right
        // menu.
        int selectedHomeOption = Pref.getInt("pref_carousel_selection", 0);
        updateRightMenu();
        if (selectedHomeOption == 0) {
            Util.navigateToVault(this);
        }
    }

    @Override
    @Subscribe
    public void onCartRefreshEvent(CartRefreshEvent cartRefreshEvent) {
        setTotalCartItem(PrefHelper.getCartTotalItems());
    }

    @Subscribe
    public void onPincodeEvent(PincodeEvent pincodeEvent) {
        if (pincodeEvent.hasFeIdChange) {
            Intent in = new Intent(CareZoneActivity.this,HomeCarouselActivity.class);
            startActivity(in);
        } else {
            setPincode();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        String action = intent.getAction();
        L.e("action: " + action);
        L.e("Intent.ACTION_VIEW: " + Intent.ACTION_VIEW);

        String data = intent.getDataString();

        L.e("data: " + data);

        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String tumId = data.substring(data.lastIndexOf("/") + 1);
        }

    }
}
