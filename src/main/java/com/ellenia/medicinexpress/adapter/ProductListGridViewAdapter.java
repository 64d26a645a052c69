/*
 * Drives a product grid whose position 0 is a fixed header view, followed by one card per entry of
 * productArr. Every adapter position is shifted by one, so position p shows productArr[p - 1], and
 * clicks report the shifted index. Each card shows brand, name and either a single price or an
 * original price plus offer price. The badge drawable and margins alternate with the position's
 * parity. update appends and clearList empties the same list, and both refresh the whole grid.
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
import com.ellenia.medicinexpress.model.ShopProduct;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

import java.util.ArrayList;

public class ProductListGridViewAdapter extends RecyclerView.Adapter<ProductListGridViewAdapter.ProductViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    private ArrayList<ShopProduct> productArr;
    private OnItemClickListener onItemClickListener;

    /**
     * Caller-supplied view reused as the item view of the single header holder. The constructor
     * rejects null.
     */
    private final View header;

    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    public ProductListGridViewAdapter(Context context, View header, ArrayList<ShopProduct> productArr) {
        this.context = context;
        this.productArr = productArr;

        if (header == null) {
            throw new IllegalArgumentException("header may not be null");
        }

        this.header = header;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void clearList() {
        productArr.clear();
        notifyDataSetChanged();
    }

    public ArrayList<ShopProduct> getProductList() {
        // Returns the adapter's own list object, so changes made by the caller show up after the
        // next refresh.
        return productArr;
    }

    public boolean isHeader(int position) {
        // Compares against ITEM_VIEW_TYPE_HEADER, which is 0, so only position 0 counts as the
        // header. The constant serves as both a view type and a position.
        return position == ITEM_VIEW_TYPE_HEADER;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProductViewHolder productViewHolder = null;

        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            // The holder's findViewById lookups find nothing unless the header has the same ids.
            // onBindViewHolder never uses those fields for the header.
            productViewHolder = new ProductViewHolder(header);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_product_grid_view_item, parent, false);
            productViewHolder = new ProductViewHolder(view);
        }
        return productViewHolder;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {

        // Fresh WRAP_CONTENT params on each bind. Product rows receive their margins here, and the
        // header is left unchanged.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (!isHeader(position)) {
            // The header occupies position 0, so position 3 maps to productArr.get(2).
            ShopProduct productData = productArr.get(position - 1);
            // A brand stored as the string "false", in any case, is shown as an empty brand.
            if (!productData.brandName.equalsIgnoreCase("false")) {

                holder.brandNameText.setText(productData.brandName);
            } else {

                holder.brandNameText.setText("");
            }

            holder.descriptionText.setText(productData.name);
            holder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reports the productArr index, not the adapter position. A listener must be
                    // set before any card is clicked.
                    onItemClickListener.onItemClick(v, position - 1);
                }
            });

            // An offerPrice of 0 means no offer, so only the single price is shown. Prices are
            // truncated by the int cast, so 99.9 displays as "99".
            if (productData.offerPrice == 0) {

                holder.dualPriceLayout.setVisibility(View.GONE);
                holder.singlePriceLayout.setVisibility(View.VISIBLE);
                holder.singlePriceText.setText(String.format("%d", (int) productData.price));

                if (position == 0) {

                    holder.singlePriceBackgroundImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.price_ico));
                    rp.setMargins(5, 5, 25, 5);
                } else if (position % 2 == 0) {
                    holder.singlePriceBackgroundImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.price_ico));
                    rp.setMargins(5, 5, 25, 5);

                } else {

                    holder.singlePriceBackgroundImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.priceyellow_ico));
                    rp.setMargins(25, 5, 5, 5);
                }

            } else {

                holder.dualPriceLayout.setVisibility(View.VISIBLE);
                holder.singlePriceLayout.setVisibility(View.GONE);
                holder.originalPriceText.setText(String.format("%d", (int) productData.price));
                holder.offerPriceText.setText(String.format("%d", (int) productData.offerPrice));

                if (position == 0) {

                    holder.dualPriceBackgroundImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.offerprice_ico));
                    rp.setMargins(5, 5, 25, 5);
                } else if (position % 2 == 0) {
                    holder.dualPriceBackgroundImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.offerprice_ico));
                    rp.setMargins(5, 5, 25, 5);

                } else {

                    holder.dualPriceBackgroundImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.offerpriceyellow_ico));
                    rp.setMargins(25, 5, 5, 5);
                }
            }

            // Loading failures show the default icon through error(). Only exceptions thrown while
            // building the request reach the catch.
            try {
                Glide.with(context)
                        .load(productData.thumbnail)
                        .placeholder(R.drawable.default_icon)
                        .error(R.drawable.default_icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.productImage);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Applies the margins chosen above to the card.
            holder.itemView.setLayoutParams(rp);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position)
                ? ITEM_VIEW_TYPE_HEADER
                : ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Adds one for the header, so an empty product list still yields one item: the header
        // alone.
        return productArr.size() + 1;
    }

    public void update(ArrayList<ShopProduct> productArr) {

        // The parameter shadows the field, so this.productArr is the adapter's list. Items are
        // appended in order.
        for (int i = 0; i < productArr.size(); i++) {

            this.productArr.add(productArr.get(i));
        }

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Takes a productArr index, such as the one passed to onItemClick, not an adapter position.
     */
    public ShopProduct getItem(int position) {
        return productArr.get(position);
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {

        ImageView productImage;
        ZigyTextView brandNameText;
        ZigyTextView descriptionText;
        ImageView dualPriceBackgroundImage;
        ImageView singlePriceBackgroundImage;
        RelativeLayout singlePriceLayout;
        RelativeLayout dualPriceLayout;
        ZigyTextView singlePriceText;
        TextView originalPriceText;
        TextView offerPriceText;
        private View itemView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            productImage = (ImageView) itemView.findViewById(R.id.grid_view_product_iamge);
            brandNameText = (ZigyTextView) itemView.findViewById(R.id.grid_view_brand_name_textview);
            descriptionText = (ZigyTextView) itemView.findViewById(R.id.grid_view_description_textview);
            dualPriceBackgroundImage = (ImageView) itemView.findViewById(R.id.grid_view_background_image_double_price);
            singlePriceBackgroundImage = (ImageView) itemView.findViewById(R.id.grid_view_background_image_single_price);
            singlePriceLayout = (RelativeLayout) itemView.findViewById(R.id.grid_view_single_price_layout);
            dualPriceLayout = (RelativeLayout) itemView.findViewById(R.id.grid_view_dual_price_layout);
            singlePriceText = (ZigyTextView) itemView.findViewById(R.id.row_product_recommended_original_price_textview);
            originalPriceText = (TextView) itemView.findViewById(R.id.row_product_deal_original_price_textview);
            offerPriceText = (TextView) itemView.findViewById(R.id.row_product_deal_offer_price_textview);
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            // Guards against a holder created without an item view.
            if (itemView != null) {
                itemView.setOnClickListener(onClickListener);
            }
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
