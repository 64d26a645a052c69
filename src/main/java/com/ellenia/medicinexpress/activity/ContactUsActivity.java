/*
 * Hosts the contact-us screen inside the side-menu layout, adding a ContactUsFragment with the
 * launching intent's extras on first creation only. Otto handlers keep it in step with the rest of
 * the app: logins refresh the right menu, and cart refreshes and resumes reload the cart count
 * from PrefHelper. Pincode events return to HomeCarouselActivity when hasFeIdChange is set and
 * call setPincode otherwise.
 */
package com.ellenia.medicinexpress.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ellenia.medicinexpress.event.CartRefreshEvent;
import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.event.PincodeEvent;
import com.ellenia.medicinexpress.fragment.ContactUsFragment;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.utility.L;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

public class ContactUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_menu);
        setTitle(getString(R.string.title_activity_contact_us));
        boolean isDirectlyLaunched = getIntent().getBooleanExtra("id_directly_launched ", false);
        // The directly-launched flag is false when the extra is absent.
        setActivityName("contact_us_activity", isDirectlyLaunched);

        if (findViewById(R.id.content_frame) != null) {
            // After recreation the fragment manager restores the earlier fragment, so returning
            // here avoids a second copy.
            if (savedInstanceState != null) {
                return;
            }
            ContactUsFragment fragment = new ContactUsFragment();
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
    public void onLoginEvent(LoginEvent loginEvent) {
        L.e("onCureLoginEvent");
        updateRightMenu();
    }

    @Override
    @Subscribe
    public void onCartRefreshEvent(CartRefreshEvent cartRefreshEvent) {
        setTotalCartItem(PrefHelper.getCartTotalItems());
    }

    @Subscribe
    public void onPincodeEvent(PincodeEvent pincodeEvent) {
        if (pincodeEvent.hasFeIdChange) {
            Intent in = new Intent(ContactUsActivity.this, HomeCarouselActivity.class);
            startActivity(in);
        } else {
            setPincode();
        }
    }

}
