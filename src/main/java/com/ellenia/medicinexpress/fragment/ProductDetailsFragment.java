/*
 * Shows product details as horizontally swiped pages, one for each SKU in the given array, opening
 * at the given position. onCreate reads the SKUs and position from the arguments, and onCreateView
 * builds the pager adapter from them. Each page item starts with only its sku set. The adapter is
 * registered on the bus after it is created and unregistered in onDestroyView. As the adapter's
 * action listener, the fragment opens the cure zone or the cart, and it passes cart counts to the
 * host when the host is one of three known activities.
 */
package com.ellenia.medicinexpress.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ellenia.medicinexpress.activity.BaseActivity;
import com.ellenia.medicinexpress.activity.CareZoneActivity;
import com.ellenia.medicinexpress.activity.CartActivity;
import com.ellenia.medicinexpress.activity.CureZoneActivity;
import com.ellenia.medicinexpress.activity.WishListActivity;
import com.ellenia.medicinexpress.adapter.ProductDetailsAdapter;
import com.ellenia.medicinexpress.model.ModelProductDetail;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.utility.Util;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.pmhlc.zigy.R;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsFragment extends Fragment implements ProductDetailsAdapter.ProductDetailsActionListener {

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String ARG_SKU_ARRAY = "skuArray";
    private static final String ARG_CURR_POSITION = "position";
    /**
     * Set only when the host is a BaseActivity; otherwise null, and cleared again in onDetach.
     */
    private BaseActivity baseActivity;
    private int position;
    private String[] skuArray;
    private RecyclerViewPager rvProducts;
    private ProductDetailsAdapter productDetailsAdapter;
    List<ProductDetailsAdapter.ProductDetailsAdapterItem> items;

    /**
     * Bundles the SKU array and the starting page index for onCreate to read back.
     */
    public static ProductDetailsFragment newInstance(final String[] skuArray, final int position) {
        ProductDetailsFragment fragment = new ProductDetailsFragment();
        Bundle args = new Bundle();
        args.putStringArray(ARG_SKU_ARRAY, skuArray);
        args.putInt(ARG_CURR_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        L.e("oncreate");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            skuArray = getArguments().getStringArray(ARG_SKU_ARRAY);
            position = getArguments().getInt(ARG_CURR_POSITION);
        }
        // Keeps the soft keyboard hidden while the details are shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Util.sendGoogleAnalyticsEvent("Care Product Details");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the title and refreshes the existing pages on each resume, for example after
        // returning from the cart.
        baseActivity.setTitle(getString(R.string.home_care_zone));
        if (productDetailsAdapter != null) {
            productDetailsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        // isAssignableFrom accepts BaseActivity and any of its subclasses; any other host leaves
        // the field null.
        baseActivity = BaseActivity.class.isAssignableFrom(activity.getClass())
                ? ((BaseActivity) activity) : null;

        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        baseActivity = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        L.e("onCreateView");
        View v = inflater.inflate(R.layout.fragment_product_details, container, false);
        rvProducts = (RecyclerViewPager) v.findViewById(R.id.rvProducts);
        // setAdapter creates productDetailsAdapter, so it must run before registerBusProvider.
        setAdapter();
        productDetailsAdapter.registerBusProvider();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the adapter from the bus to match the registration in onCreateView.
        productDetailsAdapter.unregisterBusProvider();
    }

    private void setAdapter() {
        L.e("setAdapter");
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        items = new ArrayList<>();
        // Builds one placeholder item for each SKU, with only sku filled in. For example,
        // ["A","B","C"] gives three pages in that order.
        for (String sku : skuArray) {
            final ProductDetailsAdapter.ProductDetailsAdapterItem productDetailsAdapterItem = new ProductDetailsAdapter.ProductDetailsAdapterItem();

            productDetailsAdapterItem.productDetails = new ModelProductDetail.ProductDetails();
            productDetailsAdapterItem.productDetails.sku = sku;

            items.add(productDetailsAdapterItem);
        }

        rvProducts.setLayoutManager(layoutManager);
        productDetailsAdapter = new ProductDetailsAdapter(items, this, getActivity());
        rvProducts.setAdapter(productDetailsAdapter);

        // Opens at the page index passed to newInstance; index 0 is the first SKU.
        layoutManager.scrollToPosition(position);
    }

    @Override
    public void onGoToCureZone() {
        final Intent intent = new Intent(getActivity(), CureZoneActivity.class);
        // Puts a true boolean under the key exactly as written, trailing space included, and a
        // reader of this extra must use the same text.
        intent.putExtra("id_directly_launched ", true);
        startActivity(intent);
    }

    @Override
    public void setTotalCartCount(int count) {

        // Passes the count to the host only if it is a CareZoneActivity, WishListActivity or
        // CartActivity; any other host gets no update.
        if (getActivity() instanceof CareZoneActivity) {
            ((CareZoneActivity) getActivity()).setTotalCartItem(count);
        } else if (getActivity() instanceof WishListActivity) {
            ((WishListActivity) getActivity()).setTotalCartItem(count);
        } else if (getActivity() instanceof CartActivity) {
            ((CartActivity) getActivity()).setTotalCartItem(count);
        }
    }

    @Override
    public void onCheckOut() {
        // Checking out from any page opens the cart screen.
        startActivity(new Intent(getActivity(), CartActivity.class));
    }
}
