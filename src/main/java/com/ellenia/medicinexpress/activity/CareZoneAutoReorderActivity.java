/*
 * Shows the auto-reorder screen by placing an AutoReorderFragment, seeded with the launching
 * intent's extras, in the side-menu layout's content frame, and reloads the cart badge from
 * PrefHelper on each resume. A PincodeEvent with hasFeIdChange set restarts at
 * HomeCarouselActivity; any other pincode event only calls setPincode.
 */
package com.ellenia.medicinexpress.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ellenia.medicinexpress.event.PincodeEvent;
import com.ellenia.medicinexpress.fragment.AutoReorderFragment;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

public class CareZoneAutoReorderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_menu);
        setTitle(getString(R.string.title_activity_auto_reorder));
        boolean isDirectlyLaunched = getIntent().getBooleanExtra("id_directly_launched ", false);
        setActivityName("care_zone_auto_reorder_activity", isDirectlyLaunched);

        if (findViewById(R.id.content_frame) != null) {
            // Skips adding the fragment after recreation, because the fragment manager already
            // restores the one added before.
            if (savedInstanceState != null) {
                return;
            }


            AutoReorderFragment fragment = new AutoReorderFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction()
                    .add(R.id.content_frame, fragment).commit();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTotalCartItem(PrefHelper.getCartTotalItems());
    }


    @Subscribe
    public void onPincodeEvent(PincodeEvent pincodeEvent) {
        if (pincodeEvent.hasFeIdChange) {
            Intent in = new Intent(CareZoneAutoReorderActivity.this, HomeCarouselActivity.class);
            startActivity(in);
        } else {
            setPincode();
        }
    }

}
