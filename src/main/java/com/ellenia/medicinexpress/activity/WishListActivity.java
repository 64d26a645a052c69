package com.ellenia.medicinexpress.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ellenia.medicinexpress.event.PincodeEvent;
import com.ellenia.medicinexpress.fragment.WishlistFragment;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

/**
 * Wishlist screen in the shared side-menu layout. WishlistFragment is placed into content_frame.
 */
public class WishListActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_menu);
        setTitle(getString(R.string.title_activity_wishlist));

        WishlistFragment fragment;
        //Check if the Activity was launched directly or just launched the fragment
        boolean isDirectlyLaunched = getIntent().getBooleanExtra("id_directly_launched ", false);
        // Registers this screen as "wishlist_activity" with the launch flag. The flag is false
        // when the extra is absent.
        setActivityName("wishlist_activity", isDirectlyLaunched);

        // The fragment is added only when the layout has content_frame. Otherwise onCreate adds
        // nothing.
        if (findViewById(R.id.content_frame) != null) {

            // However, if we're being restored from a previous state,
            // then we don't need to do anything and should return or else
            // we could end up with overlapping fragments.
            if (savedInstanceState != null) {
                return;
            }

            // Create a new Fragment to be placed in the activity layout
            fragment = new WishlistFragment();

            // In case this activity was started with special instructions from an
            // Intent, pass the Intent's extras to the fragment as arguments
            fragment.setArguments(getIntent().getExtras());

            // Add the fragment to the 'content_frame' FrameLayout
            getFragmentManager().beginTransaction()
                    .add(R.id.content_frame, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume so cart changes made elsewhere appear here.
        setTotalCartItem(PrefHelper.getCartTotalItems());

    }

    @Subscribe
    public void onPincodeEvent(PincodeEvent event) {
        // A changed FE id restarts at the home carousel. Otherwise only the pincode display is
        // refreshed.
        if (event.hasFeIdChange) {
            Intent in = new Intent(this, HomeCarouselActivity.class);
            startActivity(in);
        }
        else {
            setPincode();
        }
    }

}
