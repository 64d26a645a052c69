/*
 * Shows the cart screen in the side-menu layout and keeps its badge, right menu and pincode in
 * step with Otto bus events. onCreate adds a CartFragment to content_frame once, and the
 * subscribers, resume and payment callbacks re-read state from PrefHelper or BaseActivity helpers.
 */
package com.ellenia.medicinexpress.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ellenia.medicinexpress.event.CartRefreshEvent;
import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.event.PincodeEvent;
import com.ellenia.medicinexpress.fragment.CartFragment;
import com.ellenia.medicinexpress.fragment.PaymentFragment;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.utility.C;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

/**
 * Side-menu screen that hosts CartFragment (and the payment and product-detail fragments the cart
 * opens in the same frame) and keeps the cart badge, right menu and pincode current.
 */
public class CartActivity extends BaseActivity implements PaymentFragment.PaymentFragmentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_menu);
        setTitle(getString(R.string.cart_action_bar_title));
        boolean isDirectlyLaunched = getIntent().getBooleanExtra(C.IS_DIRECTLY_LAUNCHED, false);
        // The flag defaults to false when the launching intent does not carry it.
        setActivityName(C.CART_ACTIVITY, isDirectlyLaunched);

        if (findViewById(R.id.content_frame) != null) {
            if (savedInstanceState != null) {
                // On recreation the framework restores the fragment already in content_frame, so
                // adding another would stack a second CartFragment.
                return;
            }
            CartFragment fragment = new CartFragment();
            // The launching intent's extras become the fragment's arguments unchanged.
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction()
                    .add(R.id.content_frame, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so changes made while another screen was in front show up.
        setTotalCartItem(PrefHelper.getCartTotalItems());
    }

    @Subscribe
    public void onLoginEvent(LoginEvent loginEvent) {
        updateRightMenu();
    }

    @Override
    @Subscribe
    public void onCartRefreshEvent(CartRefreshEvent cartRefreshEvent) {
        setTotalCartItem(PrefHelper.getCartTotalItems());
    }

    @Subscribe
    public void onPincodeEvent(PincodeEvent pincodeEvent) {
        // A changed fe id restarts at the home carousel; otherwise only the shown pincode is
        // refreshed.
        if (pincodeEvent.hasFeIdChange) {
            startActivity(new Intent(this, HomeCarouselActivity.class));
        } else {
            setPincode();
        }
    }

    @Override
    public void onPaymentFragmentInteraction(String interaction, String data) {
        // Matched case-insensitively; any other interaction is ignored.
        if (interaction.equalsIgnoreCase("launch_cart")) {
            Intent intent = new Intent(this, CartActivity.class);
            intent.putExtra(C.IS_DIRECTLY_LAUNCHED, true);
            startActivity(intent);
        }
    }

    @Override
    public void onOrderPlaced(String status, String message) {
        // Placing an order changes the stored cart count, so the badge is re-read.
        setTotalCartItem(PrefHelper.getCartTotalItems());
    }
}
