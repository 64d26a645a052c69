/*
 * Shows one image, given as a string that Glide loads, in a full-screen, non-cancelable dialog
 * with a spinner, a failure panel with a retry button, and a close button. createPreviewDialog
 * builds the views and starts the first load, and loadImage runs again each time Retry is pressed.
 * Each load first hides the image and shows the spinner. A Glide request listener then switches to
 * the image or to the failure panel, while a separate target puts the decoded drawable into the
 * ImageView.
 */
package com.ellenia.medicinexpress.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.views.ZigyIndeterminateProgressBar;
import com.pmhlc.zigy.R;

public class PreviewDialog {

    private String image;
    private Dialog previewDialog;
    private Context mContext;
    private ImageView cancelBtn;
    private ImageView imageView;

    private Button btnRetry;
    private View layout_fail;
    private ZigyIndeterminateProgressBar pbLoader;

    /**
     * Only stores the arguments; nothing is shown until createPreviewDialog is called.
     */
    public PreviewDialog(Context context, String image) {
        this.mContext = context;
        this.image = image;
    }

    public void createPreviewDialog() {

        previewDialog = new Dialog(mContext, R.style.DialogFullScreenStyle);
        // Back presses do not close the dialog, so the cancel icon is the shown way to close it.
        previewDialog.setCancelable(false);
        previewDialog.setContentView(R.layout.dialog_preview);
        previewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        cancelBtn = (ImageView) previewDialog.findViewById(R.id.preview_dialog_cancel_button);
        imageView = (ImageView) previewDialog.findViewById(R.id.prescription_preview_image);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previewDialog.dismiss();
            }
        });

        pbLoader =(ZigyIndeterminateProgressBar) previewDialog.findViewById(R.id.pbLoader);
        layout_fail = previewDialog.findViewById(R.id.layout_fail);
        btnRetry = (Button) previewDialog.findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImage();
            }
        });

        loadImage();
        previewDialog.show();
    }

    private void loadImage() {
        // A null image starts no request and leaves the views as the layout defines them.
        if (image != null) {
            L.e("image: " + image);
            try {
                loadingBegin();
                Glide.with(mContext)
                        .load(image)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.default_icon)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                loadingComplete(false);
                                // Returning false leaves Glide's normal failure handling to the
                                // target after the failure panel is shown.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                Log.i("------PREVIEW","W,H::"+resource.getBounds().width() +","+resource.getBounds().height());
                                L.e("onResourceReady with resource = " + resource);
                                L.e("onResourceReady from memory cache = " + isFromMemoryCache);
                                // The listener runs before the target's onResourceReady, so the
                                // view is made visible just before it receives its drawable.
                                loadingComplete(true);
                                return false;
                            }
                        })
                        .into(new SimpleTarget<GlideDrawable>(1920,1080){

                            @Override
                            public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                L.e("GlideDrawalble = '" + glideDrawable + "'");
                                imageView.setImageDrawable(glideDrawable.getCurrent());
                            }
                        });
            } catch (Exception ex) {
            }
        }
    }

    private void loadingBegin() {
        pbLoader.setVisibility(View.VISIBLE);
        layout_fail.setVisibility(View.GONE);
        imageView.setVisibility(View.INVISIBLE);
    }

    /**
     * On success the image is shown; on failure it stays INVISIBLE, keeping its layout space, and
     * the retry panel is shown.
     */
    private void loadingComplete(boolean success) {
        pbLoader.setVisibility(View.GONE);
        if(success) {
            layout_fail.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }else {
            layout_fail.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
        }
    }
}
