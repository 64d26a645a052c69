/*
 * Shows wishlist products in a RecyclerView grid. Each card has an image, brand, name, a delete
 * icon and either one price or a pair of original and offer prices. The adapter holds the caller's
 * list by reference: clearList empties it and update appends to it, each followed by a full
 * refresh. Taps on a card and on its delete icon go to OnWishlistClickListener with the bound
 * position.
 */
package com.ellenia.medicinexpress.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ellenia.medicinexpress.model.ModelWishList;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

import java.util.ArrayList;

public class WishlistAdapter extends RecyclerView.Adapter<WishlistAdapter.WishlistViewHolder> {
    private Context context;
    private ArrayList<ModelWishList.Product> wishlistArr;
    private OnWishlistClickListener onWishlistClickListener;

    /**
     * The listener must be non-null, because both click handlers call it without a check.
     */
    public WishlistAdapter(Context context, ArrayList<ModelWishList.Product> wishlistArr, OnWishlistClickListener onWishlistClickListener) {
        this.context = context;
        this.wishlistArr = wishlistArr;
        this.onWishlistClickListener = onWishlistClickListener;
    }

    /**
     * Empties the very list passed to the constructor, since only its reference is stored, then
     * redraws every row.
     */
    public void clearList(){
        wishlistArr.clear();
        notifyDataSetChanged();
    }

    public ArrayList<ModelWishList.Product> getProductList() {return wishlistArr;}

    @Override
    public WishlistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_product_grid_view_item, parent, false);
        return new WishlistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WishlistViewHolder holder, final int position) {
        final ModelWishList.Product wishlistData = wishlistArr.get(position);
        holder.deleteImage.setVisibility(View.VISIBLE);
        // A brand of "false", in any case, is shown as empty text.
        if (!wishlistData.brandName.equalsIgnoreCase("false"))
            holder.brandNameText.setText(wishlistData.brandName);
        else
            holder.brandNameText.setText("");

        holder.descriptionText.setText(wishlistData.name);

        //CLICK LISTENERS
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time, so a tap gives the index the card
                // had when it was last bound.
                onWishlistClickListener.onWishlistClick(view, position);
            }
        });
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onWishlistClickListener.onWishlistDeleteClick(position);
            }
        });

        //CHECK FOR OFFER PRICE DISPLAY SINGLE PRICE IF OFFER PRICE IS ZERO
        if (wishlistData.offerPrice == 0) {
            // A zero offer price shows the single-price layout. Position 0 and other even
            // positions get price_ico and odd positions get priceyellow_ico, so positions 0, 1 and
            // 2 show plain, yellow and plain.
            holder.dualPriceLayout.setVisibility(View.GONE);
            holder.singlePriceLayout.setVisibility(View.VISIBLE);
            // The int cast truncates the price, so 99.90 shows as "99".
            holder.singlePriceText.setText(String.format("%d", (int) wishlistData.price));
            if(position == 0){
                holder.singlePriceBackgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.price_ico));
            }else if((position % 2) == 0){
                holder.singlePriceBackgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.price_ico));
            }else{
                holder.singlePriceBackgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.priceyellow_ico));
            }

        }
        //ELSE SET DOUBLE PRICES (OFFER & ORIGINAL)
        else {
            // Any non-zero offer price, a negative one included, switches to the dual layout
            // showing both prices, with the offer backgrounds alternating by the same parity rule.
            holder.dualPriceLayout.setVisibility(View.VISIBLE);
            holder.singlePriceLayout.setVisibility(View.GONE);
            holder.originalPriceText.setText(String.format("%d", (int) wishlistData.price));
            holder.offerPriceText.setText(String.format("%d", (int) wishlistData.offerPrice));
            //SETTING BACKGROUND IMAGE
            if(position == 0){
                holder.dualPriceBackgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.offerprice_ico));
            }else if((position % 2) == 0){
                holder.dualPriceBackgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.offerprice_ico));
            }else{
                holder.dualPriceBackgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.offerpriceyellow_ico));
            }

        }

        // default_icon shows while the image loads and also when the load fails; exceptions thrown
        // while starting the load are caught and ignored.
        try {
            Glide.with(context).load(wishlistData.thumbnail).placeholder(R.drawable.default_icon).error(R.drawable.default_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.productImage);
        } catch (Exception e){}
    }

    @Override
    public int getItemCount() {
        // Follows the size of the shared list, so it drops to zero after clearList.
        return wishlistArr.size();
    }

    /**
     * Appends every product of list in order, keeping the existing entries, then refreshes all
     * rows; an empty list only triggers the refresh.
     */
    public void update(ArrayList<ModelWishList.Product> list){
        for (int i=0;i<list.size();i++)
            this.wishlistArr.add(list.get(i));

        notifyDataSetChanged();
    }

    /**
     * Returns the product at position straight from the backing list; an index outside the list
     * throws IndexOutOfBoundsException.
     */
    public ModelWishList.Product getItem(int position){
        return wishlistArr.get(position);
    }

    /**
     * Looks up all card views once. The single-price and dual-price layouts are both looked up in
     * each card, and onBindViewHolder shows one of them.
     */
    class WishlistViewHolder extends RecyclerView.ViewHolder{

        private View itemView;
        ImageView productImage;
        ImageView deleteImage;
        ZigyTextView brandNameText;
        ZigyTextView descriptionText;

        //SINGLE PRICE VIEWS
        RelativeLayout singlePriceLayout;
        ImageView singlePriceBackgroundImage;
        ZigyTextView singlePriceText;

        //DUAL PRICE VIEWS
        RelativeLayout dualPriceLayout;
        ImageView dualPriceBackgroundImage;
        TextView originalPriceText;
        TextView offerPriceText;

        public WishlistViewHolder(View itemView) {
            super(itemView);

            // Keeps its own reference to the card root for setOnClickListener, which ignores a
            // null view.
            this.itemView = itemView;

            productImage = (ImageView) itemView.findViewById(R.id.grid_view_product_iamge);
            deleteImage = (ImageView) itemView.findViewById(R.id.delete_img);
            brandNameText = (ZigyTextView) itemView.findViewById(R.id.grid_view_brand_name_textview);
            descriptionText = (ZigyTextView) itemView.findViewById(R.id.grid_view_description_textview);

            //GETTING BACKGROUND IMAGE
            dualPriceBackgroundImage = (ImageView) itemView.findViewById(R.id.grid_view_background_image_double_price);
            singlePriceBackgroundImage = (ImageView) itemView.findViewById(R.id.grid_view_background_image_single_price);

            singlePriceLayout = (RelativeLayout) itemView.findViewById(R.id.grid_view_single_price_layout);
            dualPriceLayout = (RelativeLayout) itemView.findViewById(R.id.grid_view_dual_price_layout);
            singlePriceText = (ZigyTextView) itemView.findViewById(R.id.row_product_recommended_original_price_textview);
            originalPriceText = (TextView) itemView.findViewById(R.id.row_product_deal_original_price_textview);
            offerPriceText = (TextView) itemView.findViewById(R.id.row_product_deal_offer_price_textview);
        }

        public void setOnClickListener(View.OnClickListener listener){
            if(itemView != null){
                itemView.setOnClickListener(listener);
            }
        }

    }

    /**
     * onWishlistClick receives the tapped card view and its position; onWishlistDeleteClick
     * receives only the position.
     */
    public interface OnWishlistClickListener{
        void onWishlistClick(View v, int position);
        void onWishlistDeleteClick(int position);
    }
}
