/*
 * Shows a certificate image full screen in a dialog with a title, a close button and a failure
 * panel with Retry. createCertificateDialog builds and shows the dialog and loads the image with
 * Glide if the network is up. loadImage puts the views into a loading state, and the Glide
 * listener then calls loadingComplete, which shows either the image or the failure panel. Retry
 * runs loadImage again on the same URL.
 */
package com.ellenia.medicinexpress.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.ellenia.medicinexpress.model.OrderFormMedicine;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyIndeterminateProgressBar;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.pmhlc.zigy.R;

public class CertificateDialog {

    private String imageUrl,supplierName,fileName;
    private Context mContext;
    private ZigyTextView certificateWithSellerNameTv;
    private TextView tv_error;
    private Dialog certificateDialog;
    private ImageView cancelBtn, imageView;
    private String certificateWithSellerName;
    private View layout_fail;
    private Button btnRetry;

    private ZigyIndeterminateProgressBar pbLoader;
    private OrderFormMedicine medicine;

    public CertificateDialog(Context context, String supplierName, String imageUrl, String fileName) {
        mContext = context;
        this.imageUrl = imageUrl;
        this.supplierName = supplierName;
        this.fileName = fileName;
    }

    public void createCertificateDialog(){
        certificateDialog = new Dialog(mContext, R.style.DialogFullScreenStyle);
        // Not cancelable, so the back key does not close it; only the close button dismisses it.
        certificateDialog.setCancelable(false);
        certificateDialog.setContentView(R.layout.dialog_certificate);
        certificateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Find Views
        cancelBtn = (ImageView) certificateDialog.findViewById(R.id.certificate_dialog_cancel_button);
        imageView = (ImageView) certificateDialog.findViewById(R.id.certificate_image);
        certificateWithSellerNameTv = (ZigyTextView) certificateDialog.findViewById(R.id.certificate_seller_name);

        // Picks the title. For example, supplier "X" gives "X - Certificate" and a null supplier
        // gives "Certificate". Any non-null fileName, such as "a.jpg", replaces either one.
        if(supplierName != null) {
            certificateWithSellerName = supplierName + " - Certificate";
        }
        else {
            certificateWithSellerName = "Certificate";
        }
        if(fileName != null) {
            certificateWithSellerName = fileName;
        }
        certificateWithSellerNameTv.setText(certificateWithSellerName);
        //Add Callbacks
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                certificateDialog.dismiss();
            }
        });
        //Loading Image
        pbLoader = (ZigyIndeterminateProgressBar) certificateDialog.findViewById(R.id.pbLoader);
        layout_fail = certificateDialog.findViewById(R.id.layout_fail);
        tv_error = (TextView) certificateDialog.findViewById(R.id.tvError);
        btnRetry = (Button) certificateDialog.findViewById(R.id.btnRetry);

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImage();
            }
        });

        // Without network only a toast appears. No load is attempted, and the views keep the
        // states the layout gives them until Retry is tapped.
        if(Util.isNetworkAvailable(mContext)) {
            loadImage();
        }else {
            Toast.makeText(mContext,"Please check your internet connection", Toast.LENGTH_SHORT).show();
        }

        //Show it
        certificateDialog.show();
    }

    private void loadImage() {

        // A null URL does nothing at all: the loader is not shown and loadingComplete is never
        // reached.
        if(imageUrl != null) {


            try {

                // Runs on every attempt, retries included, so a failure panel left from an earlier
                // try is hidden first.
                loadingBegin();

                // SOURCE caching stores the downloaded original and dontTransform skips Glide's
                // resizing and cropping. The listener below reports the outcome to
                // loadingComplete.
                Glide.with(mContext).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontTransform().placeholder(R.drawable.default_icon).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        loadingComplete(false);
                        // Returning false lets Glide go on with its normal handling, so on success
                        // the target below still receives the drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        loadingComplete(true);
                        return false;
                    }
                }).into(new SimpleTarget<GlideDrawable>(1920, 1080) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        L.e("GlideDrawalble = '" + resource + "'");
                        // The listener's onResourceReady runs before this target's, so the image
                        // view is already visible when the drawable is set.
                        imageView.setImageDrawable(resource.getCurrent());
                    }
                });
            }catch(Exception e){

            }
        }
    }
    private void loadingBegin(){
        pbLoader.setVisibility(View.VISIBLE);
        layout_fail.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the image's space in the layout during loading.
        imageView.setVisibility(View.INVISIBLE);
    }



    private void loadingComplete(boolean isSuccess){
        pbLoader.setVisibility(View.GONE);
        if(isSuccess){
            layout_fail.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }else{
            layout_fail.setVisibility(View.VISIBLE);

            // The message changes only for a blank or null URL. Since loadImage skips a null URL,
            // only a blank string that fails to load reaches it; other failures keep the layout's
            // error text.
            if(imageUrl == null || imageUrl.trim().isEmpty()){
                tv_error.setText("Supplier Certificate is not available");
            }
            imageView.setVisibility(View.INVISIBLE);
        }
    }
}
