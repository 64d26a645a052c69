/*
 * Hosts the profile fragment inside the side-menu layout. An instance already attached under the
 * tag "USER_PROFILE" is reused, so recreating the activity does not add a second copy. On resume
 * it refreshes the cart count from preferences. Otto bus events either open the home carousel,
 * when the pincode event reports a feId change, or refresh the pincode or the right menu in place.
 */
package com.ellenia.medicinexpress.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.event.PincodeEvent;
import com.ellenia.medicinexpress.fragment.UsersProfileFragment;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

public class UserProfileActivity extends BaseActivity {

    private Fragment usersProfileFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_menu);

        setTitle(getString(R.string.my_profile));

        // The tag lookup finds a fragment the framework restored after recreation; a new one is
        // created and placed with replace only when none is found.
        if (usersProfileFragment == null) {
            usersProfileFragment = getFragmentManager().findFragmentByTag("USER_PROFILE");
        }
        // check if the fragment is already shown
        if (usersProfileFragment == null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            usersProfileFragment = new UsersProfileFragment();
            ft.replace(R.id.content_frame, usersProfileFragment, "USER_PROFILE").commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so the badge shows cart changes made while this screen was
        // hidden.
        setTotalCartItem(PrefHelper.getCartTotalItems());

    }

    @Subscribe
    public void onPincodeEvent(PincodeEvent event) {
        if (event.hasFeIdChange) {
            Intent in = new Intent(this, HomeCarouselActivity.class);
            startActivity(in);

        }
        else{
            setPincode();
        }
    }
    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        updateRightMenu();
    }

}
