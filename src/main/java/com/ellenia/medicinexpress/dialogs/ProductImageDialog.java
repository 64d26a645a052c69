/*
 * Shows a product's images in a full-screen dialog: a ViewPager of zoomable pages, a title with
 * the product name and, when there is more than one image, a horizontal thumbnail strip. The
 * constructor only stores the context, name and URL list. createDialog builds and shows the
 * dialog, and does nothing when the list is null. Tapping a thumbnail moves the pager to that
 * index. Selecting a page resets that page's zoom through the inner adapter, which maps each live
 * page position to its holder; each holder moves its page between loading, shown and
 * failed-with-retry states.
 */
package com.ellenia.medicinexpress.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ellenia.medicinexpress.adapter.ProductImageAdapter;
import com.ellenia.medicinexpress.views.TouchImageView;
import com.ellenia.medicinexpress.views.ZigyIndeterminateProgressBar;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductImageDialog {

    /**
     * Built by createDialog and null until that call; all views below are looked up from it.
     */
    private Dialog productImageDialog;
    private ImageView cancelBtn;
    private ZigyTextView productNameTv;
    private ViewPager productImageSlider;
    private RecyclerView productImageList;
    private Context mContext;
    private ProductImageChangerAdapter productImageChangerAdapter;
    /**
     * Shared by the pager adapter and the thumbnail adapter; the pager's page count is this list's
     * size.
     */
    private ArrayList<String> imageUrls;
    private String productName;
    /**
     * This is the page shown when the dialog opens. Thumbnail taps update it. It starts at 0.
     */
    private int currentImageIndex = 0;

    public ProductImageDialog(Context context, String productName,
                              ArrayList<String> images) {
        this.mContext = context;
        this.imageUrls = images;
        this.productName = productName;

    }

    public void createDialog() {
        // With a null list nothing is built or shown, so every view field stays null.
        if (imageUrls != null) {
            productImageDialog = new Dialog(mContext, R.style.DialogFullScreenStyle);
            // The back key can't close it, so the cancel view is the only way out.
            productImageDialog.setCancelable(false);
            productImageDialog.setContentView(R.layout.dialog_product_image);
            // The transparent window background keeps the window's default frame from showing
            // behind the layout.
            productImageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            cancelBtn = (ImageView) productImageDialog.findViewById(R.id.dialog_cancel_button);

            productNameTv = (ZigyTextView) productImageDialog.findViewById(R.id.product_name);
            if (productName != null) {
                productNameTv.setText(productName);
            }
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productImageDialog.dismiss();
                }
            });
            productImageSlider = (ViewPager) productImageDialog.findViewById(R.id.pro_image_slider);
            productImageChangerAdapter = new ProductImageChangerAdapter(mContext);
            // The adapter is set before setCurrentItem because ViewPager limits the requested item
            // to the adapter's count.
            productImageSlider.setAdapter(productImageChangerAdapter);
            //show the current image selected
            productImageSlider.setCurrentItem(currentImageIndex);
            productImageSlider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // Each newly selected page opens at base scale; swiping from page 0 to page 1
                    // resets page 1. The holder for that page comes from the adapter's position
                    // map.
                    productImageChangerAdapter.resetZoom(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            productImageList = (RecyclerView) productImageDialog.findViewById(R.id.image_list);
            // A single image needs no strip, so a size of 1 hides the list.
            if (imageUrls != null && imageUrls.size() > 1) {
                // Fixed size lets RecyclerView skip re-measuring itself when its items change.
                productImageList.setHasFixedSize(true);
                LinearLayoutManager llm = new LinearLayoutManager(mContext);
                llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                productImageList.setLayoutManager(llm);
                ProductImageAdapter productImageAdapter = new ProductImageAdapter(mContext, imageUrls);
                productImageAdapter.setProductImageClickListener(new ProductImageAdapter.ProductImageClickListener() {
                    @Override
                    public void onImageClick(int position) {
                        // Stores the tapped position so currentImageIndex keeps matching what the
                        // pager shows.
                        currentImageIndex = position;
                        productImageSlider.setCurrentItem(currentImageIndex);
                    }
                });
                productImageList.setAdapter(productImageAdapter);
                productImageList.setVisibility(View.VISIBLE);
            } else {
                productImageList.setVisibility(View.GONE);
            }
            // Shown only after every view and listener is wired.
            productImageDialog.show();
        }
    }

    /**
     * Pages over imageUrls; each page's inflated root view doubles as its key object.
     */
    private class ProductImageChangerAdapter
            extends PagerAdapter {

        LayoutInflater mLayoutInflater;
        /**
         * Holds only the pages the pager keeps alive: entries are added in instantiateItem and
         * removed in destroyItem.
         */
        HashMap<Integer, ViewHolder> viewHolderHashMap;
        Context mContext;

        public ProductImageChangerAdapter(Context context) {
            viewHolderHashMap = new HashMap<>();
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return (imageUrls != null) ? imageUrls.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is returned as the key, so an identity check matches view and
            // key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // attachToRoot is false because the view is added to the container explicitly a few
            // lines below.
            View itemView = mLayoutInflater.inflate(R.layout.layout_product_image_zoom_page, container, false);
            ViewHolder viewHolder = new ViewHolder(itemView);
            viewHolder.resetImageZoom();
            viewHolder.loadImage(imageUrls.get(position));
            container.addView(itemView);
            // Registering the holder lets resetZoom reach this page later by its position.
            viewHolderHashMap.put(position, viewHolder);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            viewHolderHashMap.remove(position);
            // The cast expects the page layout's root to be a RelativeLayout.
            container.removeView((RelativeLayout) object);
        }

        /**
         * Reaches only positions in the map, that is, pages currently instantiated.
         */
        public void resetZoom(int position) {
            viewHolderHashMap.get(position).resetImageZoom();
        }

        /**
         * Holds one page's views and switches them between the loading, shown and failed states.
         */
        class ViewHolder {

            TouchImageView imageView;
            ZigyIndeterminateProgressBar pbLoader;
            View layout_fail;
            Button btnRetry;
            /**
             * Last URL requested, kept so that Retry reloads the same image.
             */
            String mImageUrl;

            public ViewHolder(View itemView) {
                imageView = (TouchImageView) itemView.findViewById(R.id.product_main_image);
                pbLoader = (ZigyIndeterminateProgressBar) itemView.findViewById(R.id.pbLoader);
                layout_fail = itemView.findViewById(R.id.layout_fail);
                btnRetry = (Button) itemView.findViewById(R.id.btnRetry);
                btnRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry reruns the whole loading cycle with the stored URL.
                        loadImage(mImageUrl);
                    }
                });
            }

            void loadImage(String imageUrl) {
                // The URL is stored before the null check; a null URL leaves the page's views as
                // they are.
                mImageUrl = imageUrl;
                if (imageUrl != null) {
                    try {
                        // The spinner is shown and the image and failure views are hidden before
                        // the request starts.
                        loadingBegin();
                        Glide.with(mContext)
                                .load(imageUrl)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.default_icon)
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model,
                                                               Target<GlideDrawable> target, boolean isFirstResource) {
                                        // A load error shows the retry layout.
                                        loadingComplete(false);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model,
                                                                   Target<GlideDrawable> target, boolean isFromMemoryCache,
                                                                   boolean isFirstResource) {
                                        // On success the image is shown and its zoom is reset, so
                                        // the new drawable starts at base scale.
                                        loadingComplete(true);
                                        return false;
                                    }
                                })
                                .into(imageView);
                    } catch (Exception e) {
                        loadingComplete(false);
                    }
                }
            }

            public void resetImageZoom() {
                if (imageView != null) {
                    imageView.resetZoom();
                }
            }

            private void loadingBegin() {
                pbLoader.setVisibility(View.VISIBLE);
                layout_fail.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the image's layout space while it loads.
                imageView.setVisibility(View.INVISIBLE);
            }

            private void loadingComplete(boolean success) {
                pbLoader.setVisibility(View.GONE);
                if (success) {
                    layout_fail.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    resetImageZoom();
                } else {
                    layout_fail.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
