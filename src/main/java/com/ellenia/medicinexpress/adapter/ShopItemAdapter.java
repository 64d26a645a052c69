/*
 * Binds ShopProduct entries to RecyclerView rows in two layouts, one for products with an offer
 * price and one without. getItemViewType picks the layout, onCreateViewHolder inflates it, and
 * onBindViewHolder fills in the thumbnail, brand, name and prices and picks a price background.
 * The four backgrounds are loaded once in the constructor and shared by all rows, alternating by
 * position parity.
 */
package com.ellenia.medicinexpress.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ellenia.medicinexpress.Zigy;
import com.ellenia.medicinexpress.model.ShopProduct;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

import java.util.List;

public class ShopItemAdapter extends RecyclerView.Adapter<ShopItemAdapter.ViewHolder> {
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_DEAL = 1;
    private Drawable normalBgEven;
    private Drawable normalBgOdd;
    private Drawable dealBgEven;
    private Drawable dealBgOdd;
    Context mContext;
    private LayoutInflater inflater;
    private List<ShopProduct> items;

    /**
     * Views are inflated and drawables loaded with the application-wide context from
     * Zigy.getContext(), while mContext is used only for the Glide image load.
     */
    public ShopItemAdapter(List<ShopProduct> items,Context mContext) {
        this.items = items;
        Context ctx = Zigy.getContext();
        this.mContext = mContext;
        inflater = LayoutInflater.from(ctx);
        normalBgEven = ContextCompat.getDrawable(ctx, R.drawable.price_ico);
        normalBgOdd = ContextCompat.getDrawable(ctx, R.drawable.priceyellow_ico);
        dealBgEven = ContextCompat.getDrawable(ctx, R.drawable.offerprice_ico);
        dealBgOdd = ContextCompat.getDrawable(ctx, R.drawable.offerpriceyellow_ico);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        ViewHolder viewHolder;
        if(viewType == TYPE_DEAL){
            v = inflater.inflate(R.layout.row_product_deal,parent,false);
        } else {
            v = inflater.inflate(R.layout.row_product_recommended,parent,false);
        }
        viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ShopProduct shopProduct = items.get(position);
        // Any exception raised while starting the thumbnail load is caught and ignored, so the
        // text and price fields are still bound.
        try {
            Glide.with(mContext).load(shopProduct.thumbnail).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.ivThumbnail);
        } catch (Exception e){

        }
        // A brand name equal to "false", in any case, is shown as empty text.
        if (!shopProduct.brandName.equalsIgnoreCase("false"))
            viewHolder.tvBrandName.setText(shopProduct.brandName);
        else
            viewHolder.tvBrandName.setText("");

        viewHolder.tvProductName.setText(shopProduct.name);
        // The int cast truncates the price to a whole number, so 149.99 shows as "149".
        viewHolder.tvPrice.setText(String.format("%d", (int) shopProduct.price));

        // Positive offer prices use the deal backgrounds. Even positions such as 0 and 2 get the
        // even drawable, and odd positions get the other one.
        if (shopProduct.offerPrice > 0){
            viewHolder.tvOfferPrice.setText(String.format("%d", (int) shopProduct.offerPrice));
            if (position % 2 == 0){
                viewHolder.layoutPriceBg.setBackground(dealBgEven);
            } else {
                viewHolder.layoutPriceBg.setBackground(dealBgOdd);
            }
        } else {
            if (position % 2 == 0){
                viewHolder.layoutPriceBg.setBackground(normalBgEven);
            } else {
                viewHolder.layoutPriceBg.setBackground(normalBgOdd);
            }
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Records whether the inflated layout contains tvOfferPrice; when it does not,
         * tvOfferPrice stays null.
         */
        boolean isDeal;
        ImageView ivThumbnail;
        ZigyTextView tvBrandName;
        ZigyTextView tvProductName;
        TextView tvPrice;
        TextView tvOfferPrice;
        View layoutPriceBg;

        public ViewHolder(View v) {
            super(v);

            layoutPriceBg = v.findViewById(R.id.layoutPriceBg);
            ivThumbnail = (ImageView) v.findViewById(R.id.ivThumbnail);
            tvBrandName = (ZigyTextView) v.findViewById(R.id.tvBrandName);
            tvProductName = (ZigyTextView) v.findViewById(R.id.tvProductName);
            tvPrice = (TextView) v.findViewById(R.id.tvPrice);

            if (v.findViewById(R.id.tvOfferPrice) != null) {
                isDeal = true;
                tvOfferPrice = (TextView) v.findViewById(R.id.tvOfferPrice);
            } else {
                isDeal = false;
                tvOfferPrice = null;
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // A zero offer price selects the normal layout and any other value selects the deal
        // layout; onBindViewHolder writes tvOfferPrice only when offerPrice is above zero.
        return (items.get(position).offerPrice == 0) ? TYPE_NORMAL : TYPE_DEAL;
    }
}
