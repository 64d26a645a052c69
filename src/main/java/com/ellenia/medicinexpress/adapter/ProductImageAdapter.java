/*
 * Shows a list of product images loaded by URL with Glide, one row per URL. Each row has a
 * progress spinner that is shown when loading starts and hidden when the load succeeds, fails or
 * throws. Each row's adapter position is stored in its item view's tag. A click reads that tag and
 * passes the position to an optional ProductImageClickListener.
 */
package com.ellenia.medicinexpress.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pmhlc.zigy.R;

import java.util.ArrayList;

public class ProductImageAdapter extends RecyclerView.Adapter<ProductImageAdapter.ImageViewHolder> {

    private Context mContext;
    private ProductImageClickListener productImageClickListener;
    private ArrayList<String> imageUrls;

    public ProductImageAdapter(Context context, ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
        mContext = context;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product_image, parent, false);

        ImageViewHolder imageViewHolder = new ImageViewHolder(view);
        return imageViewHolder;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // All binding work lives in the holder so the Glide listener can reach that row's spinner.
        holder.setProductImage(position);
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    public void setProductImageClickListener (ProductImageClickListener productImageClickListener){
        this.productImageClickListener = productImageClickListener;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView productImage;
        ProgressBar pbLoader;
        private View itemView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            pbLoader = (ProgressBar) itemView.findViewById(R.id.pbLoader);
            // The holder is its own click listener, and the position is read from the tag at click
            // time rather than stored in a field.
            itemView.setOnClickListener(this);
        }

        public void setProductImage(int position) {
            // Set again on every bind because holders are recycled across positions, and onClick
            // reads this tag.
            itemView.setTag(position);

            String imageUrl = imageUrls.get(position);

            // A null URL skips loading altogether, so the row keeps whatever image and spinner
            // state it already had.
            if(imageUrl != null)
            {
                try {
                    loadingBegin();
                    // Caches both the original and resized images on disk and shows the default
                    // icon while loading. Both listener methods return false, so Glide still
                    // applies the image or failure to the ImageView itself.
                    Glide.with(mContext)
                            .load(imageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.default_icon)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    loadingComplete(false);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    loadingComplete(true);
                                    return false;
                                }
                            })
                            .into(productImage);
                } catch (Exception e) {
                    // Covers only exceptions thrown while building the request. Such a failure
                    // shows the default icon and stops the spinner.
                    productImage.setImageResource(R.drawable.default_icon);
                    loadingComplete(false);
                }
            }
        }

        /**
         * Hides the spinner regardless of the outcome passed in.
         */
        private void loadingComplete(boolean status){
            pbLoader.setVisibility(View.GONE);
        }

        private void loadingBegin(){
            pbLoader.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (productImageClickListener != null){
                // The tag holds the Integer set in setProductImage. With no listener set, the
                // click is ignored.
                productImageClickListener.onImageClick((int)v.getTag());
            }
        }
    }

    public interface ProductImageClickListener{
        void onImageClick(int position);
    }
}
