/*
 * Shows the user's wishlist as a two-column grid, loaded from the server twenty items per page,
 * with the next page fetched when the user scrolls to the end. onResume builds an empty adapter
 * and calls connectServer for page one. The GetWishlist callback fills the adapter and switches
 * between loader, grid and failure views. Deleting an item goes through RemoveCallback and posts a
 * WishlistEvent on the Otto bus. LoginEvent and PincodeEvent from the bus resume a delete, reload
 * the list or open product details, with isDownloading and pageNumber shared by all these paths.
 */
package com.ellenia.medicinexpress.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ellenia.medicinexpress.activity.BaseActivity;
import com.ellenia.medicinexpress.adapter.WishlistAdapter;
import com.ellenia.medicinexpress.dialogs.ChangePinCodeDialog;
import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.event.PincodeEvent;
import com.ellenia.medicinexpress.event.WishlistEvent;
import com.ellenia.medicinexpress.helper.ResponseCallback;
import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.model.ModelWishList;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyIndeterminateProgressBar;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class WishlistFragment extends Fragment implements WishlistAdapter.OnWishlistClickListener,
        View.OnClickListener {


    private RecyclerView wishlistRecylerView;
    private ZigyIndeterminateProgressBar pbLoader;
    private ProgressBar pbMore;
    private WishlistAdapter wishlistAdapter;
    private ModelWishList.GetWishlistModel mGetWishlistModel;
    private View layoutFailure;
    private ZigyTextView tvError;
    /**
     * Set once a page request is sent and cleared by either GetWishlist callback; connectServer
     * and the scroll listener do nothing while it is true.
     */
    private boolean isDownloading;
    /**
     * Number of the last page requested; 0 means nothing is loaded yet. It is incremented before
     * each request and decremented when a request fails.
     */
    private int pageNumber = 0;
    /**
     * Page count reported by the server. It falls back to 1 on an empty list, an unparsable count
     * or a network failure, which stops scroll loading after page one.
     */
    private int totalPageNumber = 1;
    /**
     * Adapter position of the last delete tap, kept so onLoginEvent can repeat that delete.
     */
    private int deletePosition;
    /**
     * True from a delete tap until its callback returns; while set, a LoginEvent retries the
     * delete instead of reloading the list.
     */
    private boolean isDeleteClick;
    /**
     * Position of the last tapped item, used as the starting index of the detail page, also when
     * the page opens later from onPincodeEvent.
     */
    private int tempPosition;

    /**
     * Set by network failures and cleared by onSuccess; onError shows the retry button only while
     * it is true.
     */
    private boolean errFlag = false;
    private Button btnRetry;

    private BaseActivity baseActivity;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        baseActivity.setTitle(getString(R.string.title_activity_wishlist));
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        wishlistRecylerView.setLayoutManager(manager);

        mGetWishlistModel = new ModelWishList.GetWishlistModel();
        mGetWishlistModel.product = new ArrayList<>();
        wishlistAdapter = new WishlistAdapter(mContext, mGetWishlistModel.product, this);
        wishlistRecylerView.setAdapter(wishlistAdapter);
        // Drops the listener added by an earlier resume; otherwise every old listener would also
        // call connectServer on scroll.
        wishlistRecylerView.clearOnScrollListeners();
        wishlistRecylerView.addOnScrollListener(new WishlistScrollListener(manager));

        // Offline, the failure view with the retry button is shown, and pageNumber is reset so a
        // retry asks for page one.
        if (!com.ellenia.medicinexpress.utility.Util.isNetworkAvailable(getActivity())) {

            Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            layoutFailure.setVisibility(View.VISIBLE);
            pbLoader.setVisibility(View.GONE);
            btnRetry.setVisibility(View.VISIBLE);
            pageNumber = 0;
        }else {
            pageNumber = 0;
            connectServer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so bus events reach the fragment only
        // while its views exist.
        BusProvider.getInstance().register(this);
        View view = inflater.inflate(R.layout.fragment_wish_list, container, false);
        initializeViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        // baseActivity is null when the host is not a BaseActivity. openProductDetailPage checks
        // for null, but onResume calls it without a check.
        baseActivity = (BaseActivity.class.isAssignableFrom(activity.getClass())) ? (BaseActivity) activity : null;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        baseActivity = null;
        super.onDetach();
    }

    public void initializeViews(View view) {
        pbLoader = (ZigyIndeterminateProgressBar) view.findViewById(R.id.pbLoader);
        pbMore = (ProgressBar) view.findViewById(R.id.pbMore);
        layoutFailure = view.findViewById(R.id.layout_fail);
        tvError = (ZigyTextView) view.findViewById(R.id.tvError);
        btnRetry = (Button) view.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(this);

        wishlistRecylerView = (RecyclerView) view.findViewById(R.id.wishlist_product_grid_view);
        wishlistRecylerView.setHasFixedSize(true);

        pbLoader.setVisibility(View.GONE);
        pbMore.setVisibility(View.GONE);
    }


    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        // A pending delete is retried for the stored position when that item has an id. For an
        // item with a null id, isDeleteClick stays set.
        if (isDeleteClick) {
            ModelWishList.Product wishlistProduct = wishlistAdapter.getItem(deletePosition);
            String wishlistItemId = wishlistProduct.wishlistItemId;
            if (wishlistItemId != null) {
                isDeleteClick = false;
                ModelWishList.deleteItemFromWishlist(new RemoveCallback(mContext, deletePosition), wishlistItemId);
            }
        }
        else {
            // Clears isDownloading so the reload of page one goes through even if a request is
            // still pending.
            isDownloading = false;
            pageNumber = 0;
            connectServer();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btnRetry) {
            // The retry continues from pageNumber, which the failure callback decremented, so the
            // failed page is requested again.
            if (Util.isNetworkAvailable(getActivity()))
                connectServer();
            else
                Toast.makeText(getActivity(), "Please check your Internet Connection and Try Again",
                        Toast.LENGTH_SHORT).show();
        }
    }

    public void connectServer() {
        if (!isDownloading) {

            boolean isFirstPage;
            // Before any page is loaded the full-screen loader is used; later pages show only the
            // small loader under the grid.
            if (pageNumber < 1) {
                isFirstPage = true;
            } else {
                isFirstPage = false;
            }
            com.ellenia.medicinexpress.utility.L.e("pageNumber < 1 " + isFirstPage);
            onLoadingBegin(isFirstPage);

            // Incremented before building the request, so pageNumber is the page in flight: from 0
            // the request carries page_number "1".
            pageNumber++;
            ModelWishList.GetWishlistRequest request = new ModelWishList.GetWishlistRequest();
            request.fe_id = com.ellenia.medicinexpress.utility.Pref.getStr("fe_id", "");
            request.page_size = "20";
            request.page_number = pageNumber + "";
            request.customer_id = com.ellenia.medicinexpress.utility.Pref.getStr("pref_user_id", "");
            request.token = Pref.getStr("pref_token", "");

            ModelWishList.getWishlist(request, new GetWishlist(mContext));
            isDownloading = true;

        }
    }

    private void onLoadingBegin(boolean fullLoader) {

        // fullLoader covers the first page; otherwise the grid stays visible with pbMore below it.
        if (fullLoader) {
            pbLoader.setVisibility(View.VISIBLE);
            pbMore.setVisibility(View.GONE);
        } else {
            wishlistRecylerView.setVisibility(View.VISIBLE);
            pbLoader.setVisibility(View.GONE);
            pbMore.setVisibility(View.VISIBLE);
        }

        layoutFailure.setVisibility(View.GONE);
    }

    @Override
    public void onWishlistDeleteClick(int position) {
        deletePosition = position;
        Util.hideSoftKeyboard(getActivity());
        ModelWishList.Product wishlistProduct = wishlistAdapter.getItem(position);
        String wishlistItemId = wishlistProduct.wishlistItemId;
        L.e("wishlistItemId " + wishlistItemId);
        // A tap on an item without a wishlistItemId only records deletePosition; no dialog or
        // request follows.
        if (wishlistItemId != null) {
            com.ellenia.medicinexpress.utility.Util.showZigyProgressDialog(mContext);
            isDeleteClick = true;
            ModelWishList.deleteItemFromWishlist(new RemoveCallback(mContext, position), wishlistItemId);
        }
    }

    @Override
    public void onWishlistClick(View view, int position) {
        tempPosition = position;
        Util.hideSoftKeyboard(getActivity());
        String pincode = com.ellenia.medicinexpress.utility.Pref.getStr("pref_pincode", "");
        L.e("Pincode: " + pincode);
        // With a saved pincode the detail page opens at once. Otherwise the pincode dialog is
        // shown, and onPincodeEvent opens the page later.
        if (pincode.length() > 0) {
            openProductDetailPage();
        } else {
            ChangePinCodeDialog.createDialog(getActivity(), null, true, null);
        }
    }

    private void openProductDetailPage() {
        // Collects the sku of each loaded item in adapter order so the detail page can move
        // between them. For example, three items and a tap on the second give three skus and index
        // 1.
        int size = wishlistAdapter.getItemCount();
        String[] skuArr = new String[size];
        for (int i = 0; i < size; i++) {
            ModelWishList.Product wishlistProduct = wishlistAdapter.getItem(i);
            skuArr[i] = wishlistProduct.sku;
        }

        if (baseActivity != null)
            baseActivity.setTitle(getString(R.string.home_care_zone));

        getActivity().getFragmentManager().beginTransaction()
                .replace(R.id.content_frame,
                        ProductDetailsFragment.newInstance(skuArr, tempPosition))
                .addToBackStack(null)
                .commit();
    }

    @Subscribe
    public void onPincodeEvent(PincodeEvent event) {
        // proceedToProductDetail is a Boolean that may be null; only an explicit true opens the
        // detail page.
        if (event.proceedToProductDetail != null && event.proceedToProductDetail) {
            BaseActivity activity = (BaseActivity) mContext;
            activity.settingRightMenu();

            openProductDetailPage();
        }
    }

    private void onSuccess() {
        pbLoader.setVisibility(View.GONE);
        pbMore.setVisibility(View.GONE);
        tvError.setText("Please check your Internet Connection and Try Again");
        layoutFailure.setVisibility(View.GONE);
        wishlistRecylerView.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);

        errFlag = false;
    }

    private void onError(String errorMessage) {
        pbLoader.setVisibility(View.GONE);
        pbMore.setVisibility(View.GONE);
        layoutFailure.setVisibility(View.VISIBLE);
        // Without errFlag, the retry button's visibility is left as it was, so an empty-list
        // message does not add a retry button.
        if (errFlag) btnRetry.setVisibility(View.VISIBLE);
        tvError.setText(errorMessage);
        wishlistRecylerView.setVisibility(View.GONE);
    }

    private class GetWishlist extends ResponseCallback<ModelWishList.GetWishlistModel> {

        public GetWishlist(Context context) {
            super(context);
        }

        @Override
        public void successCall(final ModelWishList.GetWishlistModel modelResponse, retrofit.client.Response response) {
            // Responses that arrive after the fragment is detached are ignored, since the views
            // and getString need an attached fragment.
            if (isAdded()) {
                isDownloading = false;
                onSuccess();
                // A null product list means an empty wishlist. The adapter is cleared and the
                // empty message replaces the views that onSuccess just showed.
                if (modelResponse.product == null) {
                    wishlistAdapter.clearList();
                    totalPageNumber = 1;
                    onError("There are no items in your list.");
                    mGetWishlistModel = modelResponse;
                } else {

                    try {
                        // A missing page object or a non-numeric totalPage falls back to 1 in the
                        // catch.
                        totalPageNumber = Integer.parseInt(modelResponse.page.totalPage.trim());
                    }catch (Exception e){
                        totalPageNumber = 1;
                    }
                    int delayUpdateList = 0;
                    // The first page replaces the list; the update waits briefly after clearing
                    if (pageNumber == 1) {
                        wishlistAdapter.clearList();
                        delayUpdateList = 50;
                    }

                    // The update is posted through a Handler rather than run inline, so it happens
                    // after this callback returns, 50 ms later for page one.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wishlistAdapter.update(modelResponse.product);
                            mGetWishlistModel=modelResponse;
                            // Points the model's product field at the adapter's list, so the model
                            // refers to the adapter's data rather than to this page alone.
                            mGetWishlistModel.product = wishlistAdapter.getProductList();
                        }
                    }, delayUpdateList);

                    onSuccess();
                }

            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            if (isAdded()) {
                errFlag = true;
                totalPageNumber = 1;
                // The failed page was not loaded, so a retry requests it again
                pageNumber--;
                onError(getString(R.string.msg_load_fail_network));
                isDownloading = false;
            }
        }
    }

    /**
     * Carries the adapter position captured at tap time, which is the row removed on success.
     */
    private class RemoveCallback extends ResponseCallback<ModelResponse> {
        private int position;

        public RemoveCallback(Context mContext, int position) {
            super(mContext);
            this.position = position;
        }

        @Override
        public void successCall(ModelResponse modelResponse, retrofit.client.Response response) {
            if (isAdded()) {
                isDeleteClick = false;

                com.ellenia.medicinexpress.utility.Util.dismissZigyProgressDialog();
                // The body's status must be "200". The event carries false and the item's trimmed
                // sku, read before the row is removed.
                if (modelResponse.status.equalsIgnoreCase("200")) {
                    com.ellenia.medicinexpress.utility.BusProvider.getInstance().post(new
                            WishlistEvent(false, wishlistAdapter.getProductList().get(position).sku.trim()));

                    wishlistAdapter.getProductList().remove(position);
                    wishlistAdapter.notifyDataSetChanged();
                    // Removing the last item switches to the empty-list message.
                    if (wishlistAdapter.getItemCount() == 0) {
                        onError("There are no items in your list.");
                    }
                } else {
                    L.e("success");
                    // Any other status shows the server's message in the failure view and hides
                    // the grid.
                    onError(modelResponse.message);
                }
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            if (isAdded()) {
                isDeleteClick = false;

                com.ellenia.medicinexpress.utility.Util.dismissZigyProgressDialog();
                errFlag = true;
                // The string is read through pbLoader's context.
                onError(pbLoader.getContext().getString(R.string.msg_load_fail_network));
            }
        }
    }

    /**
     * Works with the GridLayoutManager set in onResume, since that class extends
     * LinearLayoutManager.
     */
    class WishlistScrollListener extends RecyclerView.OnScrollListener {
        int visibleItemCount;
        int totalItemCount;
        int firstVisibleItem;
        private LinearLayoutManager mLinearLayoutManager;

        public WishlistScrollListener(LinearLayoutManager linearLayoutManager) {
            this.mLinearLayoutManager = linearLayoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (totalPageNumber <= 0) totalPageNumber = 1;
            // Load the next page once the last item comes into view
            if (!isDownloading && pageNumber + 1 <= totalPageNumber) {
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLinearLayoutManager.getItemCount();
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

                // For example, 4 children on screen, first visible position 16 and 20 items give
                // 16 + 4 == 20, so the next page is requested.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    L.i("product list on Scroll");
                    connectServer();
                }
            }
        }
    }

}
