/*
 * Shows the splash layout and, after a 500 ms delay on the main thread, picks which screen to open
 * next. A persisted first-launch flag splits the flow. On first launch it clears notifications,
 * registers the device's advertising id in the background, clears the flag and opens the promo
 * screens. On later launches it checks the stored cart and user state in a fixed order to choose
 * between the cart, the pending-orders screen and the home carousel. The field isFirstTime and
 * onResume close the splash once the user comes back to it.
 */
package com.ellenia.medicinexpress.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.ellenia.medicinexpress.Zigy;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.model.Cart;
import com.ellenia.medicinexpress.model.Notification;
import com.ellenia.medicinexpress.utility.ApiManager;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.pmhlc.zigy.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashActivity extends Activity {

    /**
     * The first onResume after creation only clears this flag. Any later resume, such as returning
     * from the screen this activity launched, finishes the splash so it is not shown again.
     */
    boolean isFirstTime = true;

    /**
     * The advertising-id lookup blocks and must not run on the main thread, so it runs in
     * doInBackground. An AsyncTask instance can be executed only once, and it is started only on
     * the first-launch path.
     */
    private AsyncTask<Void, Void, Void> remarketingAsyncTask = new AsyncTask<Void, Void, Void>() {
        @Override
        protected Void doInBackground(
                Void... arg0) {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(Zigy.getContext());

                // Register the advertising id with the remarketing list
                ApiManager.getGoogleRemarketingApiInterface().addToRemarketingList("com.pmhlc.zigy",
                        adInfo.getId(), "advertisingid", adInfo.isLimitAdTrackingEnabled() ? 1 : 0, 1, new Callback<Object>() {
                            @Override
                            public void success(Object o, Response response) {
                                if (SplashActivity.this.isFinishing()) {
                                    // do nothing
                                } else {
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                // A failed registration is only logged, with no retry.
                                retrofitError.printStackTrace();
                            }
                        });
            } catch (Exception e) {
                // Any failure, including the id lookup itself, is logged and the task ends
                // normally, so navigation never depends on it.
                e.printStackTrace();
            }
            return null;
        }
    };
    /**
     * This method is called when the activity is first created.
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(
            Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The Handler is created on the main thread, so run() executes there after the 500 ms
        // delay and can start activities.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pushRequiredActivity();
            }
        }, 500);


    }

    private void pushRequiredActivity(){
        // This local reads the persisted flag and is separate from the field of the same name. The
        // default of true makes a fresh install take the first-launch path.
        boolean isFirstTime = Pref.getBool("pref_is_first_time", true);
        if(isFirstTime){
            try{
                // A failed cleanup is logged and does not stop the promo screens from opening.
                Notification.deleteUnnecessaryNotifications();
            }catch(Exception e){
                e.printStackTrace();
            }
            remarketingAsyncTask.execute();
            // The flag is cleared before the promo screen starts, so every later launch takes the
            // else branch.
            Pref.setBool("pref_is_first_time", false);
            Intent intent = new Intent(SplashActivity.this,PromoScreensActivity.class);
            startActivity(intent);

        }
        else{
           Util.logUserForCrashlytics();
           Util.getCart(this);
            Cart cart = PrefHelper.getCart();
            // The first matching condition wins. For example, a cart with notificationRequired of
            // 1 opens the cart even if user details are missing. With a non-empty cart, no user
            // details and no pending orders, control falls to the fourth branch.
            if(cart != null
                    && cart.notificationRequired != 0){
                Intent intent = new Intent(this, CartActivity.class);
                intent.putExtra("id_directly_launched ",true);
                startActivity(intent);
            }
            else if(PrefHelper.areUserDetailsEntered()
                    && !PrefHelper.isCartEmpty()){
                Intent intent = new Intent(this, CartActivity.class);
                intent.putExtra("id_directly_launched ",true);
                startActivity(intent);
            }else if(PrefHelper.arePendingOrders()){
                Intent intent = new Intent(this, CureZoneActivity.class);
                intent.putExtra("id_directly_launched ",true);
                startActivity(intent);
            }
            else if(!PrefHelper.isCartEmpty()) {
                // Like the final else, this branch opens the home carousel without extras.
                Intent intentCure = new Intent(SplashActivity.this, HomeCarouselActivity.class);
                startActivity(intentCure);
            }
            else {
                Intent intent = new Intent(this, HomeCarouselActivity.class);
                startActivity(intent);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstTime) {
            isFirstTime = false;
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_splash, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is reported as handled without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
