/*
 * Gives each screen that extends it a shared custom action bar (back, menu, title and cart count)
 * and a right-hand navigation drawer whose entries depend on login state and stored preferences.
 * onCreate registers with the event bus, builds the action bar at once and builds the drawer 400
 * ms later through settingRightMenu, which looks up views in the screen's own content layout. Taps
 * on bar and drawer views go through onClick or SlideMenuClickListener; most close the drawer and
 * start another activity unless the current one already is that screen. Back presses pass through
 * backButtonClicked in a fixed priority order, and bus events keep the cart count and
 * unread-notification badge current.
 */
package com.ellenia.medicinexpress.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ellenia.medicinexpress.adapter.RightDrawerAdapter;
import com.ellenia.medicinexpress.dialogs.ChangePinCodeDialog;
import com.ellenia.medicinexpress.dialogs.HealthWalletVeificationDialog;
import com.ellenia.medicinexpress.dialogs.TrackOrderDialog;
import com.ellenia.medicinexpress.event.CartRefreshEvent;
import com.ellenia.medicinexpress.event.PermissionCallbackEvent;
import com.ellenia.medicinexpress.helper.LoginHelper;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.model.Notification;
import com.ellenia.medicinexpress.model.RightDrawerModel;
import com.ellenia.medicinexpress.utility.C;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Url;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Implements OnClickListener so one onClick serves the action-bar buttons and the drawer header
 * rows; each view is told apart by comparing references against the stored fields.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String ARG_DEEPLINK_ACTION = "ACTION";

    /**
     * Drawer header rows for notifications and offers; they are found in settingRightMenu, so they
     * stay null until that has run.
     */
    private RelativeLayout layoutNotifications, layoutOffers;

    private ZigyTextView tvLocationPin, tvAreaName;

    private ZigyTextView tvTotalNotifications;

    /**
     * Container of the unread count, hidden whenever the count is zero.
     */
    private View layoutNotificationBadge;

    /**
     * Circle around the cart count on the action bar; hidden when the cart is empty.
     */
    private RelativeLayout cartTotalOrderCircleLayout;

    /**
     * Drawer whose END side holds the menu list; it is assigned in setPincode, so it is null until
     * the delayed menu build runs or a menu-button tap forces it.
     */
    private DrawerLayout dLayout;


    private ListView listView;

    private ActionBar mActionBar;

    /**
     * Optional drawer on the START side, supplied by a subclass through setSubDrawerLayout;
     * opening the right drawer or tapping the menu button closes it.
     */
    private DrawerLayout subDrawerLayout = null;

    private ImageButton menuBtn;

    private RelativeLayout cartBtn;

    private ImageView cartIcon;

    private ImageView backBtn;

    private ZigyTextView titleTv;
    private ZigyTextView cartTotalItemTv;
    private RelativeLayout placeLayout;

    /**
     * Key for screen-specific back routing; the empty default matches none of the names checked in
     * backButtonClicked, so back falls through to the default behaviour.
     */
    private String activityName = "";

    private BackButtonCallBack mBackButtonCallBack;

    /**
     * Only when this is true do the named screens in backButtonClicked route to the home screen
     * instead of going back normally.
     */
    private boolean isDirectlyLaunched;

    /**
     * Separate bus subscriber whose only job is forwarding notification-update events to
     * updateNotificationsBadge.
     */
    private NotificationUpdateHandler notificationUpdateHandler;//For listener


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity so onCartRefreshEvent receives cart events; the matching
        // unregister is in onDestroy.
        BusProvider.getInstance().register(this);
        notificationUpdateHandler = new NotificationUpdateHandler(this);
        notificationUpdateHandler.register();
        // The action bar is built synchronously because its views come from an inflated layout,
        // while the drawer is built later by updateRightMenu.
        settingActionBar();
        updateRightMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        // Both registrations made in onCreate are undone here, so the bus stops delivering events
        // to this destroyed activity.
        notificationUpdateHandler.unregister();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Posts settingRightMenu to run 400 ms later on the calling thread's looper, so the view
     * lookups happen after the calling onCreate has returned and the subclass has had the chance
     * to set its content view. Each call rebuilds the whole list from the current login state and
     * preferences.
     */
    public void updateRightMenu() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                settingRightMenu();
            }
        }, 400);
    }


    /**
     * Turns off the standard home and up affordances and replaces the bar with the inflated
     * custom_actionbar layout; every view used here is found in that inflated view, not in the
     * activity content, so this works before setContentView.
     */
    private void settingActionBar() {
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setHomeButtonEnabled(false);
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(false);
        }
        mActionBar.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.darkest_black)));

        View customActionBarView = LayoutInflater.from(this).inflate(
                R.layout.custom_actionbar, null);
        backBtn = (ImageView) customActionBarView
                .findViewById(R.id.sidemenu_back_button);
        menuBtn = (ImageButton) customActionBarView
                .findViewById(R.id.sidemenu_menu_button);
        cartBtn = (RelativeLayout) customActionBarView
                .findViewById(R.id.sidemenu_cartBtn_layout);
        titleTv = (ZigyTextView) customActionBarView
                .findViewById(R.id.sidemenu_title);
        cartTotalItemTv = (ZigyTextView) customActionBarView
                .findViewById(R.id.action_bar_cart_total_order);
        cartTotalOrderCircleLayout =  (RelativeLayout) customActionBarView
                .findViewById(R.id.action_bar_total_order_layout);

        cartIcon = (ImageView) customActionBarView
                .findViewById(R.id.sidemenu_cart_button);
        // The cart icon, its container and the count text all lead to the cart in onClick, so a
        // tap anywhere on the cart area opens it.
        cartIcon.setOnClickListener(this);

        cartBtn.setOnClickListener(this);
        menuBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        cartTotalItemTv.setOnClickListener(this);

        // The custom view set here is only displayed once setDisplayShowCustomEnabled is true.
        mActionBar.setCustomView(customActionBarView);
        mActionBar.setDisplayShowCustomEnabled(true);
    }

    /**
     * When no pincode is stored, Pref returns the drawer label itself, so comparing against that
     * label tells the unset case apart; e.g. stored "400001" shows the area name, nothing stored
     * shows the label and hides the area name. It also assigns dLayout and placeLayout, which
     * later code relies on.
     */
    public void setPincode() {
        String defaultPincodeLabel = getString(R.string.drawer_set_pincode);
        String pincode = Pref.getStr("pref_pincode", defaultPincodeLabel);
        tvLocationPin = (ZigyTextView) findViewById(snow.skittles.R.id.pin);
        tvAreaName = (ZigyTextView) findViewById(R.id.place_name);
        tvLocationPin.setText(pincode);
        tvAreaName.setText(Pref.getStr("pref_locality", ""));

        if (pincode.equalsIgnoreCase(defaultPincodeLabel)) {
            tvAreaName.setVisibility(View.GONE);
        } else {
            tvAreaName.setVisibility(View.VISIBLE);
        }

        // dLayout is first assigned here, which is why onClick calls settingRightMenu when it is
        // still null.
        dLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        placeLayout = (RelativeLayout) findViewById(R.id.pincode_place_layout);

        placeLayout.setOnClickListener(this);

    }

    /**
     * Rebuilds the header, drawer listener, menu list and badge from scratch on each call.
     * setPincode must run first because it assigns dLayout, which the toggle below is attached to,
     * and the content layout must contain every id looked up here.
     */
    public void settingRightMenu() {
        setPincode();

        tvTotalNotifications = (ZigyTextView) findViewById(R.id.tvTotalNotifications);
        layoutNotifications = (RelativeLayout) findViewById(R.id.layoutNotifications);
        layoutNotifications.setOnClickListener(this);
        layoutNotificationBadge = findViewById(R.id.layoutNotificationBadge);

        layoutOffers = (RelativeLayout) findViewById(R.id.layoutOffers);
        layoutOffers.setOnClickListener(this);

        // The toggle is given no toolbar and is used only as a drawer listener, to swap the menu
        // icon between its plain and selected drawables and to react when the drawer opens.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this,
                dLayout, null, R.string.open_drawer, R.string.close_drawer) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                menuBtn.setImageDrawable(ContextCompat.getDrawable(BaseActivity.this,
                        R.drawable.menu_ico));
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The soft keyboard is hidden on open so it does not stay up over the drawer list.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
                menuBtn.setImageDrawable(ContextCompat.getDrawable(BaseActivity.this,
                        R.drawable.menu_selected_ico));
                if (subDrawerLayout != null) {
                    subDrawerLayout.closeDrawer(Gravity.START);
                }

            }
        };

        if (dLayout != null) {
            dLayout.setDrawerListener(mDrawerToggle);
        }

        // Login state is read once, so every condition below uses the same snapshot even if it
        // changes during the build.
        boolean loginFlag = LoginHelper.isUserLoggedIn();


        listView = (ListView) findViewById(R.id.right_drawer);

        // Right drawer

        String[] rtDrawerTitles = getResources().getStringArray(
                R.array.right_drawer_items);

        // Titles and icons are paired by index, so both arrays need at least 13 entries (indexes 0
        // to 12). The third argument of each model is the action key that SlideMenuClickListener
        // dispatches on.
        TypedArray rtDrawerIcons = getResources().obtainTypedArray(
                R.array.nav_drawer_icons);

        // Example: a logged-out user gets 8 items (HOME, referral, MY_FILE, TRACK_ORDER, ABOUT,
        // CONTACT_US, FAQ, LOGIN); a logged-in user with referral enabled, not a referee and a
        // wallet number stored gets 13.
        ArrayList<RightDrawerModel> rtDrawerModel = new ArrayList<>();

        rtDrawerModel.add(new RightDrawerModel(rtDrawerTitles[0],
                rtDrawerIcons.getResourceId(0, -1), "HOME"));

        int referralEnabled = Pref.getInt("pref_referral_enable", 0);
        int isReferee = Pref.getInt("pref_referee", 0);

        // The referral item shows for every logged-out user, but for a logged-in user only when
        // pref_referral_enable is 1 and pref_referee is 0; e.g. logged in with enable 1 and
        // referee 1 hides it.
        if ( ! loginFlag || (referralEnabled == 1 && isReferee == 0)) {
            rtDrawerModel.add(new RightDrawerModel(rtDrawerTitles[1],
                    rtDrawerIcons.getResourceId(1, -1), "ZIGY INNER CIRCLE"));
        }

        if (loginFlag) {
            rtDrawerModel.add(new RightDrawerModel(rtDrawerTitles[2],
                    rtDrawerIcons.getResourceId(2, -1), "PROFILE"));
            rtDrawerModel.add(new RightDrawerModel(rtDrawerTitles[3],
                    rtDrawerIcons.getResourceId(3, -1), "MY_ORDERS"));

            // The wallet item needs a stored number that is non-null, not the text "null" in any
            // case after trimming, and non-empty.
            if (Pref.getStr("pref_health_wallet_number", null) != null
                    && !Pref.getStr("pref_health_wallet_number", null).trim().equalsIgnoreCase("null")
                        && !Pref.getStr("pref_health_wallet_number", null).isEmpty()) {
                rtDrawerModel.add(new RightDrawerModel(rtDrawerTitles[4],
                        rtDrawerIcons.getResourceId(4, -1), "HEALTH_WALLET_TRANSACTIONS"));
            }
            rtDrawerModel.add(new RightDrawerModel(rtDrawerTitles[5],
                    rtDrawerIcons.getResourceId(5, -1), "WISH_LIST"));

        }

        rtDrawerModel.add(new RightDrawerModel(rtDrawerTitles[6],
                rtDrawerIcons.getResourceId(6, -1), "MY_FILE"));
        rtDrawerModel.add(new RightDrawerModel(rtDrawerTitles[7],
                rtDrawerIcons.getResourceId(7, -1), "TRACK_ORDER"));
        if (loginFlag) {
            rtDrawerModel.add(new RightDrawerModel(rtDrawerTitles[8],
                    rtDrawerIcons.getResourceId(8, -1), "AUTO_REORDER"));
        }

        rtDrawerModel.add(new RightDrawerModel(rtDrawerTitles[9],
                rtDrawerIcons.getResourceId(9, -1), "ABOUT"));
        rtDrawerModel.add(new RightDrawerModel(rtDrawerTitles[10],
                rtDrawerIcons.getResourceId(10, -1), "CONTACT_US"));

        rtDrawerModel.add(new RightDrawerModel(rtDrawerTitles[11],
                rtDrawerIcons.getResourceId(11, -1), "FAQ"));

        // The title at index 12 is overwritten with a literal Login or Logout, so the resource
        // text at that index is never shown; both cases share icon index 12.
        if (!loginFlag) {
            rtDrawerTitles[12] = "Login";
            rtDrawerModel.add(new RightDrawerModel(rtDrawerTitles[12],
                    rtDrawerIcons.getResourceId(12, -1), "LOGIN"));
        } else {
            rtDrawerTitles[12] = "Logout";
            rtDrawerModel.add(new RightDrawerModel(rtDrawerTitles[12],
                    rtDrawerIcons.getResourceId(12, -1), "LOGOUT"));
        }

        // The TypedArray is released once reading is done; the resource ids have already been
        // copied into the models.
        rtDrawerIcons.recycle();

        RightDrawerAdapter adapter = new RightDrawerAdapter(
                getApplicationContext(), rtDrawerModel);

        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new SlideMenuClickListener());
        }


        adapter.notifyDataSetChanged();
        listView.invalidate();


        // The badge is refreshed last, after its views have just been looked up above.
        updateNotificationsBadge();
    }

    /**
     * A zero count hides the badge; otherwise the count is padded to two digits, e.g. 7 becomes
     * "07" and 12 stays "12". Any exception is printed and ignored, which covers an update event
     * that arrives before settingRightMenu has found the badge views.
     */
    private void updateNotificationsBadge() {
        //Badge Notif
        try {
            int unreadNotificationsCount = Notification.getUnreadNotificationsCount();

            layoutNotificationBadge.setVisibility(unreadNotificationsCount == 0 ? View.GONE : View.VISIBLE);

            String notifCountStr = (unreadNotificationsCount < 10 ? "0" : "") + unreadNotificationsCount;
            tvTotalNotifications.setText(notifCountStr);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Writes the custom title view from the inflated action bar, not the standard action-bar
     * title.
     */
    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * INVISIBLE keeps the button's space, so the title and other bar views do not shift.
     */
    void hideCartIcon() {
        cartBtn.setVisibility(View.INVISIBLE);
    }

    void hideMenuIcon() {
        menuBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Subclasses call this to opt into the named back routing; names are compared
     * case-insensitively in backButtonClicked.
     */
    void setActivityName(String activityName, boolean isDirectlyLaunched) {
        this.activityName = activityName;
        this.isDirectlyLaunched = isDirectlyLaunched;
    }

    /**
     * Zero hides the circle; any other value is shown as a plain number, e.g. 3 shows "3".
     */
    public void setTotalCartItem(int totalCartItem) {
        if (totalCartItem == 0) {
            cartTotalOrderCircleLayout.setVisibility(View.GONE);
        } else {
            cartTotalOrderCircleLayout.setVisibility(View.VISIBLE);
            cartTotalItemTv.setText(""+totalCartItem);
        }
    }

    @Override
    public void onClick(final View view) {

        if (view == cartBtn || view == cartTotalItemTv || view == cartIcon) {
            Intent cartIntent = new Intent(this, CartActivity.class);
            startActivity(cartIntent);
        }
        else if (view == menuBtn) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            // If the delayed build has not run yet, building now assigns dLayout before it is
            // toggled below.
            if (dLayout == null) {
                settingRightMenu();
            }

            // The START drawer is closed first so the two drawers are not left open together.
            if (subDrawerLayout != null) {
                subDrawerLayout.closeDrawer(Gravity.START);
            }

            // The menu button toggles the END drawer: closed if open, opened otherwise.
            if (dLayout.isDrawerOpen(Gravity.END)) {
                dLayout.closeDrawer(Gravity.END);
            }
            else {
                dLayout.openDrawer(Gravity.END);
            }

        } else if (view == backBtn) {
            backButtonClicked();
        }
        else if(view == placeLayout) {
            dLayout.closeDrawer(Gravity.END);
            // Closes the drawer and opens the pincode dialog with no extra arguments.
            ChangePinCodeDialog.createDialog(this,null,null,null);
        }

        else if (view == layoutNotifications) {
            dLayout.closeDrawer(Gravity.RIGHT);
            // The notifications screen is not started again if this activity already is that
            // screen.
            if ( !(this instanceof NotificationsActivity)) {
                Intent intent = new Intent(this, NotificationsActivity.class);
                startActivity(intent);
            }

        }

        else if(view==layoutOffers)
        {
            dLayout.closeDrawer(Gravity.END);
            // On StaticContentActivity a new screen is started only if the current page is not
            // already offers; anywhere else it is always started with C.FLAG_OFFERS as the intent
            // flags.
            if (this instanceof StaticContentActivity) {
                if (!StaticContentActivity.currentPage.equalsIgnoreCase(StaticContentActivity.OFFERS)) {
                    Intent intent = new Intent(this, StaticContentActivity.class);
                    intent.setFlags(C.FLAG_OFFERS);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(this, StaticContentActivity.class);
                intent.setFlags(C.FLAG_OFFERS);
                startActivity(intent);
            }
        }


    }

    /**
     * The callback is asked first on back; returning true consumes the press, false lets the
     * default routing continue.
     */
    public void setmBackButtonCallBack(BackButtonCallBack mBackButtonCallBack) {
        this.mBackButtonCallBack = mBackButtonCallBack;
    }


    /**
     * Back is resolved in order: close any open drawer, let the callback consume it, pop the
     * platform fragment back stack, then the named-screen routing, and finally the default back.
     * Example: "cart_activity" with isDirectlyLaunched starts HomeCarouselActivity; the same name
     * without it calls super.onBackPressed.
     */
    void backButtonClicked() {
        if (isDrawerOpen()) {
            closeDrawers();
        }
        else if (mBackButtonCallBack == null
                || !mBackButtonCallBack.onBackButtonClicked()) {

            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0)
                fragmentManager.popBackStackImmediate();
            else {

                // These branches only start another activity; the cure and care zone names go
                // through Util.launchHome, while the cart and orders names start
                // HomeCarouselActivity directly.
                if ((activityName.equalsIgnoreCase("cure_zone_activity") || activityName
                        .equalsIgnoreCase("care_zone_activity"))
                        && isDirectlyLaunched) {
                    Util.launchHome(this);
                } else if (activityName.equalsIgnoreCase("cart_activity") && isDirectlyLaunched) {
                    Intent intent = new Intent(this, HomeCarouselActivity.class);
                    intent.putExtra("id_directly_launched ", true);
                    startActivity(intent);
                } else if (activityName.equalsIgnoreCase("my_order_activity") && isDirectlyLaunched) {
                    Intent intent = new Intent(this, HomeCarouselActivity.class);
                    startActivity(intent);
                } else {
                    // The superclass method is called directly because this class's onBackPressed
                    // routes back into this method.
                    super.onBackPressed();
                }

            }

        }
    }

    /**
     * Lets a subclass register its START drawer so isDrawerOpen, closeDrawers and the menu button
     * also handle it.
     */
    public void setSubDrawerLayout(DrawerLayout subDrawerLayout) {
        this.subDrawerLayout = subDrawerLayout;
    }

    /**
     * Slide menu item click listener
     */

    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Dispatch is by the item's action key rather than by position, since positions shift
            // with login state and preferences.
            RightDrawerModel obj = (RightDrawerModel) listView.getAdapter()
                    .getItem(position);
            String queryString = obj.getViewDetail();

            if (queryString.equalsIgnoreCase("HOME")) {
                Intent intent = new Intent(BaseActivity.this, HomeCarouselActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity already in the task, leaving
                // home as the only one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                BaseActivity.this.startActivity(intent);
            } else if (queryString.equalsIgnoreCase("PROFILE")) {
                dLayout.closeDrawer(Gravity.END);
                if ( !(BaseActivity.this instanceof UserProfileActivity)) {
                    Intent intent = new Intent(BaseActivity.this, UserProfileActivity.class);
                    BaseActivity.this.startActivity(intent);
                }
            } else if (queryString.equalsIgnoreCase("ZIGY INNER CIRCLE")) {
                dLayout.closeDrawer(Gravity.END);
                // Opens the referral link outside the app through Util.
                Util.openUrlExternal(BaseActivity.this, Url.REFERRAL_LINK);
            } else if (queryString.equalsIgnoreCase("MY_ORDERS")) {
                dLayout.closeDrawer(Gravity.END);
                if ( !(BaseActivity.this instanceof MyOrdersActivity)) {
                    BaseActivity.this.startActivity(new Intent(BaseActivity.this, MyOrdersActivity.class));
                }
            } else if (queryString.equalsIgnoreCase("HEALTH_WALLET_TRANSACTIONS")) {
                dLayout.closeDrawer(Gravity.END);
                if ( !(BaseActivity.this instanceof HealthWalletTransactionsActivity) ) {
                        // The verified flag defaults to true, so a missing preference goes
                        // straight to transactions; the verification dialog appears only when it
                        // is stored false and pref_is_adfs is not 1.
                        boolean isHealthWalletVerified = Pref.getBool("pref_health_wallet_verify", true);
                        int isAdfs = Pref.getInt("pref_is_adfs", 0);

                        if (!isHealthWalletVerified && isAdfs != 1) {
                            HealthWalletVeificationDialog healthWalletVeificationDialog = new HealthWalletVeificationDialog(BaseActivity.this, true);
                            healthWalletVeificationDialog.createDialog();
                        } else {
                            Intent intent = new Intent(BaseActivity.this, HealthWalletTransactionsActivity.class);
                            BaseActivity.this.startActivity(intent);
                        }
                    }

            } else if (queryString.equalsIgnoreCase("MY_FILE")) {
                dLayout.closeDrawer(Gravity.END);
                // Resets the carousel selection to 0 before handing navigation to
                // Util.navigateToVault.
                Pref.setInt("pref_carousel_selection",0);
                Util.navigateToVault(BaseActivity.this);

            } else if (queryString.equalsIgnoreCase("TRACK_ORDER")) {
                dLayout.closeDrawer(Gravity.END);
                TrackOrderDialog trackOrderDialog = new TrackOrderDialog(BaseActivity.this);
                trackOrderDialog.createTrackOrderDialog();
            } else if (queryString.equalsIgnoreCase("AUTO_REORDER")) {
                dLayout.closeDrawer(Gravity.END);
				if (!(BaseActivity.this instanceof CareZoneAutoReorderActivity)) {
					startActivity(new Intent(BaseActivity.this,
							CareZoneAutoReorderActivity.class));

				}
            } else if (queryString.equalsIgnoreCase("WISH_LIST")) {
                dLayout.closeDrawer(Gravity.END);
                if ( !(BaseActivity.this instanceof WishListActivity) ) {
                    BaseActivity.this.startActivity(new Intent(BaseActivity.this,WishListActivity.class));
                }
            }else if (queryString.equalsIgnoreCase("ABOUT")) {
                dLayout.closeDrawer(Gravity.END);
                if (BaseActivity.this instanceof StaticContentActivity) {
                    if (!StaticContentActivity.currentPage.equalsIgnoreCase(StaticContentActivity.ABOUT)) {
                        Intent intent = new Intent(BaseActivity.this, StaticContentActivity.class);
                        intent.setFlags(C.FLAG_ABOUT);
                        BaseActivity.this.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(BaseActivity.this, StaticContentActivity.class);
                    intent.setFlags(C.FLAG_ABOUT);
                    BaseActivity.this.startActivity(intent);
                }
            } else if (queryString.equalsIgnoreCase("CONTACT_US")) {
                dLayout.closeDrawer(Gravity.END);
                if ( !(BaseActivity.this instanceof ContactUsActivity)) {
                    BaseActivity.this.startActivity(new Intent(BaseActivity.this, ContactUsActivity.class));
                }
            } else if (queryString.equalsIgnoreCase("LOGOUT")) {
                // Logout and login leave the drawer as it is and hand off to LoginHelper or the
                // login screen.
                LoginHelper.logout(BaseActivity.this);

            } else if (queryString.equalsIgnoreCase("LOGIN")) {
                Intent intent = new Intent(BaseActivity.this, LoginDialogActivity.class);
                BaseActivity.this.startActivity(intent);
            }
            else if(queryString.equalsIgnoreCase("FAQ"))
            {
                dLayout.closeDrawer(Gravity.END);
                if (BaseActivity.this instanceof StaticContentActivity) {
                    if (!StaticContentActivity.currentPage.equalsIgnoreCase(StaticContentActivity.FAQ)) {
                        Intent intent = new Intent(BaseActivity.this, StaticContentActivity.class);
                        intent.setFlags(C.FLAG_FAQ);
                        BaseActivity.this.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(BaseActivity.this, StaticContentActivity.class);
                    intent.setFlags(C.FLAG_FAQ);
                    BaseActivity.this.startActivity(intent);
                }
            }
        }
    }

    /**
     * True when either the END side of the main drawer or the START side of the sub drawer is
     * open; each check is skipped when its layout is null.
     */
    private boolean isDrawerOpen() {
        return ((dLayout != null && dLayout.isDrawerOpen(Gravity.END)) || (subDrawerLayout != null && subDrawerLayout
                .isDrawerOpen(Gravity.START)));
    }

    /**
     * Closes each drawer that is open, both of them if both are.
     */
    private void closeDrawers() {
        if (dLayout != null && dLayout.isDrawerOpen(Gravity.END)) {
            dLayout.closeDrawer(Gravity.END);
        }
        if (subDrawerLayout != null && subDrawerLayout.isDrawerOpen(Gravity.START)) {
            subDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back press takes the same path as the on-screen back button.
        backButtonClicked();
    }

    public interface BackButtonCallBack {
        boolean onBackButtonClicked();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Permission results are reposted on the bus as a PermissionCallbackEvent carrying the
        // grant results, permissions and request code, so any registered subscriber can react to
        // them.
        BusProvider.getInstance().post(
                new PermissionCallbackEvent(grantResults, permissions,
                        requestCode));
    }

    @Subscribe
    public void onCartRefreshEvent(CartRefreshEvent event) {
        // The count comes from PrefHelper rather than from the event, so the event only signals
        // that a refresh is due.
        setTotalCartItem(PrefHelper.getCartTotalItems());
    }

    //==============================================================================================
    // ===================================== Updater Class =======================================
    //==============================================================================================

    private static class NotificationUpdateHandler {
        /**
         * Holds the activity so the event handler can call its private badge update; it is
         * registered in onCreate and unregistered in onDestroy together with the activity.
         */
        BaseActivity baseActivity;

        private NotificationUpdateHandler(BaseActivity baseActivity) {
            this.baseActivity = baseActivity;
        }

        public void register() {
            BusProvider.getInstance().register(this);
        }

        public void unregister() {
            BusProvider.getInstance().unregister(this);
        }

        /**
         * Runs on each NotificationsUpdatedEvent and simply re-reads the unread count for the
         * badge.
         */
        @Subscribe
        public void onNotificationUpdateEvent(NotificationsActivity.NotificationsUpdatedEvent event) {
            //Update Notifications Value
            baseActivity.updateNotificationsBadge();
        }
    }

}
