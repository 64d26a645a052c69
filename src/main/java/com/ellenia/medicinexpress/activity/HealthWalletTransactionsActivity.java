/*
 * Shows either the health wallet transaction list or an orders list in one content frame, chosen
 * from the launching intent, and swaps in an order detail screen when either fragment reports an
 * order selection. Order ids come from the intent or from the click callback and are handed to the
 * detail fragment as arguments. Detail screens go on the back stack; the first screen does not.
 */
package com.ellenia.medicinexpress.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import com.ellenia.medicinexpress.event.PincodeEvent;
import com.ellenia.medicinexpress.fragment.HealthWalletTransactionsFragment;
import com.ellenia.medicinexpress.fragment.MyOrdersDetailFragment;
import com.ellenia.medicinexpress.fragment.MyOrdersFragment;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

public class HealthWalletTransactionsActivity extends BaseActivity
        implements HealthWalletTransactionsFragment.OnMyHealthWalletFragmentInteractionListener{


    /**
     * Launch mode from the "intent_launch" extra; only "launch_order_detail", in any letter case,
     * changes which fragment is shown first.
     */
    private String launchPage;
    private String orderId;
    private String increamentOrderId;
    private String status;
    private String orderDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_menu);
        setTitle(                getString(R.string.title_activity_health_wallet_transactions)
        );
        boolean isDirectlyLaunched = getIntent().getBooleanExtra(
                "id_directly_launched ", false);

        setActivityName("HEALTH_WALLET_TRANSACTIONS", isDirectlyLaunched);

        // Each extra goes through Util.emptyIfNull before launchPage is compared with
        // equalsIgnoreCase.
        launchPage = Util.emptyIfNull(getIntent().getStringExtra("intent_launch"));
        orderId = Util.emptyIfNull(getIntent().getStringExtra("intent_order_id"));
        increamentOrderId = Util.emptyIfNull(getIntent().getStringExtra("order_increment_id "));
        if (launchPage.equalsIgnoreCase("launch_order_detail")) {
            Fragment mFragment = MyOrdersFragment.newInstance
                    ("launch_order_detail");
            FragmentManager fragmentManager = getFragmentManager();
            // The first fragment is committed without addToBackStack, so there is no earlier
            // fragment entry to pop back to.
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, mFragment).commit();
        } else {
            Fragment mFragment = new HealthWalletTransactionsFragment();
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, mFragment).commit();
        }
    }

    @Override
    public void onOrderClick(String customerId, String orderId, String increamentOrderId, String status, String orderDate) {
        // Uses the ids supplied by the clicked row, not the ones read from the intent.
        replaceFragment(customerId, orderId, increamentOrderId, status,orderDate );
    }

    @Override
    public void OnMyOrdersFragmentInteraction(String action) {
        // Matching is case-insensitive, and any other action is ignored.
        if (action.equalsIgnoreCase("go_back")) {
            backButtonClicked();
        } else if (action.equalsIgnoreCase("launch_order_detail")) {

            // The customer id comes from the "pref_user_id" preference, with "" as the default.
            // The order ids are the ones stored from the launching intent in onCreate.
            replaceFragment(
                    Pref.getStr("pref_user_id", ""), orderId, increamentOrderId,status ,orderDate );

        }
    }

    /**
     * Builds a new MyOrdersDetailFragment on each call. The argument keys must match the ones the
     * detail fragment reads. Unlike the first fragment, it is added to the back stack.
     */
    private void replaceFragment(String customerId, String orderId, String increamentOrderId,String status, String orderDate) {
        Fragment mFragment = new MyOrdersDetailFragment();
        FragmentManager fragmentManager = getFragmentManager();

        Bundle bundle = new Bundle();
        bundle.putString("customer_id", customerId);
        bundle.putString("order_id", orderId);
        bundle.putString("order_increment_id ", increamentOrderId);
        bundle.putString("created_on", orderDate);
        bundle.putString("status", status);
        mFragment.setArguments(bundle);
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, mFragment)
                .addToBackStack(null).commit();

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart count each time the screen returns to the foreground, so changes made
        // on other screens show up here.
        setTotalCartItem(PrefHelper.getCartTotalItems());
    }
    @Override
    public void onBackPressed() {
        backButtonClicked();
    }

    @Subscribe
    public void onPincodeEvent(PincodeEvent event) {
        // When the event flags an id change, opens the home carousel screen; otherwise only
        // setPincode is called.
        if(event.hasFeIdChange) {
            Intent in = new Intent(HealthWalletTransactionsActivity.this, HomeCarouselActivity.class);
            startActivity(in);
        }else
            setPincode();
    }
}
