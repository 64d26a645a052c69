/*
 * Shows one static HTML page (about, FAQ, offers or terms) in a webview fragment, chosen by the
 * exact flag value of the launching intent. onNewIntent is called first from onCreate so that a
 * VIEW deep link ending in "faq" is turned into FLAG_FAQ before the flags are compared. The chosen
 * page is stored in the static currentPage, so any reader sees the page opened last. Bus events
 * keep the cart badge, right menu and pincode up to date.
 */
package com.ellenia.medicinexpress.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.ellenia.medicinexpress.event.CartRefreshEvent;
import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.event.PincodeEvent;
import com.ellenia.medicinexpress.fragment.StaticHtmlWebviewFragment;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.utility.C;
import com.ellenia.medicinexpress.utility.L;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

public class StaticContentActivity extends BaseActivity {

    public static String currentPage = "";
    public static String ABOUT = "about";
    public static String FAQ = "faq";
    public static String OFFERS = "offers";
    private static String TERMS = "terms";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_side_menu);

        // This must run before the flag checks, because it may rewrite the flags of the intent
        // returned by getIntent().
        onNewIntent(getIntent());
        Intent in = getIntent();
        String header;
        // Flags are compared with ==, so an intent carrying any other flag combination falls
        // through to the terms page.
        if (in.getFlags() == C.FLAG_ABOUT) {
            currentPage = ABOUT;
            header = this.getString(R.string.title_activity_about);
        } else if (in.getFlags() == C.FLAG_FAQ) {
            currentPage = FAQ;
            header = this.getString(R.string.title_faq);
        } else if (in.getFlags() == C.FLAG_OFFERS) {
            currentPage = OFFERS;
            header = this.getString(R.string.label_offers);
        } else {
            currentPage = TERMS;
            header = this.getString(R.string.title_activity_terms);
        }

        setTitle(header);
        Fragment aboutFragment = new StaticHtmlWebviewFragment();
        // replace() leaves a single fragment in content_frame. The tag is the same whatever page
        // is shown.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, aboutFragment, "ABOUT ZIGY").commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart count may change while another screen is in front, so it is re-read on every
        // resume.
        setTotalCartItem(PrefHelper.getCartTotalItems());
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        updateRightMenu();
    }

    @Override
    @Subscribe
    public void onCartRefreshEvent(CartRefreshEvent event) {
        setTotalCartItem(PrefHelper.getCartTotalItems());
    }

    @Subscribe
    public void onPincodeEvent(PincodeEvent event) {
        // A pincode change that also changes hasFeIdChange restarts at the home carousel.
        // Otherwise only the shown pincode is refreshed.
        if (event.hasFeIdChange) {
            Intent in = new Intent(this, HomeCarouselActivity.class);
            startActivity(in);
        } else {
            setPincode();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        /**
         * Supporting deep linking for FAQ page
         */
        String action = intent.getAction();
        String data = intent.getDataString();
        L.e("data: " + data);
        if (Intent.ACTION_VIEW.equals(action)
                && data != null) {
            // The path is the text after the last slash. For example, "app/help/faq" gives "faq".
            // With no slash the whole string is used, and a trailing slash gives an empty path
            // that matches nothing.
            String path = data.substring(data.lastIndexOf("/") + 1);
            if (path.equalsIgnoreCase("faq")) {
                // setFlags replaces every flag on the intent with FLAG_FAQ.
                intent.setFlags(C.FLAG_FAQ);
            }
        }
    }

}
