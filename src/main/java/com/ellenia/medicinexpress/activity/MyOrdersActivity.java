/*
 * Hosts the customer's order list and order detail screens, swapping fragments in
 * R.id.content_frame. onCreate reads the launch mode, order id and increment id from the Intent
 * and shows MyOrdersFragment, passing "launch_order_detail" to it when that mode was requested.
 * The fragment reports back through the listener methods. An order click, or a
 * "launch_order_detail" message, goes to replaceFragment, which pushes MyOrdersDetailFragment onto
 * the back stack.
 */
package com.ellenia.medicinexpress.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.ellenia.medicinexpress.event.PincodeEvent;
import com.ellenia.medicinexpress.fragment.MyOrdersDetailFragment;
import com.ellenia.medicinexpress.fragment.MyOrdersFragment;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

public class MyOrdersActivity extends BaseActivity implements MyOrdersFragment.OnMyOrdersFragmentInteractionListener {
    private String launchPage ,orderId , increamentOrderId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_side_menu);
        setTitle(getString(R.string.title_activity_my_orders));

        // The extra key ends in a space, so senders such as OrderConfirmedActivity must use the
        // identical string or the flag reads as false.
        boolean isStartDirectly = getIntent().getBooleanExtra("id_directly_launched ", false);
        setActivityName("my_order_activity",isStartDirectly);

        launchPage = Util.emptyIfNull(getIntent().getStringExtra("intent_launch"));
        // orderId and increamentOrderId are stored here only for OnMyOrdersFragmentInteraction,
        // which opens the detail for them when the fragment asks for "launch_order_detail".
        orderId = Util.emptyIfNull(getIntent().getStringExtra("intent_order_id"));
        increamentOrderId = Util.emptyIfNull(getIntent().getStringExtra("order_increment_id "));
        if (launchPage.equalsIgnoreCase("launch_order_detail")) {

            Fragment fragment = MyOrdersFragment.newInstance("launch_order_detail");
            FragmentManager fm = getFragmentManager();
            // The list is installed without addToBackStack, so it is the root fragment; only
            // detail fragments go on the back stack.
            fm.beginTransaction().replace(R.id.content_frame, fragment).commit();
        } else {
            Fragment fragment = new MyOrdersFragment();
            FragmentManager fm = getFragmentManager();
            fm.beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so cart changes made in other screens show in the badge.
        setTotalCartItem(PrefHelper.getCartTotalItems());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_orders, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }


    }
    @Override
    public void onOrderClick(String customerId, String orderId, String incomeOrderId,String status,String orderDate) {
           replaceFragment(customerId, orderId, incomeOrderId,status,orderDate);

    }

    @Override

    public void OnMyOrdersFragmentInteraction(String data) {

        if (data.equalsIgnoreCase("go_back")) {

            backButtonClicked();
        }
        else if(data.equalsIgnoreCase("launch_order_detail"))
        {
            String userId = Pref.getStr("pref_user_id","");


               // This path has no order data of its own, so the user id comes from preferences,
               // the status is fixed to "Pending" and the order date is empty.
               replaceFragment(userId, orderId, increamentOrderId,"Pending","");



        }

    }

    /**
     * The argument key "order_increment_id " ends in a space; MyOrdersDetailFragment must read the
     * same key.
     */
    private void replaceFragment(String customerId, String orderId, String incomeOrderId,String status,String orderDate ) {
        Fragment fragment = new MyOrdersDetailFragment();
        FragmentManager fm = getFragmentManager();


        Bundle bundle = new Bundle();
        bundle.putString("customer_id", customerId);
        bundle.putString("order_id",orderId);
        bundle.putString("order_increment_id ",incomeOrderId);
        bundle.putString("created_on",orderDate);
        bundle.putString("status",status);
        fragment.setArguments(bundle);

        fm.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();

    }

    @Override
    public void onBackPressed() {
        // Back is routed to BaseActivity's backButtonClicked instead of the default pop or finish.
        backButtonClicked();
    }
    @Subscribe
    public void onPincodeEvent(PincodeEvent e) {
        // A change of hasFeIdChange sends the user to HomeCarouselActivity; any other pincode
        // change just refreshes the shown pincode.
        if (e.hasFeIdChange) {
            Intent in = new Intent(MyOrdersActivity.this, HomeCarouselActivity.class);
            startActivity(in);
        } else {
            setPincode();
        }
    }

}
