/*
 * An image view with a small indeterminate spinner layered over it, loading images through Glide
 * from a string path or URL, a Uri, a resource id or a bitmap. A string or Uri request can name a
 * second image: once the first is ready, the second is requested into the same view. Only the last
 * image of that chain reports its bitmap to the callback and hides the spinner. A failed string or
 * Uri load shows a toast and hides the spinner.
 */
package com.ellenia.medicinexpress.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.utility.Util;
import com.pmhlc.zigy.R;

public class LoadingImageView extends FrameLayout {
    private ImageView iv;
    private ProgressBar pb;
    private Context mContext;
    private Callback mCallback;
    /**
     * The image fills the frame. The spinner wraps its content and sits on top because it is added
     * second.
     */
    final FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    final FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);


    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        iv = new ImageView(context);
        // Skipped in the layout editor. At runtime the placeholder shows until a load is started.
        if (!isInEditMode()) {
            Glide.with(context).load(R.drawable.image_placeholder).into(iv);
        }
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

        pb = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
        pb.setIndeterminate(true);
        // Hidden until a load asks for it.
        pb.setVisibility(View.GONE);

        addView(iv, 0, layoutParams1);
        addView(pb, 1, layoutParams2);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }


    public void loadImage(String uriOrPath, boolean loadingWheel, final String uriOrPathOfSecondImg) {
        L.e("uriOrPath= " + uriOrPath);

        // The spinner is shown only when asked for and the path is non-empty. A null or empty path
        // is still handed to Glide, just without the spinner.
        if (loadingWheel && uriOrPath != null && !uriOrPath.isEmpty()) {
            pb.setVisibility(View.VISIBLE);
        }

        Glide.with(mContext).load(uriOrPath).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                pb.setVisibility(View.INVISIBLE);
                Toast.makeText(mContext, "Image could not be loaded", Toast.LENGTH_SHORT).show();
                // Returning false lets Glide carry on with its own failure handling on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // With a second image named, that image is requested into the same view with the
                // spinner on and no further image, and the callback waits for it.
                if (uriOrPathOfSecondImg != null) {
                    loadImage(uriOrPathOfSecondImg, true, null);
                } else {
                    if (mCallback != null) {
                        // The drawable is turned into a bitmap for the callback before the spinner
                        // is hidden.
                        mCallback.onBitmapLoaded(Util.drawableToBitmap(resource));
                    }
                    pb.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        }).into(iv);
    }

    public void loadImageUri(Uri uriImage, boolean loadingWheel, final Uri uriOrPathOfSecondImg) {
        L.e("uriOrPath= " + uriImage);

        // Unlike the string version there is no emptiness check: any non-null Uri shows the
        // spinner when asked.
        if (loadingWheel && uriImage != null) {
            pb.setVisibility(View.VISIBLE);
        }

        Glide.with(mContext).load(uriImage).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Uri, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                Toast.makeText(mContext, "Image could not be loaded", Toast.LENGTH_SHORT).show();
                if (e != null) {
                    e.printStackTrace();
                }
                pb.setVisibility(View.INVISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (uriOrPathOfSecondImg != null) {
                    loadImageUri(uriOrPathOfSecondImg, true, null);
                } else {
                    if (mCallback != null) {
                        mCallback.onBitmapLoaded(Util.drawableToBitmap(resource));
                    }
                    pb.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        }).into(iv);
    }


    /**
     * Resource and bitmap loads skip the spinner, the listener and the callback.
     */
    public void loadResource(int resourceId) {
        Glide.with(mContext).load(resourceId).into(iv);
    }

    public void loadBitmap(Bitmap bm) {
        Glide.with(mContext).load(bm).into(iv);
    }

    /**
     * Cancels any pending Glide load on the view, hides the spinner and blanks the image.
     */
    public void clear() {
        pb.setVisibility(View.GONE);
        Glide.clear(iv);
        iv.setImageDrawable(null);
    }

    public interface Callback {
        void onBitmapLoaded(Bitmap bm);
    }
}
