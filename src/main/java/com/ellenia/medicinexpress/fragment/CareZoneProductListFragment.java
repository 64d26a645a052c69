/*
 * Shows a paged, sortable and filterable product grid for one category or search term, with an ad
 * banner header and a left drawer that hosts either the category menu, the filter panel or the
 * sort list. Every load goes through connectServer or getSearchProduct, which build a request for
 * the next page and share productListModelCallback, and that callback feeds the adapter and then
 * updateUI. The fields pageNumber, totalPageNumber and isDownloading together control paging: a
 * new category, search, sort or filter resets pageNumber to 0 first, and scrolling to the bottom
 * requests the next page. The flags isFilterRefresh and isFilterUpdate tell updateUI whether to
 * replace the stored filters with the ones in a response or merge new values into them.
 */
package com.ellenia.medicinexpress.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ellenia.medicinexpress.activity.BaseActivity;
import com.ellenia.medicinexpress.adapter.ProductListGridViewAdapter;
import com.ellenia.medicinexpress.helper.CoachScreenHelper;
import com.ellenia.medicinexpress.helper.LeftCategoryHelper;
import com.ellenia.medicinexpress.helper.ProductFilterHelper;
import com.ellenia.medicinexpress.model.Banner;
import com.ellenia.medicinexpress.model.ModelProductList;
import com.ellenia.medicinexpress.model.ShopProduct;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.AdBannerView;
import com.ellenia.medicinexpress.views.ZigyEditText;
import com.ellenia.medicinexpress.views.ZigyIndeterminateProgressBar;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CareZoneProductListFragment extends Fragment implements AdBannerView.AdBannerListener,
        View.OnClickListener,
        LeftCategoryHelper.LeftCategoryOnClickListener,
        ProductFilterHelper.FilterOnClickListener {
    private String categoryName;
    private ProductListGridViewAdapter gridViewAdapter;

    private AdBannerView bannerView;

    /**
     * Index of the chosen row in the sort list, or -1 when the default sort is active and no row
     * is highlighted.
     */
    private int sortPosition = -1;
    /**
     * Last page requested: the request methods increment it before sending, so the first request
     * asks for page 1, and a failure steps it back.
     */
    private int pageNumber = 0;
    private int productCount = 0;
    /**
     * Page count reported by the server; scroll paging continues only while pageNumber + 1 is at
     * most this value.
     */
    private int totalPageNumber = 1;
    /**
     * At most one of these three panel flags is true at a time, because initNavigationFlags clears
     * all of them before one is set.
     */
    private boolean isFilterShowing = false;
    private boolean isSortShowing = false;
    private boolean isCategoryShowing = false;
    private boolean isGridView = true;
    /**
     * Set as soon as the category menu starts opening, so a drag that is already in progress does
     * not open it a second time.
     */
    private boolean isDrawerOpened = false;

    /**
     * Defaults match setDefaultSort; both are copied into the sort entry of every request.
     */
    private String criteria = "name";
    private String order = "DESC";

    private String categoryId;

    private String search;

    // components
    private ZigyIndeterminateProgressBar pbLoader;
    private ProgressBar pbMore;
    private View layoutFailure;
    private ZigyTextView tvError;
    private Button btnRetry;
    private DrawerLayout dLayout;
    private RelativeLayout sortMenuLayout;
    private LinearLayout leftMenuLayout;
    private RecyclerView productListRecylerView;
    private ZigyEditText searchEditText;
    private ZigyTextView productHeadingTextView, productCountTextView;

    private ImageView ivGridOption;
    private ImageView ivListOption;

    private Context mContext;
    private ProductFilterHelper categoryHelper;
    private ImageView sortImage, menuImage, filterImage;
    private String[] sortOrderArr;
    private String[] sortCriteriaArr;

    /**
     * True from the moment a request is built until its callback runs; both request methods and
     * the scroll listener do nothing while it is set.
     */
    private boolean isDownloading;
    /**
     * When true, the next onError call also shows the retry button and a connection toast;
     * onSuccess clears it.
     */
    private boolean errFlag = false;

    /**
     * True after a new category, a search or a cleared filter, so the next response replaces the
     * stored filters.
     */
    private boolean isFilterRefresh = false;
    /**
     * Set by scroll paging so the next response's filter values are merged into the stored filters
     * and not replaced.
     */
    private boolean isFilterUpdate = false;

    private ListView sortListView;
    private ArrayList<SortDrawerModel> sortDrawerModel;
    private SortDrawerAdapter adapter;
    private String[] titles;
    private TypedArray icons;

    /**
     * Holds the latest response, with productArr pointing at the adapter's full accumulated list;
     * it is created in onCreate and outlives view recreation because the instance is retained.
     */
    private ModelProductList.ProductListModel mProductListModel;
    /**
     * Filters shown in the filter panel; the filter button does nothing while this is null.
     */
    private ModelProductList.Filters filters;

    /**
     * Shared callback for both category and search requests, so any change here affects both kinds
     * of loading.
     */
    private retrofit.Callback<ModelProductList.ProductListModel> productListModelCallback = new retrofit.Callback<ModelProductList.ProductListModel>() {
        @Override
        public void success(final ModelProductList.ProductListModel productListModel, Response response) {
            // The response may arrive after the fragment is detached. In that case no view is
            // touched; the flag is cleared and the page counter stepped back.
            isDownloading = false;
            if (!isAdded()) {
                --pageNumber;
            }
            if (isAdded()) {
                onSuccess();
                // A response without a product array counts as an empty result: the list is
                // cleared, paging stops, and the failure layout shows the message with no retry
                // button, because onSuccess has just cleared errFlag.
                if (productListModel.productArr == null) {
                    gridViewAdapter.clearList();
                    totalPageNumber = 1;
                    enableProductsDisplay(false);
                    productCountTextView.setText(getResources().getQuantityString(R.plurals.numberOfProducts, 0, 0));
                    hideFilterAndSort();
                    onError("No Products Found");
                    btnRetry.setVisibility(View.GONE);
                    mProductListModel = productListModel;
                    /**
                     * as ui update was skipped due to no product found but it is
                     * required to update ui like fiter counts
                     */
                    if (isAdded() && getActivity() != null)
                        updateUI();
                } else {
                    // A missing page detail or a non-numeric total falls back to 1, which stops
                    // further scroll paging.
                    try {
                        totalPageNumber = Integer.parseInt(productListModel.pageDetail.totalPage.trim());
                    } catch (Exception e) {
                        totalPageNumber = 1;
                    }
                    // For page 1 the previous list is cleared and the new items are added after 50
                    // ms; later pages are appended with no delay.
                    int delayUpdateList = 0;
                    if (pageNumber == 1) {
                        gridViewAdapter.clearList();
                        delayUpdateList = 50;
                    }
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gridViewAdapter.update(productListModel.productArr);
                            mProductListModel = productListModel;
                            // Keeps the model pointing at the adapter's accumulated list, so
                            // updateUI counts every loaded page and a recreated view can reuse the
                            // products.
                            mProductListModel.productArr = gridViewAdapter.getProductList();
                            updateUI();
                        }
                    }, delayUpdateList);
                    // Runs at once, before the posted list update, so the loaders are hidden and
                    // the list is visible even while its items are still pending.
                    onSuccess();
                }
            }
        }

        // Runs on any network or conversion error; the error message is read through the loader's
        // context.
        @Override
        public void failure(RetrofitError error) {
            // Resetting totalPageNumber to 1 stops scroll paging. The page counter is stepped
            // back, so the retry button re-requests the failed page.
            isDownloading = false;
            --pageNumber;
            if (isAdded()) {
                errFlag = true;
                onError(pbLoader.getContext().getString(R.string.msg_load_fail_network));
                totalPageNumber = 1;
            }
        }
    };

    /**
     * Hides the sort and filter buttons when there is nothing to sort or filter; onSuccess shows
     * them again.
     */
    private void hideFilterAndSort() {
        filterImage.setVisibility(View.GONE);
        sortImage.setVisibility(View.GONE);
    }

    /**
     * Applies mProductListModel to the header and filters. It is called after each response and
     * again when a retained instance rebuilds its view with products already loaded.
     */
    private void updateUI() {
        // Updating Ad Banner
        if (mProductListModel.banenrArr == null) {
            // INVISIBLE and not GONE, so the banner keeps its space in the header.
            bannerView.setVisibility(View.INVISIBLE);
        } else {
            bannerView.setVisibility(View.VISIBLE);
        }

        // adding banner in AdBannerView
        if (mProductListModel.banenrArr != null && mProductListModel.banenrArr.size() > 0) {
            bannerView.setBannerAdapter(mProductListModel.banenrArr);
        }

        /**
         * if isFilterRefresh is set true then category changed so updating
         * category else check for more product items
         */
        if (mProductListModel.filters != null) {
            // After a category change or a cleared filter the response's filters become the
            // panel's filters, and the helper's static refresh flag is raised for the next time
            // the panel is built.
            if (isFilterRefresh) {
                ProductFilterHelper.isRefreshFlag = true;
                filters = mProductListModel.filters;
            } else {
                if (isFilterUpdate) {
                    updateFilterlist();
                    isFilterUpdate = false;
                }
            }
        }

        // adding product and updating page number and total page number
        if (mProductListModel.productArr != null) {
            // Click handlers on the sort, filter, grid and list buttons are attached only once
            // products exist, so those buttons stay inert on an empty first load.
            if (mProductListModel.productArr.size() > 0) {
                sortImage.setOnClickListener(CareZoneProductListFragment.this);
                filterImage.setOnClickListener(CareZoneProductListFragment.this);
                ivGridOption.setOnClickListener(CareZoneProductListFragment.this);
                ivListOption.setOnClickListener(CareZoneProductListFragment.this);
                productCount += mProductListModel.productArr.size();
                // The adapter count includes the header row, hence the minus one; after two pages
                // of 20 the adapter reports 41 items and the text reads 40 products.
                productCountTextView.setText(getActivity().getResources().getQuantityString(R.plurals.numberOfProducts, gridViewAdapter.getItemCount() - 1, gridViewAdapter.getItemCount() - 1));
            } else {
                productCountTextView.setText(getResources().getQuantityString(R.plurals.numberOfProducts, 0, 0));
                hideFilterAndSort();
            }
        } else {
            productCountTextView.setText(getResources().getQuantityString(R.plurals.numberOfProducts, 0, 0));
            hideFilterAndSort();
        }
    }

    /**
     * Retaining the instance keeps the model, filters, paging state and sort choice across
     * activity recreation, while onCreateView rebuilds all views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mContext = getActivity();
        // An empty model with an empty list, so the adapter built in onCreateView never gets a
        // null list.
        mProductListModel = new ModelProductList.ProductListModel();
        mProductListModel.productArr = new ArrayList<ShopProduct>();

        // Start Coach screen
        Handler handler = new Handler();
        // Shows the coach screen with the argument 4 after 100 ms, posted on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CoachScreenHelper.showCoachScreen(mContext, 4, false);
            }
        }, 100);
        // Sending Google analytics event for current screen
        Util.sendGoogleAnalyticsEvent("Care Product List");
    }

    /**
     * Rebuilds every view reference on each call; because the instance is retained, data fields
     * may already hold a loaded list, which decides between a fresh request and a direct UI
     * update.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mContext = getActivity();
        // get category, category name and search text if any
        try {
            // Missing arguments are ignored, leaving these fields null or at their earlier values;
            // a null category id is then sent as is.
            categoryId = getArguments().getString("categoryId");
            categoryName = getArguments().getString("categoryName");
            search = getArguments().getString("search");
        } catch (Exception e) {
        }
        View rootView = inflater.inflate(R.layout.fragment_care_zone_product_list, container, false);
        pbLoader = (ZigyIndeterminateProgressBar) rootView.findViewById(R.id.pbLoader);
        pbMore = (ProgressBar) rootView.findViewById(R.id.pbMore);
        layoutFailure = rootView.findViewById(R.id.layout_fail);
        tvError = (ZigyTextView) rootView.findViewById(R.id.tvError);
        btnRetry = (Button) rootView.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(this);
        searchEditText = (ZigyEditText) rootView.findViewById(R.id.care_zone_product_edittext);
        // Touching the search box closes an open left drawer; returning false lets the field still
        // take focus and handle the touch.
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (dLayout.isDrawerOpen(Gravity.LEFT)) {
                    dLayout.closeDrawer(Gravity.LEFT);
                }
                return false;
            }
        });
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Down events trigger the search or the activity's back handling and then return
                // false so default handling continues; every other key action is consumed by
                // returning true.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_SEARCH:
                        case KeyEvent.KEYCODE_ENTER:
                            performSearch();
                            return false;
                        case KeyEvent.KEYCODE_BACK:
                            getActivity().onBackPressed();
                            return false;
                        default:
                            return false;
                    }
                }
                return true;
            }
        });

        productListRecylerView = (RecyclerView) rootView.findViewById(R.id.care_zone_product_grid_view);
        // for performance
        productListRecylerView.setHasFixedSize(true);
        // Two columns; GridLayoutManager extends LinearLayoutManager, so the scroll listener can
        // use it to find visible positions.
        final GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        productListRecylerView.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header row spans both columns, while each product takes one column.
                return gridViewAdapter.isHeader(position) ? manager.getSpanCount() : 1;
            }
        });

        // The header holds the banner, the heading, the count text and the grid and list buttons,
        // and the adapter shows it as its first row.
        View header = LayoutInflater.from(mContext).inflate(R.layout.header_care_zone_product_list, productListRecylerView, false);
        bannerView = (AdBannerView) header.findViewById(R.id.care_zone_product_ad_banner_view);
        bannerView.setFragmentListener(this);

        gridViewAdapter = new ProductListGridViewAdapter(mContext, header, mProductListModel.productArr);
        productListRecylerView.setAdapter(gridViewAdapter);
        productListRecylerView.addOnScrollListener(new ProductScrollListener(manager));

        gridViewAdapter.setOnItemClickListener(onProductItemClickListener);

        ivGridOption = (ImageView) header.findViewById(R.id.ivGridOption);
        ivListOption = (ImageView) header.findViewById(R.id.ivListOption);
        productHeadingTextView = (ZigyTextView) header.findViewById(R.id.care_zone_product_heading);
        productHeadingTextView.setText(categoryName);
        productCountTextView = (ZigyTextView) header.findViewById(R.id.care_zone_product_heading_count);
        // Passed to the activity as its secondary drawer layout.
        dLayout = (DrawerLayout) rootView.findViewById(R.id.left_drawer_layout);
        ((BaseActivity) getActivity()).setSubDrawerLayout(dLayout);

        // Drawer Sliding Listener
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(getActivity(), dLayout, null, R.string.open_drawer, R.string.close_drawer) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Closing the drawer, by any means, resets all panel flags and button icons.
                initNavigationFlags();
                isDrawerOpened = false;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                isDrawerOpened = true;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // A drag that starts while no panel is open turns into opening the category menu,
                // so swiping the drawer in always shows categories.
                if (newState == DrawerLayout.STATE_DRAGGING) {
                    if (!isDrawerOpened) {
                        openCategoryMenu();
                    }
                }
            }
        };

        dLayout.setDrawerListener(mDrawerToggle);

        sortImage = (ImageView) rootView.findViewById(R.id.care_zone_product_sort);
        menuImage = (ImageView) rootView.findViewById(R.id.care_zone_product_menu_image);
        filterImage = (ImageView) rootView.findViewById(R.id.care_zone_product_filter);
        menuImage.setOnClickListener(this);
        sortMenuLayout = (RelativeLayout) rootView.findViewById(R.id.product_list_sort_layout);
        leftMenuLayout = (LinearLayout) rootView.findViewById(R.id.care_zone_product_left_drawer_layout);

        // sort menu
        sortListView = (ListView) rootView.findViewById(R.id.sort_drawer);
        // The sort panel starts outside the drawer; only one panel at a time is added back when
        // the user chooses sort or filter.
        dLayout.removeView(sortMenuLayout);
        titles = getResources().getStringArray(R.array.product_sort_list_text);
        // Only the resource ids are read from this typed array, and it is recycled right after, so
        // it must not be used later.
        icons = getResources().obtainTypedArray(R.array.product_sort_list_icons);

        // criteria & order array
        sortCriteriaArr = getResources().getStringArray(R.array.product_sort_criteria);
        sortOrderArr = getResources().getStringArray(R.array.productSortOrder);

        // Setting adapter
        sortDrawerModel = new ArrayList<>();
        // Only the first two sort titles and icons become rows; the criteria and order arrays are
        // read with the same index as these rows.
        sortDrawerModel.add(new SortDrawerModel(titles[0], icons.getResourceId(0, -1)));
        sortDrawerModel.add(new SortDrawerModel(titles[1], icons.getResourceId(1, -1)));
        icons.recycle();
        sortListView.setOnItemClickListener(new SortMenuClickListener());
        adapter = new SortDrawerAdapter(mContext, sortDrawerModel);
        sortListView.setAdapter(adapter);

        pbLoader.setVisibility(View.GONE);
        pbMore.setVisibility(View.GONE);
        // get product list from server only when we have no product items and
        // redirect to server only on success
        if(gridViewAdapter.getItemCount() <= 1) {
            pageNumber = 0;
            productCount = 0;
            // A fresh load starts with no filter and asks for new filters from the first response.
            filter_id = null;
            isFilterRefresh = true;
            // A non-blank search term from the arguments takes precedence over the category.
            if (search != null && !search.trim().equals("")) {
                searchEditText.setText(search);
                getSearchProduct();
            } else {
                L.i("product list create view");
                connectServer();
            }
        } else {
            L.i("product count : " + gridViewAdapter.getItemCount());
            updateUI();
            onSuccess();
        }
        toggleGridListView();
        return rootView;
    }

    /**
     * The full-screen loader is used only for the first page; later pages keep the list visible
     * and show the small loader under it.
     */
    private void onLoadingBegin(boolean fullLoader) {
        if (fullLoader) {
            pbLoader.setVisibility(View.VISIBLE);
            pbMore.setVisibility(View.GONE);
        } else {
            productListRecylerView.setVisibility(View.VISIBLE);
            pbLoader.setVisibility(View.GONE);
            pbMore.setVisibility(View.VISIBLE);
        }
        layoutFailure.setVisibility(View.GONE);
    }

    /**
     * Replaces the list with the failure layout and message. errFlag is always true on return, so
     * a second error without a success in between does show the retry button.
     */
    private void onError(String errorMessage) {
        if (errFlag) {
            btnRetry.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();
        }
        pbLoader.setVisibility(View.GONE);
        pbMore.setVisibility(View.GONE);
        productListRecylerView.setVisibility(View.GONE);
        layoutFailure.setVisibility(View.VISIBLE);
        tvError.setText(errorMessage);
        if (!errFlag)
            errFlag = true;
    }

    /**
     * Resets the failure text to its default and clears errFlag, so a later empty-result message
     * does not bring back the retry button.
     */
    private void onSuccess() {
        pbLoader.setVisibility(View.GONE);
        pbMore.setVisibility(View.GONE);
        tvError.setText("Please check your Internet Connection and Try Again");
        layoutFailure.setVisibility(View.GONE);
        productListRecylerView.setVisibility(View.VISIBLE);
        filterImage.setVisibility(View.VISIBLE);
        sortImage.setVisibility(View.VISIBLE);
        errFlag = false;
    }

    private void toggleGridListView() {
    }

    private void enableProductsDisplay(boolean isEnabled) {
    }

    // Event Handler for View Click
    @Override
    public void onClick(View v) {
        // Both layout buttons record the chosen mode in isGridView and call toggleGridListView
        // only when the mode actually changes.
        if (v == ivGridOption) {
            Util.hideSoftKeyboard(getActivity());
            if (!isGridView) {
                toggleGridListView();
            }
            isGridView = true;
        } else if (v == ivListOption) {
            Util.hideSoftKeyboard(getActivity());
            if (isGridView) {
                toggleGridListView();
            }
            isGridView = false;
        } else if (v == sortImage) {
            Util.hideSoftKeyboard(getActivity());
            // Tapping the sort button again while the sort panel is showing closes the drawer.
            if (isSortShowing) {
                initNavigationFlags();
                dLayout.closeDrawer(Gravity.LEFT);
            } else {
                // The drawer hosts either the sort panel or the left menu panel, never both. The
                // other panel is removed first. The id lookup keeps a panel from being added
                // twice, since adding a view that already has a parent throws. The drawer opens
                // after the next layout, so a panel added here has its closed place to slide from.
                dLayout.removeView(leftMenuLayout);
                View tempView = dLayout.findViewById(R.id.product_list_sort_layout);
                if (tempView == null) {
                    dLayout.addView(sortMenuLayout);
                }
                dLayout.invalidate();
                dLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        dLayout.openDrawer(Gravity.LEFT);
                    }
                });
                initNavigationFlags();
                isSortShowing = true;
                sortImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.sort_selected_ico));
            }

        } else if (v == menuImage) {
            openCategoryMenu();
        } else if (v == filterImage) {
            Util.hideSoftKeyboard(getActivity());
            // Tapping the filter button while the filter panel is showing closes the drawer;
            // otherwise it opens only once filters have been received.
            if (isFilterShowing) {
                initNavigationFlags();
                dLayout.closeDrawer(Gravity.LEFT);
            } else if (filters != null) {
                dLayout.removeView(sortMenuLayout);
                View tempView = dLayout.findViewById(R.id.care_zone_product_left_drawer_layout);
                if (tempView == null) {
                    dLayout.addView(leftMenuLayout);
                }
                dLayout.invalidate();
                String filterHeading = productHeadingTextView.getText().toString();
                // A new helper is built over the left panel on each opening, with the current
                // heading as its title; updateFilterlist uses this latest helper's price bounds.
                categoryHelper = new ProductFilterHelper(leftMenuLayout, mContext, filters, this, filterHeading);
                dLayout.openDrawer(Gravity.LEFT);
                initNavigationFlags();
                isFilterShowing = true;
                filterImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.filter_selected_ico));
            }
        } else if (v == btnRetry) {
            // Retry repeats the same request type as the last load; pageNumber was already stepped
            // back by the failure callback, so the failed page is requested again.
            if (Util.isNetworkAvailable(getActivity())) {
                if (search != null && !search.trim().equals("")) {
                    searchEditText.setText(search);
                    getSearchProduct();
                } else {
                    connectServer();
                }
            } else {
                Toast.makeText(getActivity(), "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Filter selection sent with every request; null means no filter. Category changes, new
     * searches and cleared filters reset it, while sorting keeps it.
     */
    private ModelProductList.ProductFilterRequest filter_id = null;
    private ProductListGridViewAdapter.OnItemClickListener onProductItemClickListener = new ProductListGridViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            if (isAdded()) {
                Util.hideSoftKeyboard(getActivity());
                // Product count without the header row.
                int size = gridViewAdapter.getItemCount() - 1;

                // Collects the sku of each loaded product so the details screen gets the whole
                // list and the tapped position.
                String[] skuArr = new String[size];
                for (int i = 0; i < size; i++) {
                    ShopProduct shopProduct = gridViewAdapter.getItem(i);
                    skuArr[i] = shopProduct.sku;
                }
                FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                // Replaces this fragment in the activity's content frame and adds the change to
                // the back stack, so back returns to the list.
                ft.replace(R.id.content_frame, ProductDetailsFragment.newInstance(skuArr, position)).addToBackStack(null).commit();
            }
        }
    };

    /**
     * Search counterpart of connectServer: the same request but with no category id, and
     * isDownloading is set before the call and not after it.
     */
    private void getSearchProduct() {
        if (!isDownloading) {
            onLoadingBegin(pageNumber < 1);
            ++pageNumber;

            ModelProductList.ProductSort sort = new ModelProductList.ProductSort();
            sort.criteria = criteria;
            sort.order = order;

            ModelProductList.ProductListRequest request = new ModelProductList.ProductListRequest();
            if (filter_id != null) {
                request.filter_id = filter_id;
            }
            request.search = search;
            request.fe_id = Pref.getStr("fe_id", "");
            // Pages hold 20 products, the same as in connectServer.
            request.page_size = "20";
            request.page_number = pageNumber + "";
            request.client = "android";
            request.sort.add(sort);
            isDownloading = true;
            productCountTextView.setText(" Loading..");
            ModelProductList.getProductSearchData(request, productListModelCallback);
        }
    }

    /**
     * Requests the next page for the current category with the current search term, filter and
     * sort, unless a request is already running.
     */
    private void connectServer() {
        if (!isDownloading) {
            onLoadingBegin(pageNumber < 1);
            ++pageNumber;

            ModelProductList.ProductSort sort = new ModelProductList.ProductSort();
            sort.criteria = criteria;
            sort.order = order;

            ModelProductList.ProductListRequest request = new ModelProductList.ProductListRequest();
            if (filter_id != null) {
                request.filter_id = filter_id;
            }
            request.search = search;
            request.category_id = categoryId;
            request.fe_id = Pref.getStr("fe_id", "");
            request.page_size = "20";
            request.page_number = pageNumber + "";
            request.client = "android";
            request.sort.add(sort);
            productCountTextView.setText(" Loading..");
            ModelProductList.getProductListData(request, productListModelCallback);
            // Set after the call returns; the callback clears it again, so the order matters only
            // if the callback runs before this line.
            isDownloading = true;
        }

    }

    /**
     * Called by LeftCategoryHelper when the user picks a category; it starts a fresh first-page
     * load that drops the search term, the filter and the sort choice.
     */
    @Override
    public void categoryClicked(String id, String name) {
        dLayout.closeDrawer(Gravity.LEFT);
        categoryId = id;
        categoryName = name;
        pageNumber = 0;
        productCount = 0;
        filter_id = null;
        productHeadingTextView.setText(categoryName);
        // Clearing the search makes retry and scroll paging load by category from now on.
        search = "";
        searchEditText.setText("");
        setDefaultSort();
        isFilterRefresh = true;
        L.i("product list category clicked");
        connectServer();
    }

    /**
     * Clears the highlighted sort row and restores the field defaults; notifyDataSetChanged
     * repaints the sort list so no row stays pink.
     */
    private void setDefaultSort() {
        sortPosition = -1;
        criteria = "name";
        order = "DESC";
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns every drawer button to its normal icon; callers set one flag and one selected icon
     * again afterwards if a panel is opening.
     */
    private void initNavigationFlags() {
        isFilterShowing = false;
        isSortShowing = false;
        isCategoryShowing = false;
        menuImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.handle_ico));
        filterImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.filter_ico));
        sortImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.sort_ico));
    }

    /**
     * Called by the filter panel with the chosen filter: it reloads from page 1 and leaves the
     * stored filters as they are, since both flags are cleared.
     */
    @Override
    public void filterClicked(ModelProductList.ProductFilterRequest filterRequest) {
        dLayout.closeDrawer(Gravity.LEFT);
        pageNumber = 0;
        productCount = 0;
        filter_id = filterRequest;
        isFilterRefresh = false;
        isFilterUpdate = false;
        if (search != null && !search.trim().equals("")) {
            searchEditText.setText(search);
            getSearchProduct();
        } else {
            L.i("product list filter clicked");
            connectServer();
        }
    }

    /**
     * Drops the filter and sets isFilterRefresh, so the next response brings a new set of filters.
     */
    @Override
    public void filterClearCliced() {
        dLayout.closeDrawer(Gravity.LEFT);
        pageNumber = 0;
        productCount = 0;
        filter_id = null;
        isFilterRefresh = true;
        if (search != null && !search.trim().equals("")) {
            searchEditText.setText(search);
            getSearchProduct();
        } else {
            L.i("product list filter clear clicked");
            connectServer();
        }
    }

    /**
     * onScroll listener work
     */
    class ProductScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Not read by onScrolled; a new page is requested only when the last item is visible.
         */
        private int visibleThreshold = 5;
        int firstVisibleItem, visibleItemCount, totalItemCount;
        private LinearLayoutManager mLinearLayoutManager;

        public ProductScrollListener(LinearLayoutManager linearLayoutManager) {
            mLinearLayoutManager = linearLayoutManager;
        }

        /**
         * Requests the next page when the bottom of the list is reached. Example: with 21 items
         * (header plus 20 products), a first visible position of 15 and 6 child views gives 21, so
         * page 2 is requested if totalPageNumber is at least 2 and nothing is downloading.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A zero or negative page total is raised to 1.
            if (totalPageNumber <= 0) {
                totalPageNumber = 1;
            }
            if (!isDownloading && pageNumber + 1 <= totalPageNumber) {
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    // A paging response merges its filter values into the existing ones and does
                    // not replace them.
                    isFilterRefresh = false;
                    isFilterUpdate = true;
                    if (search != null && !search.trim().equals("")) {
                        getSearchProduct();
                    } else {
                        L.i("product list on Scroll");
                        connectServer();
                    }
                }
            }
        }
    }

    // sort menu Item Click Listener
    private class SortMenuClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position selects the title, criteria and order from three parallel arrays
            // at the same index; the heading shows the sort title.
            sortPosition = position;
            sortImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.sort_ico));
            dLayout.closeDrawer(Gravity.LEFT);
            pageNumber = 0;
            productCount = 0;
            productHeadingTextView.setText(titles[position]);
            criteria = sortCriteriaArr[position];
            order = sortOrderArr[position];
            isFilterRefresh = false;
            isFilterUpdate = false;
            if (search != null && !search.trim().equals("")) {
                searchEditText.setText(search);
                getSearchProduct();
            } else {
                L.i("product list shortMenuItemClick");
                connectServer();
            }
            // Repaints the rows so the new sortPosition is highlighted.
            adapter.notifyDataSetInvalidated();
        }
    }

    // sort Adapter class
    private class SortDrawerAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<SortDrawerModel> sortrawerItems;

        public SortDrawerAdapter(Context context, ArrayList<SortDrawerModel> sortrawerItems) {
            this.context = context;
            this.sortrawerItems = sortrawerItems;
        }

        @Override
        public int getCount() {
            return sortrawerItems.size();
        }

        @Override
        public Object getItem(int position) {
            return sortrawerItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are reused through convertView; the icon and title are set on each call, and the
         * row matching sortPosition is drawn in pink while all others are dark.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.row_right_drawer, null);
            }

            ImageView imgIcon = (ImageView) convertView.findViewById(snow.skittles.R.id.icon);
            ZigyTextView txtTitle = (ZigyTextView) convertView.findViewById(snow.skittles.R.id.title);
            imgIcon.setImageResource(sortrawerItems.get(position).getIcon());
            txtTitle.setText(sortrawerItems.get(position).getTitle());
            if (sortPosition == position)
                txtTitle.setTextColor(getResources().getColor(R.color.light_pink));
            else
                txtTitle.setTextColor(getResources().getColor(R.color.light_black));
            return convertView;
        }
    }

    // Sort Navigation item model
    private class SortDrawerModel {

        private String title;
        private int icon;

        public SortDrawerModel(String title, int icon) {
            this.title = title;
            this.icon = icon;
        }

        public String getTitle() {
            return this.title;
        }

        public int getIcon() {
            return this.icon;
        }
    }

    /**
     * Merges filter values from a paging response into the stored filters. Brands and
     * manufacturers are added when not already present, which relies on the equality of the value
     * objects. Prices are parsed as integers, non-numeric ones are skipped, and one is added only
     * when it falls outside the current panel's range; with a range of 100 to 500, "650" is added
     * and "300" is not. No price is added while no filter panel has been built.
     */
    private void updateFilterlist() {
        if (mProductListModel.filters != null) {
            ArrayList<ModelProductList.IdAndValue> newBrand = mProductListModel.filters.brand;
            ArrayList<String> newPrice = mProductListModel.filters.price;
            ArrayList<ModelProductList.IdAndValue> newManufacturer = mProductListModel.filters.manufacturer;
            if (filters != null) {
                ArrayList<ModelProductList.IdAndValue> brand = filters.brand;
                ArrayList<String> price = filters.price;
                ArrayList<ModelProductList.IdAndValue> manufacturer = filters.manufacturer;
                for (int i = 0; i < newBrand.size(); i++) {
                    ModelProductList.IdAndValue newValue = newBrand.get(i);
                    if (!brand.contains(newValue))
                        brand.add(newValue);
                }
                for (int i = 0; i < newPrice.size(); i++) {
                    int tempPrice;
                    try {
                        tempPrice = Integer.parseInt(newPrice.get(i).trim());
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    if (categoryHelper != null) {
                        if (tempPrice < categoryHelper.minPrice || tempPrice > categoryHelper.maxPrice) {
                            price.add(newPrice.get(i));
                        }
                    }
                }
                for (int i = 0; i < newManufacturer.size(); i++) {
                    ModelProductList.IdAndValue newValue = newManufacturer.get(i);
                    if (!manufacturer.contains(newValue))
                        manufacturer.add(newValue);
                }

                // If the panel is open, it is given the merged filters at once.
                if (isFilterShowing && categoryHelper != null) {
                    categoryHelper.updateFilter(filters);
                }

            }
        }
    }

    /**
     * Starts a new search from page 1 with the default sort, no filter and fresh filters; the
     * trimmed text also becomes the heading.
     */
    private void performSearch() {
        Util.hideSoftKeyboard(getActivity());
        String searchText = searchEditText.getText().toString();
        // An empty search shows a toast only while the drawer is closed.
        if (searchText.trim().equals("")) {
            if (!dLayout.isDrawerOpen(Gravity.LEFT)) {
                Toast.makeText(mContext, "Please enter text", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Repeating the shown search while the list is visible only shows a toast and returns,
            // so an open drawer stays open in that case.
            if (searchText.equalsIgnoreCase(search) && productListRecylerView.getVisibility() == View.VISIBLE) {
                Toast.makeText(mContext, "Products already showing below", Toast.LENGTH_SHORT).show();
                return;
            } else {
                setDefaultSort();
                pageNumber = 0;
                productCount = 0;
                filter_id = null;
                search = searchText.trim();
                categoryName = searchText.trim();
                productHeadingTextView.setText(categoryName);
                isFilterRefresh = true;
                getSearchProduct();
            }
        }
        if (dLayout.isDrawerOpen(Gravity.LEFT)) {
            dLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * Opens the category panel in the drawer, or closes the drawer if that panel is already
     * showing. The coach screen with the argument 3 is posted after 100 ms either way.
     */
    private void openCategoryMenu() {
        isDrawerOpened = true;
        Util.hideSoftKeyboard(getActivity());
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CoachScreenHelper.showCoachScreen(getActivity(), 3, false);
            }
        }, 100);

        if (isCategoryShowing) {
            initNavigationFlags();
            dLayout.closeDrawer(Gravity.LEFT);
        } else {
            // As with the other panels, the sort panel is removed and the left panel is added only
            // when it is not already inside the drawer.
            dLayout.removeView(sortMenuLayout);
            View tempView = dLayout.findViewById(R.id.care_zone_product_left_drawer_layout);
            if (tempView == null) {
                dLayout.addView(leftMenuLayout);
            }
            dLayout.invalidate();
            // The helper fills the left panel and reports a chosen category back through
            // categoryClicked.
            new LeftCategoryHelper(leftMenuLayout, mContext, this);
            dLayout.openDrawer(Gravity.LEFT);
            initNavigationFlags();
            isCategoryShowing = true;
            menuImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.searchhandle_selected_ico));
        }
    }

    /**
     * The banner's action goes to Util.handleDeeplinkAction, and an activity is started only when
     * that returns an intent.
     */
    @Override
    public void onAdBannerClicked(int pagePosition, Banner banner) {
        Intent intent = Util.handleDeeplinkAction(getActivity(), banner.action);
        if (intent != null) {
            startActivity(intent);
        }
    }
}
