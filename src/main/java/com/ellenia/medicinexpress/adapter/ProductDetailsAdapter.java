/*
 * Shows products as full-width pages in a RecyclerView: each page is one item, and its data comes
 * from the server on first bind if not loaded yet. onBindViewHolder treats an item as loaded once
 * its details carry a brand name; otherwise the holder fetches the product by SKU and renders it
 * when the reply's SKU still matches. From a rendered page the user can pick a variant, choose a
 * quantity bounded by the product's maximum less what the stored cart already holds, add to the
 * cart, or toggle the wishlist. Cart, quote id and counts go through the shared preference helpers
 * and back to the host through ProductDetailsActionListener. Wishlist and login events reach the
 * adapter over the bus only between registerBusProvider and unregisterBusProvider.
 */
package com.ellenia.medicinexpress.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ellenia.medicinexpress.Zigy;
import com.ellenia.medicinexpress.activity.BaseActivity;
import com.ellenia.medicinexpress.activity.LoginDialogActivity;
import com.ellenia.medicinexpress.dialogs.ProductImageDialog;
import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.event.WishlistEvent;
import com.ellenia.medicinexpress.helper.LoginHelper;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.helper.ResponseCallback;
import com.ellenia.medicinexpress.model.Cart;
import com.ellenia.medicinexpress.model.ModelAddOrUpdateCart;
import com.ellenia.medicinexpress.model.ModelProductDetail;
import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.model.ModelWishList;
import com.ellenia.medicinexpress.model.ShopCartItem;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.utility.Pref;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ProductBannerView;
import com.ellenia.medicinexpress.views.ZigyIndeterminateProgressBar;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Adapter responsible for holding product detail screen data.
 * <p/>
 * <p>Each item represents one detail</p>
 */
public class ProductDetailsAdapter extends RecyclerView.Adapter<ProductDetailsAdapter.ViewHolder> {
    /**
     * ctx is used for inflating, system services, string lookups and the retry network check;
     * mContext, the context handed to the constructor, is used for drawables, toasts, dialogs and
     * starting the login screen.
     */
    final Context ctx = Zigy.getContext();
   private List<ProductDetailsAdapterItem> items;
    private LayoutInflater inflater;
    Context mContext;
    /**
     * Shared by every item view so each page is exactly one display width wide and fills the
     * parent's height.
     */
    private LinearLayout.LayoutParams layoutParams;
    private ViewHolder myViewHolder;
    /**
     * Read once when the adapter is built, so a later change to the stored pincode type does not
     * affect holders of this adapter; when true, holders hide the go-to button and attach no
     * listener to it.
     */
    private boolean isShopPincode = Pref.getStr("pref_pincode_type", "").equalsIgnoreCase("shop");

    /**
     * Receives the new cart total after a successful add, plus the checkout and go-to taps.
     */
    ProductDetailsActionListener productDetailsActionListener;

    /**
     * The display size is measured only here, so the page width stays fixed for the adapter's
     * lifetime.
     */
    public ProductDetailsAdapter(List<ProductDetailsAdapterItem> items, ProductDetailsActionListener productDetailsActionListener, Context context) {
        super();
        mContext = context;
        this.items = items;
        this.inflater = LayoutInflater.from(ctx);
        this.productDetailsActionListener = productDetailsActionListener;
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        layoutParams = new LinearLayout.LayoutParams(size.x, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Parses the HTML and deletes the text under each ImageSpan, which removes the span along with
     * its placeholder. All spans are collected before any deletion, and each span's start and end
     * are read just before its own deletion, so earlier removals don't leave stale offsets. inStr
     * must be non-null because trim is called on it.
     */
    public static Spanned removeImageSpanObjects(String inStr) {
        SpannableStringBuilder strBuilder = (SpannableStringBuilder) Html.fromHtml(inStr.trim());
        Object spannedObjects[] = strBuilder.getSpans(0, strBuilder.length(), Object.class);
        for (Object spannedObject : spannedObjects) {
            if (spannedObject instanceof ImageSpan)
            {
                ImageSpan imageSpan=(ImageSpan)spannedObject;
                strBuilder.replace(strBuilder.getSpanStart(imageSpan), strBuilder.getSpanEnd(imageSpan), "");
            }

        }
        return strBuilder;
    }

    /**
     * Must be called before wishlist and login events can reach onWishlistEvent and onLoginEvent;
     * pair it with unregisterBusProvider.
     */
    public void registerBusProvider() {
        BusProvider.getInstance().register(this);
    }

    public void unregisterBusProvider() {
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Finds the first item whose trimmed SKU equals event.sku ignoring case, stores the new
     * wishlist flag and redraws; the icon is re-chosen from that flag in setDataOnView. Every item
     * must have non-null productDetails and sku here, or the loop throws.
     */
    @Subscribe
    public void onWishlistEvent(WishlistEvent event) {
        for (ProductDetailsAdapterItem item : items) {
            if (item.productDetails.sku.trim().equalsIgnoreCase(event.sku)) {
                item.productDetails.wishlist = event.isAdded;
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        // mContext must be a BaseActivity; any other context makes this cast throw
        // ClassCastException.
        final BaseActivity activity = (BaseActivity) mContext;
        activity.settingRightMenu();
        // A stored carousel selection of 0, which is also the default when nothing is stored,
        // sends the user to the vault screen after login.
        int selectedHomeOption = Pref.getInt("pref_carousel_selection", 0);
        if (selectedHomeOption == 0) {
            Util.navigateToVault(activity);
        }

        if (event.sku != null) {
            // The request goes through the holder whose wishlist tap opened the login screen, so
            // the wishlist flag set by its response lands on that holder's item.
            ModelWishList.addItemInWishlist(myViewHolder.addCallback, event.sku);
        }
    }

    /**
     * Every new holder replaces myViewHolder; a wishlist tap that opens the login screen sets it to
     * its own holder, which onLoginEvent uses.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false returns the item view itself, whose layout params are
        // then replaced with the shared full-width params.
        final View v = inflater.inflate(R.layout.fragment_care_product_detail, parent, false);
        v.setLayoutParams(layoutParams);
        myViewHolder = new ViewHolder(v);
        return myViewHolder;

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // A missing brand name marks an item that so far holds only a SKU, so the holder shows the
        // loader and requests the full product.
        ProductDetailsAdapterItem productDetailsAdapterItem = items.get(position);
        if (productDetailsAdapterItem.productDetails != null && productDetailsAdapterItem.productDetails.brandName != null) {
            viewHolder.setProduct(productDetailsAdapterItem);
        } else {
            viewHolder.setLoading(productDetailsAdapterItem);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Viewholder that fetches the product data from the server
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, AdapterView.OnItemSelectedListener {

        /**
         * Every view the page toggles between the loading, failure and content states.
         */
        ZigyIndeterminateProgressBar pbLoader;
        View layoutFail, layoutSinglePrice, layoutOfferPrice;
        Button btnRetry;
        ProductDetailsAdapterItem productDetailsAdapterItem;
        RelativeLayout layoutButtons, unitLayout;
        ScrollView svMain;
        ZigyTextView tvError, brandName, productName, productDescription, productPrice, totalAmount, savingAmount;
        TextView tvActualPrice, tvOfferPrice;
        ProductBannerView proBannerView;
        Button btnAddToCart, btnCheckout, btnGoToCureZone;
        ImageView wishListIcon;
        LinearLayout checkoutLayout;
        RecyclerView variantList;
        Spinner unitSpinner;
        View errorLayout;
        /**
         * Zero means no variant is chosen; otherwise it holds the chosen variant's unit price for
         * quantity totals.
         */
        private float variantPrice;

        /**
         * Built in setUnitSpinner; onItemSelected calls notifyDataSetChanged on it, so it must
         * exist before a selection event arrives.
         */
        private ArrayAdapter<Integer> dataAdapter;
        /**
         * Handles the product fetch started by onLoadingBegin. A reply is ignored once the
         * activity is finishing, and a reply is used only when status is "200" and the message is
         * exactly the success text ignoring case.
         */
        private Callback<ModelProductDetail.ProductModel> productCallback = new Callback<ModelProductDetail.ProductModel>() {
            @Override
            public void success(final ModelProductDetail.ProductModel productModel, Response response) {
                if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                    return;
                }
                if (productModel.status.equalsIgnoreCase("200") && productModel.message.equalsIgnoreCase("Product fetched Successfully.")) {
                    if (productModel.productDetails != null) {
                        // The holder may have been rebound to another item while the request was
                        // in flight; a reply for a different SKU is dropped without changing the
                        // view.
                        if (productDetailsAdapterItem.productDetails.sku.trim().equals(productModel.productDetails.sku.trim())) {
                            productDetailsAdapterItem.setProductDetails(productModel.productDetails);
                            onSuccess();
                        }
                    } else {
                        onError(productModel.message);
                    }
                } else {
                    onError(productModel.message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                // The error text comes from the loader view's context, so a network failure always
                // shows the same load-failure string.
                onError(pbLoader.getContext().getString(R.string.msg_load_fail_network));
            }
        };

        /*   As soon as user logged in, add to wishlist code is executed.
      So we have to implement the same to add the item in a wishlist*/
        private Callback<ModelWishList.AddToWishlistResponse> addCallback = new ResponseCallback<ModelWishList.AddToWishlistResponse>(mContext) {

            @Override
            public void successCall(ModelWishList.AddToWishlistResponse modelResponse, Response response) {
                if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                    return;
                }
                // On "200" the returned wishlistItemId is kept because removeCallback's request
                // needs it to delete this entry later.
                if (modelResponse.status.equalsIgnoreCase("200")) {
                    productDetailsAdapterItem.productDetails.wishlist = true;
                    productDetailsAdapterItem.productDetails.wishlistItemId = modelResponse.wishlistItemId;
                } else {
                    L.e("success");
                    // Undoes the selected icon set optimistically in onClick when the server
                    // refuses the add.
                    wishListIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.wishlist_ico));
                    onError(modelResponse.message);

                }
                // Redraws every page so the wishlist icon follows the stored flag.
                notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                L.e("failure");
                onError(pbLoader.getContext().getString(R.string.msg_load_fail_network));

            }
        };

        /**
         * The progress dialog is dismissed before the finishing check, so it closes in every
         * outcome.
         */
        private Callback<ModelResponse> removeCallback = new Callback<ModelResponse>() {
            @Override
            public void success(final ModelResponse modelResponse, Response response) {
                Util.dismissZigyProgressDialog();
                if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                    return;
                }
                // A null status counts as success and clears the flag; any other non-"200" status
                // puts the selected icon back and shows the message.
                if (modelResponse.status != null && !modelResponse.status.equalsIgnoreCase("200")) {
                    L.e("success");
                    wishListIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.wishlist_selected_ic));
                    onError(modelResponse.message);
                } else {
                    productDetailsAdapterItem.productDetails.wishlist = false;
                }
                notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                Util.dismissZigyProgressDialog();
                onError(pbLoader.getContext().getString(R.string.msg_load_fail_network));
            }
        };


        private ResponseCallback<Cart> addCartCallback = new ResponseCallback<Cart>(mContext) {

            @Override
            public void successCall(Cart cart, Response response) {

                if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                    return;
                }

                // A null status falls through to the success branch. 400 and 402 both drop the
                // stored quote id, empty the local cart and show a message.
                if (cart.status != null && !cart.status.equalsIgnoreCase("200")) {
                    if (cart.status.equalsIgnoreCase("400")) {
                        Pref.setStr("pref_quote_id", null);
                        PrefHelper.emptyCart();
                        onError(cart.message);
                    } else if (cart.status.equalsIgnoreCase("402")) {
                        Pref.setStr("pref_quote_id", null);
                        PrefHelper.emptyCart();
                        onError("Cart has been modified");
                    } else {
                        L.e("success");
                        onError(cart.message);
                    }
                } else {
                    // Re-renders through setDataOnView, which builds the spinner from the cart as
                    // stored before this add.
                    onSuccess();
                    PrefHelper.setCart(cart);
                    int totalCartCount = PrefHelper.getCartTotalItems();
                    productDetailsActionListener.setTotalCartCount(totalCartCount);
                    // Storing the quote id lets the next addOrUpdateItemsToCart send it back with
                    // the request; the 400 and 402 branches clear it so the next request goes out
                    // without one.
                    Pref.setStr("pref_quote_id", String.valueOf(cart.quoteId));
                    // After a successful add the page offers checkout instead of another add until
                    // a variant is tapped.
                    checkoutLayout.setVisibility(View.VISIBLE);
                    btnAddToCart.setVisibility(View.GONE);


                    if (productDetailsAdapterItem.productDetails.maxQuantity != 0) {
                        // The new cart is taken off the product's maximum, not off the figure
                        // that onSuccess already reduced.
                        productDetailsAdapterItem.maxQuantityAllowed = productDetailsAdapterItem.productDetails.maxQuantity;
                        setUnitSpinner();
                    } else {
                        spinnerLayoutVisibility(false);
                    }

                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Restores the add button so the user can try again.
                onError(pbLoader.getContext().getString(R.string.msg_load_fail_network));
                checkoutLayout.setVisibility(View.GONE);
                btnAddToCart.setVisibility(View.VISIBLE);
            }
        };

        /**
         * Looks up each view once per holder and sends all taps and spinner selections to this
         * holder's onClick and onItemSelected.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            pbLoader = (ZigyIndeterminateProgressBar) itemView.findViewById(R.id.pbLoader);
            layoutFail = itemView.findViewById(R.id.layout_fail);
            btnRetry = (Button) itemView.findViewById(R.id.btnRetry);
            layoutButtons = (RelativeLayout) itemView.findViewById(R.id.layout_buttons);
            layoutSinglePrice = itemView.findViewById(R.id.layoutSinglePrice);
            layoutOfferPrice = itemView.findViewById(R.id.layoutOfferPrice);
            svMain = (ScrollView) itemView.findViewById(R.id.svMain);
            tvError = (ZigyTextView) itemView.findViewById(R.id.tvError);
            proBannerView = (ProductBannerView) itemView.findViewById(R.id.care_zone_product_banner_view);
            brandName = (ZigyTextView) itemView.findViewById(R.id.brand_name);
            productName = (ZigyTextView) itemView.findViewById(R.id.product_name);
            productPrice = (ZigyTextView) itemView.findViewById(R.id.product_price);
            tvActualPrice = (TextView) itemView.findViewById(R.id.tvActualPrice);
            tvOfferPrice = (TextView) itemView.findViewById(R.id.tvOfferPrice);
            totalAmount = (ZigyTextView) itemView.findViewById(R.id.total_amount_text);
            productDescription = (ZigyTextView) itemView.findViewById(R.id.product_description);
            btnAddToCart = (Button) itemView.findViewById(R.id.btnAddToCart);
            btnCheckout = (Button) itemView.findViewById(R.id.checkout_btn);
            btnGoToCureZone = (Button) itemView.findViewById(R.id.go_to_cure_zone_btn);
            checkoutLayout = (LinearLayout) itemView.findViewById(R.id.checkoutLayout);
            unitLayout = (RelativeLayout) itemView.findViewById(R.id.unit_layout);
            errorLayout = itemView.findViewById(R.id.error_layout);
            wishListIcon = (ImageView) itemView.findViewById(R.id.wishlist_toggle);
            savingAmount = (ZigyTextView) itemView.findViewById(R.id.profit_amount);
            variantList = (RecyclerView) itemView.findViewById(R.id.variant_list);
            unitSpinner = (Spinner) itemView.findViewById(R.id.unit_spinner);
            unitSpinner.setOnItemSelectedListener(this);

            btnCheckout.setOnClickListener(this);
            // Shop-pincode pages hide the go-to button entirely rather than leave it visible
            // without a listener.
            if (isShopPincode)
                btnGoToCureZone.setVisibility(View.GONE);
            else
                btnGoToCureZone.setOnClickListener(this);
            btnRetry.setOnClickListener(this);
            btnAddToCart.setOnClickListener(this);
            wishListIcon.setOnClickListener(this);
        }

        /**
         * variantPrice survives only when the same item is rebound, for example after
         * notifyDataSetChanged, so a chosen variant still prices the quantity total.
         */
        public void setProduct(ProductDetailsAdapterItem productDetailsAdapterItem) {
            if (this.productDetailsAdapterItem != productDetailsAdapterItem) variantPrice = 0;
            this.productDetailsAdapterItem = productDetailsAdapterItem;
            onSuccess();
        }

        /**
         * A loading item has no chosen variant, so the price is always reset before the fetch
         * starts.
         */
        public void setLoading(ProductDetailsAdapterItem productDetailsAdapterItem) {
            variantPrice = 0;
            this.productDetailsAdapterItem = productDetailsAdapterItem;
            onLoadingBegin();
        }

        @Override
        public void onClick(View v) {
            if (v == btnAddToCart) {
                // maxQuantityAllowed is what setUnitSpinner left after subtracting the cart
                // quantity; at zero or below the add is refused and checkout is offered instead.
                if (productDetailsAdapterItem.maxQuantityAllowed > 0) {
                    L.e("addToCartUnit " + unitSpinner.getSelectedItem());
                    pbLoader.setVisibility(View.VISIBLE);
                    svMain.setVisibility(View.GONE);
                    layoutButtons.setVisibility(View.GONE);
                    // The spinner's selected value becomes the quantity string sent in the cart
                    // request.
                    productDetailsAdapterItem.shopItem.setQuantity(unitSpinner.getSelectedItem() + "");
                    addOrUpdateItemsToCart();
                    // Runs right after the request is sent, without waiting for its reply.
                    PrefHelper.emptyUserDetailsPageInfo();
                } else {
                    checkoutLayout.setVisibility(View.VISIBLE);
                    btnAddToCart.setVisibility(View.GONE);
                    Toast.makeText(mContext, "Maximum quantity has already reached", Toast.LENGTH_SHORT).show();
                }

            } else if (v == btnCheckout) {
                productDetailsActionListener.onCheckOut();
            } else if (v == btnGoToCureZone) {
                productDetailsActionListener.onGoToCureZone();
            } else if (v == btnRetry) {
                // Retry refetches only when a network is available; otherwise the failure layout
                // stays and a toast is shown.
                if (!Util.isNetworkAvailable(ctx)) {
                    Toast.makeText(ctx, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    onLoadingBegin();
                }
            } else if (v == wishListIcon) {
                // A logged-in tap switches the icon before the request, and the callbacks switch
                // it back if the server refuses. Removal uses the stored wishlistItemId.
                boolean loginFlag = LoginHelper.isUserLoggedIn();
                if (loginFlag) {
                    if (productDetailsAdapterItem.productDetails.wishlist == false) {
                        wishListIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.wishlist_selected_ic));
                        ModelWishList.addItemInWishlist(addCallback, productDetailsAdapterItem.productDetails.sku.trim());
                    } else {
                        wishListIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.popular_ico));
                        ModelWishList.deleteItemFromWishlist(removeCallback, productDetailsAdapterItem.productDetails.wishlistItemId);
                    }
                } else {
                    // Records this holder so onLoginEvent can send the post-login wishlist request
                    // through this holder's callback, and passes the trimmed SKU to the login
                    // screen under "sku".
                    myViewHolder = this;
                    Intent intent = new Intent(mContext, LoginDialogActivity.class);
                    intent.putExtra("sku", productDetailsAdapterItem.productDetails.sku.trim());
                    mContext.startActivity(intent);
                }
            }
        }

        /**
         * Shows only the loader and requests the product by trimmed SKU; the reply arrives in
         * productCallback, which either renders or calls onError.
         */
        private void onLoadingBegin() {
            pbLoader.setVisibility(View.VISIBLE);
            layoutFail.setVisibility(View.GONE);
            svMain.setVisibility(View.GONE);
            layoutButtons.setVisibility(View.GONE);
            ModelProductDetail.getProductData(productCallback, productDetailsAdapterItem.productDetails.sku.trim());
        }

        /**
         * Shows the failure layout, whose retry button calls onLoadingBegin again.
         */
        private void onError(String errorMessage) {
            pbLoader.setVisibility(View.GONE);
            layoutFail.setVisibility(View.VISIBLE);
            tvError.setText(errorMessage);
            svMain.setVisibility(View.GONE);
            layoutButtons.setVisibility(View.GONE);
        }

        /**
         * Renders the data first, then switches to the content state and resets tvError to the
         * generic network text for the next failure.
         */
        private void onSuccess() {
            setDataOnView();
            pbLoader.setVisibility(View.GONE);
            tvError.setText("Please check your Internet Connection and Try Again");
            layoutFail.setVisibility(View.GONE);
            svMain.setVisibility(View.VISIBLE);
            layoutButtons.setVisibility(View.VISIBLE);

        }

        public void setDataOnView() {
            if (productDetailsAdapterItem.productDetails.wishlist)
                wishListIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.wishlist_selected_ic));
            else
                wishListIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.popular_ico));
            // The banner's click listener is set again on every render and reads the current item
            // when tapped, so the image dialog always shows the item now bound.
            proBannerView.setBannerAdapter(productDetailsAdapterItem.productDetails.imageUrlArr);

            proBannerView.setProBannerListener(new ProductBannerView.ProBannerListener() {
                @Override
                public void onProBannerClicked(int pos) {
                    ProductImageDialog productImageDialog = new ProductImageDialog(mContext, Util.emptyIfNull(productDetailsAdapterItem.productDetails.name), productDetailsAdapterItem.productDetails.imageUrlArr);
                    productImageDialog.createDialog();

                }
            });
            // A brand name equal to "false", ignoring case, is not written, so the view keeps
            // whatever text it had.
            if (!Util.emptyIfNull(productDetailsAdapterItem.productDetails.brandName).equalsIgnoreCase("false")) {
                brandName.setText(Util.emptyIfNull(productDetailsAdapterItem.productDetails.brandName));
            }
            productName.setText(Util.emptyIfNull(productDetailsAdapterItem.productDetails.name));
            int price;
            // An offer is shown only when it is positive and below the list price. Example: price
            // 199.5 and offer 149.9 give profit 49.6 and percent 24.86, shown after truncation as
            // SAVE, the rupee text, then "49 (24%)".
            if (productDetailsAdapterItem.productDetails.offerPrice > 0 && productDetailsAdapterItem.productDetails.offerPrice < productDetailsAdapterItem.productDetails.price) {
                layoutOfferPrice.setVisibility(View.VISIBLE);
                layoutSinglePrice.setVisibility(View.GONE);
                savingAmount.setVisibility(View.VISIBLE);
                tvActualPrice.setText(mContext.getString(R.string.cart_rupee_icon) + String.format("%d", (int) productDetailsAdapterItem.productDetails.price));
                tvOfferPrice.setText(mContext.getString(R.string.cart_rupee_icon) + String.format("%d", (int) productDetailsAdapterItem.productDetails.offerPrice));
                price = (int) productDetailsAdapterItem.productDetails.offerPrice;
                float profit = productDetailsAdapterItem.productDetails.price - productDetailsAdapterItem.productDetails.offerPrice;
                float profitPercent = (profit / productDetailsAdapterItem.productDetails.price) * 100;

                savingAmount.setText("SAVE " + mContext.getString(R.string.cart_rupee_icon) + String.format("%d", (int) profit) + " (" + (int) profitPercent + "%)");
            } else {
                price = (int) productDetailsAdapterItem.productDetails.price;
                layoutOfferPrice.setVisibility(View.GONE);
                layoutSinglePrice.setVisibility(View.VISIBLE);
                savingAmount.setVisibility(View.GONE);
            }
            productPrice.setText(String.format("%d", price));
            // When variants exist, the first variant's prices replace the product's on screen,
            // using the same offer rule and savings arithmetic.
            if (productDetailsAdapterItem.productDetails.variants != null && productDetailsAdapterItem.productDetails.variants.size() > 0) {
                if (productDetailsAdapterItem.productDetails.variants.get(0).offerPrice > 0 && productDetailsAdapterItem.productDetails.variants.get(0).offerPrice < productDetailsAdapterItem.productDetails.variants.get(0).price) {
                    layoutOfferPrice.setVisibility(View.VISIBLE);
                    layoutSinglePrice.setVisibility(View.GONE);
                    savingAmount.setVisibility(View.VISIBLE);
                    tvActualPrice.setText(mContext.getString(R.string.cart_rupee_icon) + String.format("%d", (int) productDetailsAdapterItem.productDetails.variants.get(0).price));
                    tvOfferPrice.setText(mContext.getString(R.string.cart_rupee_icon) + String.format("%d", (int) productDetailsAdapterItem.productDetails.variants.get(0).offerPrice));
                    price = (int) productDetailsAdapterItem.productDetails.variants.get(0).offerPrice;
                    float profit = productDetailsAdapterItem.productDetails.variants.get(0).price - productDetailsAdapterItem.productDetails.variants.get(0).offerPrice;
                    float profitPercent = (profit / productDetailsAdapterItem.productDetails.variants.get(0).price) * 100;
                    savingAmount.setText("SAVE " + mContext.getString(R.string.cart_rupee_icon) + String.format("%d", (int) profit) + " (" + (int) profitPercent + "%)");
                } else {
                    price = (int) productDetailsAdapterItem.productDetails.variants.get(0).price;
                    layoutOfferPrice.setVisibility(View.GONE);
                    layoutSinglePrice.setVisibility(View.VISIBLE);
                    savingAmount.setVisibility(View.GONE);
                }
                productPrice.setText(String.format("%d", price));
            }
            // Shows the unit price as the total for one item; onItemSelected recomputes it from
            // the chosen quantity.
            totalAmount.setText(String.format("%d", price));

            String des = productDetailsAdapterItem.productDetails.description;
            // The description must be non-null, since removeImageSpanObjects trims it.
            productDescription.setText(removeImageSpanObjects(des));
            // Reset to the product's maximum on every render because setUnitSpinner subtracts the
            // cart quantity from it in place.
            productDetailsAdapterItem.maxQuantityAllowed = productDetailsAdapterItem.productDetails.maxQuantity;

            // With variants, the quantity spinner is not rebuilt here; it is set up when a variant
            // is tapped, through setVariant.
            if (productDetailsAdapterItem.productDetails.variants != null && productDetailsAdapterItem.productDetails.variants.size() > 0) {

                L.e("has variant");
                variantList.setVisibility(View.VISIBLE);
                variantList.setHasFixedSize(true);
                LinearLayoutManager llm = new LinearLayoutManager(mContext);
                llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                variantList.setLayoutManager(llm);
                ProductVariantAdapter productVariantAdapter = new ProductVariantAdapter(mContext, productDetailsAdapterItem.productDetails.variants);
                variantList.setAdapter(productVariantAdapter);
                productVariantAdapter.setVariantClickListener(new ProductVariantAdapter.VariantOnClickListener() {
                    @Override
                    public void onVariantClick(ModelProductDetail.Variant variant) {
                        L.e("Title:" + variant.title + " price:" + variant.price + " Offer Price:" + variant.offerPrice + " variantQuantity:" + variant.maxQuantityVariant);
                        // Choosing a variant offers the add button again even after an earlier
                        // add.
                        checkoutLayout.setVisibility(View.GONE);
                        btnAddToCart.setVisibility(View.VISIBLE);
                        setVariant(variant);
                    }
                });
            } else {
                variantList.setVisibility(View.GONE);
                // A product maximum of 0 hides the spinner and shows the error layout instead.
                if (productDetailsAdapterItem.productDetails.maxQuantity != 0) {
                    setUnitSpinner();

                } else {
                    spinnerLayoutVisibility(false);
                }
            }
        }

        private void setVariant(ModelProductDetail.Variant variant) {
            // From here on, the cart request and the spinner's cart lookup use the variant's SKU,
            // not the product's.
            productDetailsAdapterItem.shopItem.setSku(variant.sku);
            // Once set, variantPrice replaces the product price in onItemSelected's total: the
            // variant's offer price, or its list price when it has no offer.
            variantPrice = variant.offerPrice > 0 ? variant.offerPrice : variant.price;
            productDetailsAdapterItem.shopItem.setPrice(variant.price);
            // This quantity is replaced by the spinner's selection when the user taps add.
            productDetailsAdapterItem.shopItem.setQuantity(variant.maxQuantityVariant);
            productDetailsAdapterItem.shopItem.setOfferPrice(variant.offerPrice);
            Cart.CartItem shopItem = PrefHelper.getShopProductFromCart(variant.sku);
            if (shopItem != null) {
                // maxQuantityVariant must be a decimal integer string, or parseInt throws.
                // Example: a variant maximum of "5" with 2 already in the cart leaves 3 before
                // setUnitSpinner runs.
                productDetailsAdapterItem.maxQuantityAllowed = Integer.parseInt(variant.maxQuantityVariant) - shopItem.qty;
                L.e("maxQuantityVariant==" + productDetailsAdapterItem.maxQuantityAllowed);
            } else {
                productDetailsAdapterItem.maxQuantityAllowed = Integer.parseInt(variant.maxQuantityVariant);
                L.e("variant not in cart" + productDetailsAdapterItem.maxQuantityAllowed);
            }

            // setUnitSpinner then subtracts the quantity of any careProducts entry with the same
            // SKU from this value.
            setUnitSpinner();
            setVariantPrices();

        }

        /**
         * Shows the chosen variant's prices with the same offer and savings arithmetic as
         * setDataOnView, reading them from shopItem.
         */
        private void setVariantPrices() {
            float price;
            if (productDetailsAdapterItem.shopItem.getOfferPrice() > 0 && productDetailsAdapterItem.shopItem.getOfferPrice() < productDetailsAdapterItem.shopItem.getPrice()) {
                layoutOfferPrice.setVisibility(View.VISIBLE);
                layoutSinglePrice.setVisibility(View.GONE);
                savingAmount.setVisibility(View.VISIBLE);
                tvActualPrice.setText(mContext.getString(R.string.cart_rupee_icon) + String.format("%d", (int) productDetailsAdapterItem.shopItem.getPrice()));
                tvOfferPrice.setText(mContext.getString(R.string.cart_rupee_icon) + String.format("%d", (int) productDetailsAdapterItem.shopItem.getOfferPrice()));
                price = (int) productDetailsAdapterItem.shopItem.getOfferPrice();
                float profit = productDetailsAdapterItem.shopItem.getPrice() - productDetailsAdapterItem.shopItem.getOfferPrice();
                float profitPercent = (profit / productDetailsAdapterItem.shopItem.getPrice()) * 100;
                savingAmount.setText("SAVE " + mContext.getString(R.string.cart_rupee_icon) + String.format("%d", (int) profit) + " (" + (int) profitPercent + "%)");
            } else {
                price = (int) productDetailsAdapterItem.shopItem.getPrice();
                layoutOfferPrice.setVisibility(View.GONE);
                layoutSinglePrice.setVisibility(View.VISIBLE);
                savingAmount.setVisibility(View.GONE);
            }
            productPrice.setText(String.format("%d", (int) price));
            // The total shows the variant's list price with two decimals, for example 120 becomes
            // "120.00", until a quantity is selected.
            totalAmount.setText(String.format("%.02f", productDetailsAdapterItem.shopItem.getPrice()));
        }

        /**
         * Builds the quantity choices 1 to maxQuantityAllowed after subtracting the first matching
         * cart entry's quantity. Example: a maximum of 5 with 2 in the cart gives [1, 2, 3]. Each
         * call subtracts again from the current value, so setDataOnView, setVariant and
         * addCartCallback all reset it first.
         */
        private void setUnitSpinner() {
            ArrayList<Integer> quantityList = new ArrayList<Integer>();
            if (productDetailsAdapterItem.maxQuantityAllowed != 0) {
                L.e("maxQuantity ! = 0 ");

                spinnerLayoutVisibility(true);

                Cart cart = PrefHelper.getCart();
                if (cart != null && cart.careProducts != null) {
                    for (int j = 0; j < cart.careProducts.size(); j++) {
                        if (productDetailsAdapterItem.shopItem.getSku().trim().equals(cart.careProducts.get(j).productSku.trim())) {
                            productDetailsAdapterItem.maxQuantityAllowed = productDetailsAdapterItem.maxQuantityAllowed - cart.careProducts.get(j).qty;
                            break;
                        }
                    }

                }

                // Exactly zero left hides the spinner; a negative result skips the loop, and the
                // spinner gets an empty list.
                if (productDetailsAdapterItem.maxQuantityAllowed == 0) {
                    L.e("maxQuantity reached");
                    spinnerLayoutVisibility(false);

                } else {
                    for (int i = 1; i <= productDetailsAdapterItem.maxQuantityAllowed; i++) {
                        quantityList.add(i);
                    }
                    dataAdapter = new ArrayAdapter<>(mContext, R.layout.simple_spinner_item, quantityList);
                    dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                    unitSpinner.setAdapter(dataAdapter);
                }
            } else {
                L.e("maxQuantity reached");
                spinnerLayoutVisibility(false);
            }


        }

        /**
         * INVISIBLE keeps the hidden layout's space, so switching between the spinner and the
         * error layout does not shift the page.
         */
        private void spinnerLayoutVisibility(boolean isVisible) {
            if (isVisible) {
                unitLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.INVISIBLE);
            } else {
                unitLayout.setVisibility(View.INVISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            dataAdapter.notifyDataSetChanged();
            // The spinner's items are the Integers from setUnitSpinner, so their text parses back
            // to the unit count.
            int unit = Integer.parseInt(parent.getItemAtPosition(position).toString());
            L.e("spinnerItem " + unit);
            L.e("maxxxxx " + productDetailsAdapterItem.maxQuantityAllowed);

            if (productDetailsAdapterItem.maxQuantityAllowed != 0) {
                float price;
                // Unlike the display in setDataOnView, any positive offerPrice is used here, even
                // one not below the list price.
                if (productDetailsAdapterItem.productDetails.offerPrice > 0) {
                    price = productDetailsAdapterItem.productDetails.offerPrice;
                } else {
                    price = productDetailsAdapterItem.productDetails.price;
                }

                // A chosen variant's price wins. Example: 3 units at variantPrice 40 give
                // "120.00"; with no variant and offerPrice 0, price 25.5 gives "76.50".
                if (variantPrice != 0) {
                    totalAmount.setText(String.format("%.02f", unit * variantPrice));
                } else {
                    totalAmount.setText(String.format("%.02f", unit * price));
                }
            } else {
                // Runs when all allowed units are already in the cart.
                spinnerLayoutVisibility(false);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        /**
         * Sends a one-product add-or-update request with the stored token and pincode; the reply
         * goes to addCartCallback.
         */
        public void addOrUpdateItemsToCart() {
           final String token = Pref.getStr("pref_token", null);
           final String quoteId = Pref.getStr("pref_quote_id", null);
            String pincode = Pref.getStr("pref_pincode", null);


            ModelAddOrUpdateCart.Product product = new ModelAddOrUpdateCart.Product();
            product.setQty(productDetailsAdapterItem.shopItem.getQuantity());
            product.setSku(productDetailsAdapterItem.shopItem.getSku().trim());
            ArrayList<ModelAddOrUpdateCart.Product> products = new ArrayList<>();
            products.add(product);
            ModelAddOrUpdateCart.AddorUpdateCartRequestModel request = new ModelAddOrUpdateCart.AddorUpdateCartRequestModel();
            request.pincode = pincode;
            // The quote id is sent only when a non-empty one is stored; it must then be a decimal
            // number, or parseLong throws.
            if (quoteId != null && !quoteId.isEmpty()) {
                request.quoteId = Long.parseLong(quoteId);
            }
            request.token = token;
            request.products = products;
            request.deliveryMode = 0;
            // Clears the stored check-order id before every cart change.
            Pref.setStr("pref_check_order_id", null);
            ModelAddOrUpdateCart.addToCart(request, addCartCallback);
        }


    }

    /**
     * Implemented by the host screen, which gets the new cart total after each successful add and
     * handles checkout and the go-to taps.
     */
    public interface ProductDetailsActionListener {

        void setTotalCartCount(int totalCount);

        void onCheckOut();

        void onGoToCureZone();
    }

    /**
     * One page's state: productDetails may hold only a SKU until fetched. shopItem is built only
     * in setProductDetails, so adding to the cart, choosing a variant and building the spinner
     * need it to have run first. maxQuantityAllowed is the working count the spinner uses.
     */
    public static class ProductDetailsAdapterItem {

        public ModelProductDetail.ProductDetails productDetails;
        int maxQuantityAllowed = 0;
        ShopCartItem shopItem;

        public void setProductDetails(ModelProductDetail.ProductDetails productDetails) {
            this.productDetails = productDetails;
            // Cleared because setDataOnView or setVariant sets it again before the spinner is
            // built.
            maxQuantityAllowed = 0;
            createInitialCartItem();
        }

        private void createInitialCartItem() {

            shopItem = new ShopCartItem();
            shopItem.setSku(productDetails.sku);
            shopItem.setName(productDetails.name);
            shopItem.setBrandName(productDetails.brandName);
            shopItem.setImageUrlArr(productDetails.imageUrlArr);
            Log.e("Offer price", String.valueOf(productDetails.offerPrice));
            shopItem.setOfferPrice(productDetails.offerPrice);
            // The cart item's price is the offer price when that is positive, else the list price.
            // Example: offer 0 and price 100 give 100.
            shopItem.setPrice(productDetails.offerPrice > 0 ? productDetails.offerPrice : productDetails.price);
            shopItem.setQuantity("0");
            shopItem.setSupplierId(productDetails.supplierId);
            shopItem.setBranchId(productDetails.branchId);
            shopItem.setSupplierName(productDetails.supplierName);
            shopItem.setIsQuantityChanged(false);
            shopItem.setSupplierCertificate(productDetails.supplierCertificate);
            shopItem.setStockistCode(productDetails.stockist_code);
            // Overwrites the branch id set from productDetails with the stored preference, or an
            // empty string when none is stored.
            shopItem.setBranchId(Pref.getStr("branch_id", ""));


        }
    }
}
