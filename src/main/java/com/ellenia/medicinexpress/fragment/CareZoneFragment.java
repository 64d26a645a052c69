/*
 * Shows a shop home screen with an ad banner, a horizontal row of deal products, a row of
 * recommended products, a left category drawer and a search box. Shop data is fetched once through
 * a Retrofit callback and kept in shopObj; the row clicks, the "more" buttons and the deep-link
 * handler all read that shared copy later. Loading follows a fixed order: onLoadingBegin hides the
 * content, then the callback (or the cached copy) calls onLoadingComplete, which fills the rows or
 * shows the retry layout. Every navigation replaces the activity's content_frame with a product
 * list or product details fragment and adds it to the back stack. A deep link in the "ACTION"
 * argument is followed once the data path has set aBoolean.
 */
package com.ellenia.medicinexpress.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellenia.medicinexpress.activity.BaseActivity;
import com.ellenia.medicinexpress.adapter.ShopItemAdapter;
import com.ellenia.medicinexpress.dialogs.ChangePinCodeDialog;
import com.ellenia.medicinexpress.dialogs.CoachScreenDialog;
import com.ellenia.medicinexpress.helper.CoachScreenHelper;
import com.ellenia.medicinexpress.helper.LeftCategoryHelper;
import com.ellenia.medicinexpress.model.Banner;
import com.ellenia.medicinexpress.model.ModelCategory;
import com.ellenia.medicinexpress.model.ModelShop;
import com.ellenia.medicinexpress.model.ShopProduct;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.utility.RecyclerItemClickListener;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.AdBannerView;
import com.ellenia.medicinexpress.views.ZigyEditText;
import com.ellenia.medicinexpress.views.ZigyIndeterminateProgressBar;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class CareZoneFragment extends Fragment implements AdBannerView.AdBannerListener, View.OnClickListener, LeftCategoryHelper.LeftCategoryOnClickListener {

    private static final String ARG_ACTION = "action";
    private View view;
    /**
     * Last shop payload received from getShopData. It lives on the fragment rather than the view,
     * so a rebuilt view reuses it instead of fetching again. It is only assigned a non-null model.
     */
    private ModelShop.ShopModel shopObj;
    private ScrollView svMain;
    private View layout_fail;
    private Button btnRetry;
    private AdBannerView bannerView;
    private RecyclerView rvDealProducts;
    private RecyclerView rvRecommendedProducts;
    private ImageView leftCategoryImage;
    private ImageView searchImage;
    private DrawerLayout leftDrawer;
    private LinearLayout leftDrawerLayout;
    private ZigyTextView moreDealButton;
    private ZigyTextView tvNoDeals;
    private ZigyTextView moreRecommendedBtn;
    private ZigyTextView tvNoRecommends;
    private ZigyEditText searchEditText;
    private ZigyIndeterminateProgressBar pbLoader;
    private LayoutInflater inflater;
    ModelCategory.CategoryModel categoryObj;
    private String mParam1;
    /**
     * Gate for handleDeeplink, which does nothing unless this is true. Both paths that call
     * handleDeeplink set it first, and nothing in this class sets it back to false.
     */
    private boolean aBoolean;
    private CareZoneFragmentListener mListener;
    private static boolean isDrawerOpen = false;

    public CareZoneFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though the search box is the
        // first editable view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final Handler handler = new Handler();
        // Coach screens are chained: step 1 is requested 100 ms after creation, and step 2 is
        // scheduled only when step 1's dialog is dismissed.
        handler.postDelayed(new Runnable() {
            public void run() {
                CoachScreenDialog coachScreenDialog = CoachScreenHelper.showCoachScreen(getActivity(), 1, false);
                // A null return means no step-1 dialog was shown, so step 2 is never scheduled
                // from here.
                if (coachScreenDialog != null) {
                    coachScreenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CoachScreenHelper.showCoachScreen(getActivity(), 2, false);
                                }
                            }, 100);
                        }
                    });
                }
            }
        }, 100);
        // Fires once per fragment creation, not once per view rebuild.
        Util.sendGoogleAnalyticsEvent("Care Landing");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater=inflater;
        view= inflater.inflate(R.layout.fragment_care_zone, container, false);
        pbLoader = (ZigyIndeterminateProgressBar) view.findViewById(R.id.pbLoader);
        layout_fail = view.findViewById(R.id.layout_fail);
        btnRetry = (Button) view.findViewById(R.id.btnRetry);
        svMain = (ScrollView) view.findViewById(R.id.svMain);
        rvDealProducts = (RecyclerView) view.findViewById(R.id.rvDealProducts);
        rvRecommendedProducts = (RecyclerView) view.findViewById(R.id.rvRecommendedProducts);
        moreDealButton = (ZigyTextView) view.findViewById(R.id.care_zone_home_deals_more_button);
        tvNoDeals = (ZigyTextView) view.findViewById(R.id.tvNoDeals);
        tvNoRecommends = (ZigyTextView) view.findViewById(R.id.tvNoRecommends);
        moreRecommendedBtn = (ZigyTextView) view.findViewById(R.id.care_zone_home_recommended_more_button);
        searchEditText = (ZigyEditText) view.findViewById(R.id.care_zone_home_edittext);
        // Touching the search box closes an open category drawer. Returning false lets the edit
        // text still receive the touch and take focus.
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (leftDrawer.isDrawerOpen(Gravity.LEFT)) {
                    leftDrawer.closeDrawer(Gravity.LEFT);
                }
                return false;
            }
        });
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only key-down events, or a null event, are acted on. Any other action, such as
                // key-up, returns true and is consumed. A down event returns false so the edit
                // text still handles it. For example, pressing Enter runs the search on down, and
                // the matching up is swallowed.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH)) {
                        // Passing null makes performSearch use whatever text is already in the
                        // box.
                        performSearch(null);
                    }
                    else if (keyCode==KeyEvent.KEYCODE_BACK) {
                        // Back is handed to the activity because the edit text would otherwise
                        // keep the key while it has focus.
                        getActivity().onBackPressed();
                    }
                } else
                    handled = true;
                return handled;
            }
        });
        leftCategoryImage = (ImageView) view.findViewById(R.id.care_zone_home_menu_image);
        leftDrawer = (DrawerLayout) view.findViewById(R.id.care_zone_drawer_layout);
        // Starts with the drawer closed. The drawer is also registered with the host, which must
        // be a BaseActivity or the cast throws.
        leftDrawer.closeDrawers();
        ((BaseActivity) getActivity()).setSubDrawerLayout(leftDrawer);
        // The toggle is used only as a drawer listener, to swap the menu icon between its open and
        // closed images. No toolbar is passed.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(getActivity(), leftDrawer, null, R.string.open_drawer, R.string.close_drawer) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                leftCategoryImage.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.handle_ico));
            }
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                leftCategoryImage.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.searchhandle_selected_ico));
            }
        };
        leftDrawer.setDrawerListener(mDrawerToggle);
        leftDrawerLayout = (LinearLayout) view.findViewById(R.id.care_zone_left_drawer_layout);
        // Fills the drawer with categories; a tap on one comes back through categoryClicked on
        // this fragment.
        new LeftCategoryHelper(leftDrawerLayout, getActivity(), this);
        leftCategoryImage.setOnClickListener(this);
        bannerView = (AdBannerView) view.findViewById(R.id.care_zone_home_ad_banner_view);
        bannerView.setFragmentListener(this);
        btnRetry.setOnClickListener(this);
        // The "more" buttons start inactive. addProductsToRecyclerView gives them a listener only
        // when their row has products, so onClick can rely on shopObj being set.
        moreDealButton.setOnClickListener(null);
        moreRecommendedBtn.setOnClickListener(null);
        // Without a pincode, only the pincode dialog is shown and no shop data is requested.
        if (!Util.isPincodeSet()) {
            ChangePinCodeDialog.createDialog(getActivity(), getActivity().getIntent());
        } else {
            onLoadingBegin();
            // Shop data is fetched once per instance. When the view is rebuilt and shopObj is
            // still held, the cached data is shown and any deep link not yet followed is followed.
            if (shopObj == null) {
                ModelShop.getShopData(shopCallback);
            } else {
                aBoolean = true;
                if (getArguments() != null) {
                    handleDeeplink();
                }
                onLoadingComplete(true);
            }
        }

        return view;
    }

    /**
     * Reads, then removes, the "ACTION" argument as key=value pairs joined by '&'. Only the first pair picks the
     * action. For example, "categoryId=12&categoryName=Vitamins" opens category "12" titled
     * "Vitamins", and "search=soap" searches "soap". A pair without '=', a missing second pair, or
     * a null shopObj for deals or recommended throws; the catch below only logs it.
     */
    private void handleDeeplink() {
        try {
            if (aBoolean) {
                String actionParams = getArguments().getString("ACTION");
                getArguments().remove("ACTION");
                if (actionParams != null && !actionParams.isEmpty()) {
                    String[] individualParams = actionParams.split("&");
                    if (individualParams[0].startsWith("categoryId")) {
                        String categoryId = individualParams[0].split("=")[1];
                        String categoryName = individualParams[1].split("=")[1];
                        categoryClicked(categoryId, categoryName);
                    } else if (individualParams[0].startsWith("search")) {
                        String searchString = individualParams[0].split("=")[1];
                        performSearch(searchString);
                    } else if (individualParams[0].startsWith("product")) {
                        String sku = individualParams[0].split("=")[1];
                        loadProductDetailsScreen(sku);
                    } else if (individualParams[0].startsWith("deals")) {
                        Util.hideSoftKeyboard(getActivity());
                        String categoryId = shopObj.deals.categoryId;
                        String categoryName = "ZIGY DEALS OF THE DAY";
                        categoryClicked(categoryId, categoryName);
                    } else if (individualParams[0].startsWith("recommended")) {
                        Util.hideSoftKeyboard(getActivity());
                        String categoryId = shopObj.recommended.categoryId;
                        String categoryName = "ZIGY RECOMMENDS";
                        categoryClicked(categoryId, categoryName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (CareZoneFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Both methods do nothing once the fragment is no longer added, because they touch its views
     * and arguments. A null model on success is handled like a failure for the home rows, but any
     * deep link is still followed.
     */
    private retrofit.Callback<ModelShop.ShopModel> shopCallback = new retrofit.Callback<ModelShop.ShopModel>() {
        @Override
        public void success(final ModelShop.ShopModel shopModel, Response response) {
            if (isAdded()) {
                if (shopModel != null) {
                    shopObj = shopModel;
                    // When a deep link is present, it is followed first. The home rows are still
                    // populated so the screen is not blank if the link does not navigate.
                    if (getArguments() != null && getArguments().containsKey("ACTION") && "ACTION" != null) {
                        pbLoader.setVisibility(View.GONE);
                        aBoolean = true;
                        if (getArguments() != null) {
                            handleDeeplink();
                        }
                        onLoadingComplete(true);
                    } else {
                        onLoadingComplete(true);
                    }
                } else {
                    // With no shop data, categoryId, search and product links can still navigate,
                    // since they do not read shopObj.
                    if (getArguments() != null && getArguments().containsKey("ACTION") && "ACTION" != null) {
                        pbLoader.setVisibility(View.GONE);
                        aBoolean = true;
                        if (getArguments() != null) {
                            handleDeeplink();
                        }
                        onLoadingComplete(false);
                    } else {
                        onLoadingComplete(false);
                    }
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (isAdded()) {
                // Shows the failure layout, whose retry button refetches through onClick.
                onLoadingComplete(false);
            }
        }
    };

    /**
     * Switches a row between its list with a "more" button and its empty-state text. An item click
     * resolves the tapped position against shopObj's current deals or recommended list, chosen by
     * isForDeals, rather than against the products argument.
     */
    private void addProductsToRecyclerView(RecyclerView rv, TextView tv, List<ShopProduct> products, TextView moreButton, final boolean isForDeals) {


        if (products == null || products.isEmpty()) {
            tv.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            moreButton.setOnClickListener(null);
        } else {
            rv.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(this);

            // Horizontal, non-reversed layout, so products scroll sideways in list order.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rv.setLayoutManager(layoutManager);
            rv.setAdapter(new ShopItemAdapter(products, getActivity()));
            rv.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Util.hideSoftKeyboard(getActivity());
                    if (isForDeals) {
                        loadProductDetailsFragment(shopObj.deals.productArr, position);
                    } else {
                        loadProductDetailsFragment(shopObj.recommended.productArr, position);
                    }
                }
            }));
        }
    }

    /**
     * Only the progress bar is left visible while data loads.
     */
    private void onLoadingBegin() {
        pbLoader.setVisibility(View.VISIBLE);
        layout_fail.setVisibility(View.GONE);
        svMain.setVisibility(View.GONE);
    }

    /**
     * On success the view updates are posted to the view's queue and run after the current pass.
     * If any step throws, for example when shopObj.deals is null, the remaining rows and the final
     * svMain reveal are skipped, so the scroll view stays hidden.
     */
    private void onLoadingComplete(boolean success) {
        pbLoader.setVisibility(View.GONE);
        if (success) {
            Runnable updateViews = new Runnable() {
                @Override
                public void run() {
                    try {
                        bannerView.setBannerAdapter(shopObj.banenrArr);
                        addProductsToRecyclerView(rvDealProducts, tvNoDeals, shopObj.deals.productArr, moreDealButton, true);
                        addProductsToRecyclerView(rvRecommendedProducts, tvNoRecommends, shopObj.recommended.productArr, moreRecommendedBtn, false);
                        svMain.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            view.post(updateViews);
        } else {
            // Only the failure layout is revealed; svMain stays hidden from onLoadingBegin.
            layout_fail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdBannerClicked(int position, Banner banner) {
        Log.i("TEST", "ACTION:" + banner.action);
        // Util turns the banner's action string into an Intent. A null result means the action
        // maps to no screen, and nothing is started.
        Intent intent = Util.handleDeeplinkAction(getActivity(), banner.action);
        L.e("intent=" + intent);
        if (intent != null) {
            startActivity(intent);
        }
    }

    private int size;
    private String[] skuArr;

    /**
     * Requires network, unlike loadProductDetailsScreen, which requires a pincode instead. The
     * details fragment gets every SKU in the row plus the tapped index. For example, deals a, b, c
     * with the second one tapped give ["a","b","c"] and position 1. The transaction is posted to
     * the main looper, so it commits after the current touch dispatch.
     */
    private void loadProductDetailsFragment(List<ShopProduct> products, final int position) {
        if (!Util.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
        } else {
            size = products.size();
            final String[] skuArr = new String[size];
            for (int i = 0; i < size; i++) {
                ShopProduct shopProduct = products.get(i);
                skuArr[i] = shopProduct.sku;
            }
            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    getActivity().getFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, ProductDetailsFragment.newInstance(skuArr, position))
                            .addToBackStack(null).commit();
                }
            });
        }
    }

    /**
     * Used by product deep links: a single-SKU array opened at index 0.
     */
    public void loadProductDetailsScreen(final String sku) {
        if (!Util.isPincodeSet()) {
            ChangePinCodeDialog.createDialog(getActivity(), getActivity().getIntent());
        } else {
            final String[] skuArr = new String[1];
            skuArr[0] = sku;
            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    getActivity().getFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, ProductDetailsFragment.newInstance(skuArr, 0))
                            .addToBackStack(null).commit();
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached activity is not held.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields bound in onCreateView.
        if (v == leftCategoryImage) {
            Util.hideSoftKeyboard(getActivity());
            // Coach screen 3 is requested 100 ms after every tap on the menu image, while the
            // drawer toggles straight away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CoachScreenHelper.showCoachScreen(getActivity(), 3, false);
                }
            }, 100);
            if (leftDrawer.isDrawerOpen(Gravity.START)) {
                leftDrawer.closeDrawer(Gravity.LEFT);
            } else {
                leftDrawer.openDrawer(Gravity.LEFT);
            }
        } else if (v == moreDealButton) {
            Util.hideSoftKeyboard(getActivity());
            // Opens the full deals category from the cached payload under a fixed title.
            String categoryId = shopObj.deals.categoryId;
            String categoryName = "ZIGY DEALS OF THE DAY";
            categoryClicked(categoryId, categoryName);
        } else if (v == moreRecommendedBtn) {
            Util.hideSoftKeyboard(getActivity());
            String categoryId = shopObj.recommended.categoryId;
            String categoryName = "ZIGY RECOMMENDS";
            categoryClicked(categoryId, categoryName);
        } else if (v == btnRetry) {
            // Retry refetches only when online. Otherwise it shows a toast, and the failure layout
            // stays visible.
            if (Util.isNetworkAvailable(getActivity())) {
                onLoadingBegin();
                ModelShop.getShopData(shopCallback);
            } else {
                Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //region LeftCategoryOnClickListener Interface
    @Override
    public void categoryClicked(final String id, final String name) {
        // The pincode check gates every category navigation, whether from the drawer, a "more"
        // button or a deep link.
        if (!Util.isPincodeSet()) {
            ChangePinCodeDialog.createDialog(getActivity(), getActivity().getIntent());
        } else {
            // The drawer closes first, and the fragment swap runs 600 ms later. By then the
            // fragment may be detached or the activity finishing, which the isAdded check below
            // guards against.
            leftDrawer.closeDrawer(Gravity.LEFT);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (isAdded() && !getActivity().isFinishing()) {
                        CareZoneProductListFragment productListFragment = new CareZoneProductListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("categoryId", id);
                        bundle.putString("categoryName", name);
                        productListFragment.setArguments(bundle);
                        getActivity().getFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, productListFragment)
                                .addToBackStack(null).commit();
                        // Clears the box so that returning from the list shows an empty search
                        // field.
                        searchEditText.setText("");
                    }
                }
            }, 600);
        }
    }
    //endregion

    public void performSearch(String optionalSearchString) {
        if (!Util.isPincodeSet()) {
            ChangePinCodeDialog.createDialog(getActivity(), getActivity().getIntent());
        } else {
            // A deep-link search first fills the box, so both entry paths read the query from the
            // same place.
            if (optionalSearchString != null) {
                searchEditText.setText(optionalSearchString);
            }
            Util.hideSoftKeyboard(getActivity());
            String searchText = searchEditText.getText().toString();
            // Blank or whitespace-only text does not navigate. The toast is skipped while the
            // drawer is open, so closing the drawer with Enter stays silent.
            if (searchText.trim().equals("")) {
                if (!leftDrawer.isDrawerOpen(Gravity.LEFT)) {
                    Toast.makeText(getActivity(), "Please enter text", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (!Util.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    // Going offline during a search also reveals the failure layout over the
                    // content.
                    layout_fail.setVisibility(View.VISIBLE);
                } else {
                    if (!getActivity().isFinishing()) {
                        CareZoneProductListFragment productListFragment = new CareZoneProductListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("search", searchText);
                        // The query doubles as the list screen's title.
                        bundle.putString("categoryName", searchText);
                        productListFragment.setArguments(bundle);
                        getActivity().getFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, productListFragment)
                                .addToBackStack(null).commit();
                        searchEditText.setText("");
                    }
                }
            }
            // The drawer is closed afterwards in every non-gated case, whether or not a search
            // ran.
            if (leftDrawer.isDrawerOpen(Gravity.LEFT)) {
                leftDrawer.closeDrawer(Gravity.LEFT);
            }

        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface CareZoneFragmentListener {
        /**
         * The host activity must implement this interface; onAttach rethrows a ClassCastException
         * with a message when it does not.
         */
        void onCareZoneInteraction(Uri uri);
    }
}
