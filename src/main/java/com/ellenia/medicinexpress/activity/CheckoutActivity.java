/*
 * Drives checkout as a chain of fragments in checkout_content_frame: user details, then summary,
 * then payment. Each fragment reports back through its listener interface with an interaction
 * string, and the matching callback here replaces the content with the next step and pushes it
 * onto the back stack. Backward navigation goes only through the custom action bar's back button.
 * It walks the back stack, hands control to a registered BackButtonCallBack while the payment
 * fragment is showing, and otherwise leaves the screen.
 */
package com.ellenia.medicinexpress.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ellenia.medicinexpress.event.PincodeEvent;
import com.ellenia.medicinexpress.fragment.PaymentFragment;
import com.ellenia.medicinexpress.fragment.SummaryFragment;
import com.ellenia.medicinexpress.fragment.UserDetailFragment;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

public class CheckoutActivity extends AppCompatActivity implements View.OnClickListener, UserDetailFragment.UserDetailFragmentListener, SummaryFragment.SummaryFragmentListener, PaymentFragment.PaymentFragmentListener {

    private DrawerLayout dLayout;
    private ActionBar mActionBar;
    private ZigyTextView titleTv;
    private ImageView backBtn;
    private ImageButton menuBtn;
    private RelativeLayout cartBtnLayout;
    /**
     * Set in onCreate from the intent_launch extra. The value launch_summary opens the user detail
     * step in summary mode, and makes back on an empty stack go to CartActivity.
     */
    private String launchPage = "";
    /**
     * Supplied from outside through setmBackButtonCallBack; while it is null, back presses on the
     * payment step do nothing.
     */
    private BaseActivity.BackButtonCallBack mBackButtonCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        launchPage = Util.emptyIfNull(getIntent().getStringExtra("intent_launch"));
        settingActionBar();
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void settingActionBar() {
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setHomeButtonEnabled(false);
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
        }

        View customActionBarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);

        backBtn = (ImageView) customActionBarView.findViewById(R.id.sidemenu_back_button);
        menuBtn = (ImageButton) customActionBarView.findViewById(R.id.sidemenu_menu_button);
        titleTv = (ZigyTextView) customActionBarView.findViewById(R.id.sidemenu_title);
        cartBtnLayout = (RelativeLayout) customActionBarView.findViewById(R.id.sidemenu_cartBtn_layout);
        // INVISIBLE rather than GONE keeps the space of the cart and menu buttons in the bar,
        // while only the back button gets a click listener.
        cartBtnLayout.setVisibility(View.INVISIBLE);
        menuBtn.setVisibility(View.INVISIBLE);
        titleTv.setText(getString(R.string.title_checkout));

        mActionBar.setCustomView(customActionBarView);
        mActionBar.setDisplayShowCustomEnabled(true);
        backBtn.setOnClickListener(this);
    }

    /**
     * Hardware back is swallowed; stepping back or leaving goes only through the action bar back
     * button handled in onClick.
     */
    @Override
    public void onBackPressed() {
    }

    public void setmBackButtonCallBack(BaseActivity.BackButtonCallBack orderCompleteBackButtonCallBack) {
        this.mBackButtonCallBack = orderCompleteBackButtonCallBack;
    }

    private void init() {
        dLayout = (DrawerLayout) findViewById(R.id.checkout_drawer_layout);
        dLayout.closeDrawers();
        // The first step is placed with replace and without addToBackStack, so the back stack
        // count is 0 while user details are showing.
        if (launchPage.equalsIgnoreCase("launch_summary")) {
            Fragment fragment = UserDetailFragment.newInstance("launch_summary");
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.checkout_content_frame, fragment).commit();
        } else {
            Fragment fragment = new UserDetailFragment();
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.checkout_content_frame, fragment).commit();
        }
    }

    private void backButtonClicked() {
        if (mBackButtonCallBack != null) {
            mBackButtonCallBack.onBackButtonClicked();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            FragmentManager fragmentManager = getFragmentManager();
            Fragment currentFragment = fragmentManager.findFragmentByTag("PAYMENT_FRAGMENT");
            // An empty back stack means the first step is on screen. super.onBackPressed calls
            // AppCompatActivity's handler directly, bypassing the empty override above, so default
            // back handling runs.
            if (fragmentManager.getBackStackEntryCount() <= 0) {
                if (launchPage.equalsIgnoreCase("launch_summary")) {
                    Intent intentCure = new Intent(this, CartActivity.class);
                    intentCure.putExtra("id_directly_launched ", true);
                    startActivity(intentCure);
                } else
                    super.onBackPressed();
            } else {
                // While the fragment tagged PAYMENT_FRAGMENT is visible, stepping back is left to
                // the registered callback instead of the back stack.
                if (currentFragment != null && currentFragment.isVisible()) {
                    backButtonClicked();
                } else {
                    fragmentManager.popBackStackImmediate();
                }
            }


        }
    }

    @Override
    public void onUserDetailFragmentInteraction(String interaction) {
        // Both interactions push the same SummaryFragment onto the back stack, so the back button
        // returns from it to user details.
        if (interaction.equalsIgnoreCase("user_detail_next_clicked")) {
            Fragment fragment = new SummaryFragment();
            dLayout.closeDrawers();
            FragmentManager fragmentManager = getFragmentManager();
            // commitAllowingStateLoss lets this transaction run even after the activity state is
            // saved, at the cost of losing it if the activity is later restored.
            fragmentManager.beginTransaction().replace(R.id.checkout_content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
        } else if (interaction.equalsIgnoreCase("launch_summary")) {
            Fragment fragment = new SummaryFragment();
            dLayout.closeDrawers();
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.checkout_content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    @Override
    public void onSummaryFragmentInteraction(String interaction) {
        if (interaction.equalsIgnoreCase("summary_proceed_clicked")) {
            // Payment opens only when a network is available; otherwise the user stays on the
            // summary and sees a toast.
            if (Util.isNetworkAvailable(this)) {
                PaymentFragment fragment = new PaymentFragment();
                dLayout.closeDrawers();
                // onClick looks up this tag to decide whether back goes to mBackButtonCallBack.
                getFragmentManager().beginTransaction().replace(R.id.checkout_content_frame, fragment, "PAYMENT_FRAGMENT").addToBackStack(null).commit();
            } else {
                Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onPaymentFragmentInteraction(String interaction, String orderIncrementId) {
        // Only launch_cart is handled; it opens CartActivity with the directly-launched flag set.
        if (interaction.equalsIgnoreCase("launch_cart")) {
            Intent intent = new Intent(this, CartActivity.class);
            intent.putExtra("id_directly_launched ", true);
            startActivity(intent);
        }
    }

    @Override
    public void onOrderPlaced(String status, String message) {
        // Re-attaches this activity as the back button's click listener once an order is placed.
        backBtn.setOnClickListener(this);
    }

    @Subscribe
    public void onPincodeEvent(PincodeEvent pincodeEvent) {
        // A pincode change leaves checkout for CartActivity only when hasFeIdChange is set; any
        // other pincode event is ignored here.
        if (pincodeEvent.hasFeIdChange) {
            Intent in = new Intent(CheckoutActivity.this, CartActivity.class);
            startActivity(in);
        }
    }

}
